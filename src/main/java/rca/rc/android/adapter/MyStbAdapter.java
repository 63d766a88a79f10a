/*
 * Lists the user's bound set-top boxes under a fixed tip row and lets each row connect or
 * disconnect one box. Row 0 is the tip, and rows 1 to n show mList entries, so the row count is
 * the list size plus one. A box shows as connected when its id matches Constants.defaultStbId.
 * Connecting stores the id and name in preferences and Constants, shows the name on the main
 * activity and resets the other tracked rows. Platform "3" or "null" boxes connect at once and
 * then send an HTTP login request, while platform "2" boxes go through XMPPMain, whose replies
 * reach FreshHandler and finish or revert the row held in vvh.
 */
package rca.rc.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rca.rc.andriod.MainActivity;
import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.model.StbDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.requestbuild.StbLoginBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.NetWork;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;
import rca.rc.android.xmpp.XMPPMain;

/**
 * 我的机顶盒
 */
public class MyStbAdapter extends BaseAdapter
{
	/**
	 * Tip row plus one row per box; for example, 3 boxes give 4 rows.
	 */
	private int size = 1;// 列表长度
	private LayoutInflater mInflater = null;
	private List<StbDO> mList = null;
	/**
	 * Marker tag set on the tip row's view, so getView can tell a recycled tip view from a box row
	 * and never casts it to ViewHolder.
	 */
	private Object first = null;
	/**
	 * The constructor stores a new FreshHandler here rather than its handler argument; XMPPMain
	 * and the login build report back through it.
	 */
	private Handler hand = null;
	/**
	 * Every holder bound by getView is appended here, including rebinds of recycled views, so one
	 * holder can appear more than once; setData empties it, and connects walk it to reset the
	 * other rows.
	 */
	private List<ViewHolder> viewList = null;
	/**
	 * Rises once per connected row as rows bind, falls on disconnect and is set to 1 on connect;
	 * when it is 0 after a click, the main activity's title falls back to the default label.
	 */
	private int count = 0;// 已连接的机顶盒数量
	private Context cont = null;
	private boolean isUninstalled = false;
	/**
	 * Box id waiting on XMPP login; FreshHandler reads it when the login succeeds to fetch that
	 * box's info.
	 */
	private String chosenStbId = "";
	/**
	 * Row whose XMPP connect is pending; FreshHandler marks it connected or reverts it when the
	 * reply arrives.
	 */
	private ViewHolder vvh = null;// 点击的连接对象

	public MyStbAdapter(LayoutInflater inflater, Handler hand, List<StbDO> mList, Context cont)
	{
		this.mInflater = inflater;
		this.mList = mList;
		this.first = new Object();
		viewList = new ArrayList<ViewHolder>();
		this.hand = new FreshHandler();
		this.cont = cont;
		count = 0;
		if (null != mList)
		{
			size = mList.size() + 1;
		} else
		{
			size = 1;
		}
	}

	@Override
	public int getCount()
	{
		return this.size;
	}

	/**
	 * Replaces the list and resets count and viewList, so holders bound to the old list are no
	 * longer reset by later connects and count is rebuilt as rows rebind. With null, only the tip
	 * row shows and the main activity's box title is reset.
	 */
	public void setData(List<StbDO> mList)
	{
		this.mList = mList;
		if (null != mList)
		{
			this.size = mList.size() + 1;
		} else
		{
			size = 1;
			// Panel 1 must hold a MainActivity, or this cast throws ClassCastException.
			MainActivity act = (MainActivity) PanelManage.getInstance()
					.getPanel(1).getActivity();
			act.setStbName("机顶盒");
		}
		count = 0;
		viewList.clear();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// The tip row is inflated fresh on every call, and its text depends on whether any box
		// rows follow it.
		if (position == 0)
		{
			convertView = mInflater.inflate(R.layout.mystb_item_tip, null);
			TextView tip = (TextView) convertView.findViewById(R.id.stb_item_tip);
			if (size > 1)
			{
				tip.setText("您已经绑定的机顶盒");
			} else
			{
				tip.setText("您还没有绑定过机顶盒，请按“添加”按钮绑定新的机顶盒");
			}
			convertView.setTag(first);
		} else
		{
			ViewHolder viewHolder;
			// A recycled tip view carries the first tag instead of a ViewHolder, so it is inflated
			// again as a box row.
			if (convertView == null || convertView.getTag() == first)
			{
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.mystb_item, null);

				viewHolder.connectName = (TextView) convertView.findViewById(R.id.mystb_item_connectname);
				viewHolder.stbName = (TextView) convertView.findViewById(R.id.stb_item_name);
				viewHolder.connIcon = (ImageView) convertView.findViewById(R.id.mystb_item_connecticon);
				viewHolder.connLy = (RelativeLayout) convertView.findViewById(R.id.mystb_item_connectLy);
				convertView.setTag(viewHolder);

			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewList.add(viewHolder);
			final ViewHolder vh = viewHolder;
			// position - 1 skips the tip row; position 1 reads mList index 0.
			final StbDO mObj = mList.get(position - 1);
			if (null != mObj)
			{
				vh.stbName.setText(mObj.name);
				vh.stbId = mObj.stb_id;
				vh.platform = mObj.platform;
				vh.openid = mObj.open_id;
				// 检测机顶盒是否已连接
				if (Constants.defaultStbId.equals("" + mObj.stb_id))
				{
					// stb_id is compared as a string, so id 42 matches a defaultStbId of "42".
					vh.isconn = true;
					vh.connectName.setText("断开");
					vh.connectName.setTextColor(Color.WHITE);
					vh.connIcon.setBackgroundResource(R.drawable.disconnect);
					vh.connLy.setBackgroundColor(Color.parseColor("#333333"));
					if (vh.platform != null && vh.platform.equals("3"))
					{
					}
					// For the connected row of a platform "2" box, binding starts an XMPP login
					// when the network is up and XMPP is not yet connected, and FreshHandler then
					// fetches the info for chosenStbId. Any rebind before the login succeeds can
					// start it again.
					if (NetWork.isNetworkAvailable(MyApplication.context)
							&& vh.platform != null && vh.platform.equals("2") && !Constants.isXmppConnected)
					{ // 连接机顶盒
						vvh = vh;
						this.chosenStbId = vh.stbId + "";
						XMPPMain.getInstance().getXmppInfoAndLogin(hand, vh.stbId + "");
					}
					count++;
				} else
				{ // 未连接
					vh.isconn = false;
					vh.connectName.setText("连接");
					vh.connectName.setTextColor(Color.BLACK);
					vh.connIcon.setBackgroundResource(R.drawable.link);
					vh.connLy.setBackgroundResource(R.drawable.button_connect);
				}
			}

			// Each bind sets a new listener that captures this bind's holder vh, replacing the one
			// set by an earlier bind of the same view.
			vh.connLy.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					// With no network, this shows a toast and returns before any state or count
					// changes.
					if (!NetWork.isNetworkAvailable(MyApplication.context))
					{
						ShowMessage.TostMsg("网络故障，请检查网络");
						return;
					}
					MainActivity act = (MainActivity) PanelManage.getInstance()
							.getPanel(1).getActivity();
					// Disconnect clears the stored id and name in preferences and Constants, so
					// later binds draw every row as unconnected.
					if (vh.isconn)
					{
						MobclickAgent.onEvent(MyApplication.context, "jdh_dk");
						Lotuseed.onEvent("jdh_dk");
						// 断开连接
						vh.isconn = false;
						vh.connectName.setText("连接");
						vh.connectName.setTextColor(Color.BLACK);
						vh.connIcon.setBackgroundResource(R.drawable.link);
						vh.connLy.setBackgroundResource(R.drawable.button_connect);
						StoragePreference.ShareInstance().put("store_default_stb_id", "");
						StoragePreference.ShareInstance().put("connectStbName", "");
						Constants.defaultStbId = "";
						Constants.connectStbName = "";
						MyLog.Loge("555555", "==" + Constants.connectStbName);
						count--;
					} else
					{
						MobclickAgent.onEvent(MyApplication.context, "jdh_lj");
						Lotuseed.onEvent("jdh_lj");
						// Platform "3" or the literal string "null" marks the row connected before
						// any server reply, then sends the HTTP login below.
						if (vh.platform != null && (vh.platform.equals("3") || vh.platform.equals("null")))
						{ // 连接成功
							vh.isconn = true;
							vh.connectName.setText("断开");
							vh.connectName.setTextColor(Color.WHITE);
							vh.connIcon.setBackgroundResource(R.drawable.disconnect);
							vh.connLy.setBackgroundColor(Color.parseColor("#333333"));
							StoragePreference.ShareInstance().put("store_default_stb_id", vh.stbId + "");
							StoragePreference.ShareInstance().put("connectStbName", vh.stbName.getText() + "");
							Constants.defaultStbId = vh.stbId + "";
							Constants.connectStbName = vh.stbName.getText() + "";
							// Only one box is connected at a time, so count is set to 1 rather
							// than incremented.
							count = 1;
							MyLog.Loge("666666777", "==" + Constants.connectStbName);
							act.setStbName(Constants.connectStbName);

							// 其他机顶盒重置为未连接
							for (int i = 0; i < viewList.size(); i++)
							{
								// Rows are matched by box id, so every holder for another box,
								// including duplicates in viewList, is redrawn as unconnected.
								ViewHolder vv = viewList.get(i);
								if (vv.stbId == vh.stbId)
								{

								} else
								{
									vv.isconn = false;
									vv.connectName.setText("连接");
									vv.connectName.setTextColor(Color.BLACK);
									vv.connIcon.setBackgroundResource(R.drawable.link);
									vv.connLy.setBackgroundResource(R.drawable.button_connect);
								}

							}
							// Each click builds a new request, while the StbLoginBuild is created
							// once and keeps reporting to hand.
							loginStbRequest = new HttpRequest();
							if (mStbLoginBuild == null)
							{
								mStbLoginBuild = new StbLoginBuild();
								mStbLoginBuild.handler = hand;
							}
							loginStbRequest.curBuild = mStbLoginBuild;
							// 登录机顶盒请求参数
							StringBuffer sb = new StringBuffer();
							if (Tools.getCommonParam().trim().equals(""))
							{
								// When there are no common params, the body is only the id, for
								// example "id=42".
								sb.append("id=" + Constants.defaultStbId);

							} else
							{
								// Otherwise the first character of the common params is dropped
								// and the id is appended; common params of "&a=1" would give
								// "a=1&id=42".
								sb.append(Tools.getCommonParam().substring(1));
								sb.append("&id=" + Constants.defaultStbId);
							}
							loginStbRequest.setPostData(sb.toString());
							loginStbRequest.RequestData(null);

						} else if (vh.platform != null && vh.platform.equals("2"))
						{
							// A platform "2" row stays unconnected behind a progress dialog until
							// FreshHandler gets the reply for vvh.
							vvh = vh;
							MyProgressDialog.display(cont);
							// 判断当前xmpp是否是连接的状态
							if (Constants.isXmppConnected)
							{ // 获取机顶盒信息
								// XMPP is already up, so the box info is requested directly and
								// the login step is skipped.
								XMPPMain.getInstance().getStbInfoAndConnect(hand,
										vh.stbId + "");
							} else
							{ // 先登录xmpp再连接
								chosenStbId = vh.stbId + "";
								XMPPMain.getInstance().getXmppInfoAndLogin(hand,
										chosenStbId);
							}
						}
					}

					// Checked after both branches, so a disconnect that leaves count at 0 resets
					// the activity title.
					if (count == 0)
					{
						act.setStbName("机顶盒");
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Handles XMPP results for vvh and chosenStbId. Every message first dismisses the progress
	 * dialog opened by the click.
	 */
	class FreshHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{
			MyProgressDialog.Dismiss();

			// The info-success path repeats the direct connect: it stores the id and name, sets
			// count to 1, updates the activity title and resets rows of other boxes.
			if (msg.what == 12131417)
			{ // 获取机顶盒信息成功
				if (vvh != null)
				{
					ViewHolder vh = vvh;
					vh.isconn = true;
					vh.connectName.setText("断开");
					vh.connectName.setTextColor(Color.WHITE);
					vh.connIcon.setBackgroundResource(R.drawable.disconnect);
					vh.connLy.setBackgroundColor(Color.parseColor("#333333"));
					StoragePreference.ShareInstance().put("store_default_stb_id", vh.stbId + "");
					StoragePreference.ShareInstance().put("connectStbName", vh.stbName.getText() + "");
					Constants.defaultStbId = vh.stbId + "";
					Constants.connectStbName = vh.stbName.getText() + "";
					count = 1;
					MyLog.Loge("686868666", "==" + Constants.connectStbName);
					MainActivity act = (MainActivity) PanelManage.getInstance()
							.getPanel(1).getActivity();
					act.setStbName(Constants.connectStbName);
					for (int i = 0; i < viewList.size(); i++)
					{
						ViewHolder vv = viewList.get(i);
						if (vv.stbId == vh.stbId)
						{

						} else
						{
							vv.isconn = false;
							vv.connectName.setText("连接");
							vv.connectName.setTextColor(Color.BLACK);
							vv.connIcon.setBackgroundResource(R.drawable.link);
							vv.connLy.setBackgroundResource(R.drawable.button_connect);
						}

					}
				}

			} else if (msg.what == 12131418)
			{ // 获取机顶盒信息失败
				// On a failure code, the toast shows even when vvh is null, and the pending row
				// reverts to unconnected.
				ShowMessage.TostMsg("抱歉,连接失败");
				if (vvh != null)
				{
					vvh.isconn = false;
					vvh.connectName.setText("连接");
					vvh.connectName.setTextColor(Color.BLACK);
					vvh.connIcon.setBackgroundResource(R.drawable.link);
					vvh.connLy.setBackgroundResource(R.drawable.button_connect);
				}
			} else if (msg.what == 12131415)
			{ // xmpp登录成功
				// The flag is recorded so later clicks skip the login, and then the info for
				// chosenStbId is requested.
				Constants.isXmppConnected = true;
				XMPPMain.getInstance().getStbInfoAndConnect(hand, chosenStbId);
			} else if (msg.what == 12131416)
			{ // xmpp登录失败
				ShowMessage.TostMsg("抱歉,连接失败");
				if (vvh != null)
				{
					vvh.isconn = false;
					vvh.connectName.setText("连接");
					vvh.connectName.setTextColor(Color.BLACK);
					vvh.connIcon.setBackgroundResource(R.drawable.link);
					vvh.connLy.setBackgroundResource(R.drawable.button_connect);
				}
			}
		}

	}

	/**
	 * Besides the row's views, holds the bound box's id, platform and connection flag, which the
	 * click listener and FreshHandler read after binding.
	 */
	class ViewHolder
	{
		TextView connectName = null;
		TextView stbName = null;
		ImageView connIcon = null;
		RelativeLayout connLy = null;
		boolean isconn = false;
		int stbId = 0;
		String platform = "";// 平台
		String openid = "";
	}

	// 连接机顶盒
	private StbLoginBuild mStbLoginBuild = null;
	private HttpRequest loginStbRequest = null;
}
