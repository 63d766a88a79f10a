/*
 * Shows the detail page for one on-demand programme and lets the user favourite it, play it on the
 * phone, or send it to a bound set-top box. onCreate reads the programme from the launching intent
 * and fires HTTP requests whose builders all share this activity's Handler. handleMessage routes
 * each reply by comparing msg.what with the hashCode of the builder that issued it, then fills the
 * views or opens dialogs. The VodDO in vd, the isFav and isfetching flags, and many static fields
 * on Constants are shared by the click listeners and the reply handler. A programme fetched after
 * a push or www lookup replaces the one from the intent.
 */
package rca.rc.andriod;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rca.rc.android.component.ActorsLayout;
import rca.rc.android.component.BitrateSelectDialog;
import rca.rc.android.component.MyAlertDialog;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyListDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.imagemanage.BitmapHelper;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.ImageViewHolder;
import rca.rc.android.model.VodDO;
import rca.rc.android.model.VodPriceDO;
import rca.rc.android.model.WasuFavoritesDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.ActorsVodListBuild;
import rca.rc.android.requestbuild.GetVodPriceBuild;
import rca.rc.android.requestbuild.GetWWWPlayUrlBuild;
import rca.rc.android.requestbuild.IsFavVodBuild;
import rca.rc.android.requestbuild.PlayBuild;
import rca.rc.android.requestbuild.PlayVodByBitrateBuild;
import rca.rc.android.requestbuild.PushVodBuild;
import rca.rc.android.requestbuild.StbLoginBuild;
import rca.rc.android.requestbuild.WWWActorsBuild;
import rca.rc.android.requestbuild.WasuFavDelBuild;
import rca.rc.android.requestbuild.WasuFavListBuild;
import rca.rc.android.requestbuild.WasuFavListContentsBuild;
import rca.rc.android.requestbuild.WasuFavVodBuild;
import rca.rc.android.requestbuild.Zhejiang2PlayUrlBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.NetWork;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.TimeTools;
import rca.rc.android.util.Tools;
import rca.rc.android.xmpp.XMPPMain;

/**
 * Implements Handler.Callback so the Handler built in onCreate delivers network, image and
 * internal messages to handleMessage on the UI thread. PlayInterface's playShow and playHide are
 * used here to toggle the now-playing icon.
 */
public class DibbleDetailActivity extends RootActivity implements
		Handler.Callback, PlayInterface {

	/**
	 * Request for the actor list of the current schedule_id; its builder is kept in build so
	 * replies can be matched by hashCode.
	 */
	private HttpRequest request = null;
	private HttpRequest playRequest = null;
	private ActorsVodListBuild build = null;
	private ImageButton goback = null;
	private LayoutInflater inflater = null;
	/**
	 * Shared callback target for every builder and for ImageMgr. It is set to null in onDestroy,
	 * so anything created after that gets no handler.
	 */
	private Handler handler = null;
	private ImageMgr imageMgr = null;
	private ActorsLayout actorLy = null;
	private ImageButton favImg = null;
	private HttpRequest favRequest = null;
	private IsFavVodBuild isFavBuild = null;
	/**
	 * True while a favourite query, add or delete is in flight; the favourite button refuses taps
	 * until the matching reply clears it.
	 */
	private boolean isfetching = false;
	/**
	 * Whether the programme is currently a favourite; chooses between the add and delete requests
	 * and is updated only by their replies.
	 */
	private boolean isFav = false;
	/**
	 * Parameters of the is-favourite query: vod_id, open_id and the platform-derived src_type.
	 */
	private HashMap<String, Object> par = null;
	/**
	 * Identifier sent as schedule_id to the actor list request and as id to the push and www
	 * lookups; for pushes it is the integer from_push_id turned into text.
	 */
	private String schedule_id = "";
	private TextView showName = null;
	private TextView showType = null;
	private TextView episodes = null;
	private TextView showYear = null;
	private TextView director = null;
	private TextView actors = null;
	private TextView description = null;
	private RelativeLayout playOnTv = null;
	private RelativeLayout playOnPhone = null;
	private PlayBuild playBuild = null;
	/**
	 * The programme on display. It is read from the intent, or replaced by the push or www reply,
	 * and every play and favourite path returns early while it is null.
	 */
	private VodDO vd = null;
	/**
	 * Playback control dialog. It is rebuilt on each successful play reply, and reused by the
	 * now-playing icon once built.
	 */
	private MyDialog dialog = null;
	private TextView act = null;
	private HorizontalScrollView dibble_detail_actors_scrl = null;
	private ImageView plays = null;
	private ScrollView scrollview = null;
	private LinearLayout wholePage = null;
	/**
	 * True while the info overlay is hidden and the poster is shown alone; toggled by taps on the
	 * poster area or the page.
	 */
	private boolean flag = false;
	private RelativeLayout top = null;
	private RelativeLayout content = null;
	private TextView dibble_detail_intro = null;
	private MediaPlayer mMediaPlayer = null;
	private LinearLayout dibble_detail_top_ly = null;
	private HttpRequest priceRequest = null;
	private GetVodPriceBuild priceBuild = null;
	private TextView priceText = null;
	private HttpRequest pushRequest = null;
	private PushVodBuild pushBuild = null;
	private MyAlertDialog ddialog = null;
	private HttpRequest playByBitrateRequest = null;
	private PlayVodByBitrateBuild playByBitrateBuild = null;
	private MyAlertDialog clouddialog = null;
	private BitrateSelectDialog bitrateDialog = null;
	/**
	 * One list dialog serves both the favourite flow and the TV-play flow, but with different item
	 * listeners; listdialogForFav records which listener it was built with, so switching flows
	 * forces a rebuild.
	 */
	private MyListDialog listdialog = null;
	private boolean listdialogForFav = false;
	private HttpRequest wasuFavRequest = null;
	private WasuFavVodBuild wasuFavBuild = null;
	private HttpRequest wasuFavDelRequest = null;
	private WasuFavDelBuild wasuFavDelBuild = null;
	private WasuFavListBuild wasuFavListBuild = null;
	private HttpRequest wasuFavListContentsRequest = null;
	private WasuFavListContentsBuild wasuFavListContentsBuild = null;
	private HttpRequest wwwPlayUrlRequest = null;
	private GetWWWPlayUrlBuild getWWWPlayUrlBuild = null;
	private HttpRequest wwwVodRequest = null;
	private PushVodBuild wwwVodBuild = null;
	private HttpRequest wwwActorsRequest = null;
	private WWWActorsBuild wwwActorsBuild = null;
	/**
	 * Server id of the favourite entry, taken from the add or is-favourite reply and sent as id
	 * when deleting; 0 until one arrives.
	 */
	private int favId = 0;
	private ImageView recordIcon = null;
	private boolean isRecorded = false;
	private CountDownTimer countDownTimer = null;
	private FrameLayout backFr = null;
	/**
	 * Set by the play buttons just before the www play-URL request, so the shared reply branch
	 * knows whether to open the phone player or send the URL to the box.
	 */
	private boolean isOnPhone = false;
	/**
	 * Poster bitmap from the image reply; the tap-to-toggle listeners do nothing while it is null,
	 * so the overlay cannot be hidden before a poster exists.
	 */
	Bitmap bitm = null;
	private HttpRequest getUrl2Request = null;
	private Zhejiang2PlayUrlBuild url2Build = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dibble_detail);
		handler = new Handler(this);
		inflater = LayoutInflater.from(this);
		// Image downloads report back through handler; the 1111 branch of handleMessage expects an
		// ImageViewHolder carrying the Bitmap and its target view.
		imageMgr = new ImageMgr(2, handler, false);
		top = (RelativeLayout) findViewById(R.id.dibble_list_top);
		content = (RelativeLayout) findViewById(R.id.dibble_detail_content_ly);
		recordIcon = (ImageView) findViewById(R.id.dibble_detail_recIcon);
		recordIcon.setVisibility(View.INVISIBLE);
		dibble_detail_top_ly = (LinearLayout) findViewById(R.id.dibble_detail_top_ly);
		// Tapping the poster swaps between two states: overlay visible with the background alpha
		// at 40, or overlay and scroll area hidden with alpha 254 so the poster shows almost
		// opaque.
		dibble_detail_top_ly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bitm != null) {
					if (flag) {
						flag = false;
						top.setVisibility(View.VISIBLE);
						if (dibble_detail_top_ly.getBackground() != null) {
							dibble_detail_top_ly.getBackground().setAlpha(40);
						}
						scrollview.setVisibility(View.VISIBLE);
					} else {
						flag = true;
						top.setVisibility(View.INVISIBLE);
						scrollview.setVisibility(View.INVISIBLE);
						if (dibble_detail_top_ly.getBackground() != null) {
							dibble_detail_top_ly.getBackground().setAlpha(254);
						}
					}
				}
			}
		});
		showName = (TextView) findViewById(R.id.dibble_detail_show);
		showType = (TextView) findViewById(R.id.dibble_detail_showtype);
		episodes = (TextView) findViewById(R.id.dibble_detail_episodes);
		showYear = (TextView) findViewById(R.id.dibble_detail_year);
		director = (TextView) findViewById(R.id.dibble_detail_director);
		actors = (TextView) findViewById(R.id.dibble_detail_mainactors);
		description = (TextView) findViewById(R.id.dibble_detail_content);
		dibble_detail_intro = (TextView) findViewById(R.id.dibble_detail_intro);
		priceText = (TextView) findViewById(R.id.dibble_detail_price);
		priceText.setVisibility(View.INVISIBLE);
		actorLy = (ActorsLayout) findViewById(R.id.dibble_detail_actors);
		dibble_detail_actors_scrl = (HorizontalScrollView) findViewById(R.id.dibble_detail_actors_scrl);
		scrollview = (ScrollView) findViewById(R.id.dibble_detail_scroll1);
		wholePage = (LinearLayout) findViewById(R.id.dibble_detail_page);
		// Same toggle as the poster tap, but hiding also replaces the poster's listener with one
		// that can only restore the overlay. After the first hide from here, tapping the poster
		// shows the overlay again rather than toggling.
		wholePage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bitm != null) {
					if (flag) {
						flag = false;
						top.setVisibility(View.VISIBLE);
						if (dibble_detail_top_ly.getBackground() != null) {
							dibble_detail_top_ly.getBackground().setAlpha(40);
						}
						scrollview.setVisibility(View.VISIBLE);
					} else {
						flag = true;
						top.setVisibility(View.INVISIBLE);
						scrollview.setVisibility(View.INVISIBLE);
						if (dibble_detail_top_ly.getBackground() != null) {
							dibble_detail_top_ly.getBackground().setAlpha(254);
						}
						dibble_detail_top_ly
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										flag = false;
										top.setVisibility(View.VISIBLE);
										if (dibble_detail_top_ly
												.getBackground() != null) {
											dibble_detail_top_ly
													.getBackground()
													.setAlpha(40);
										}
										scrollview
												.setVisibility(View.VISIBLE);
									}
								});
					}
				}
			}
		});
		plays = (ImageView) findViewById(R.id.dibble_detail_plays);
		// Reopens the playback dialog. It is built lazily from Constants.playVod, so with no
		// playing programme the tap is ignored; once built, the same dialog is shown again until a
		// play reply replaces it.
		plays.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog == null) {
					if (Constants.playVod == null) {
						return;
					} else {
						dialog = new MyDialog(DibbleDetailActivity.this,
								R.style.dialog, Constants.playVod.name,
								DibbleDetailActivity.this);
					}
					dialog.getWindow().setGravity(Gravity.TOP);
					dialog.init(Constants.playVod, handler);
				}
				dialog.show();
			}
		});
		act = (TextView) findViewById(R.id.dibble_detail_actorIntro);
		favImg = (ImageButton) findViewById(R.id.dibble_detail_fav);
		// Favourite button. The checks run in a fixed order: network, then a user open id (else
		// the cloud sign-up dialog), then a bound box (else the bind dialog), then a default box
		// (else the box picker), then a loaded vd, and finally no request already in flight.
		favImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent
						.onEvent(MyApplication.context, "dianbo_detail_sc");
				Lotuseed.onEvent("dianbo_detail_sc");
				if (!NetWork.isNetworkAvailable(MyApplication.context)) {
					ShowMessage.TostMsg("网络故障，请检查网络");
					return;
				}
				if (Constants.uapOpenId == null
						|| Constants.uapOpenId.equals("")) {
					MobclickAgent.onEvent(MyApplication.context,
							"fc_yp_pv");
					Lotuseed.onEvent("fc_yp_pv");

					if (clouddialog == null) {
						clouddialog = new MyAlertDialog(
								DibbleDetailActivity.this, R.style.dialog,
								"超大空间免费申请", "只需2步即拥有200G超大云空间,海量精彩节目随录随看",
								"免费申请", "取消", ypoklistener, ypcancellistener);
					}
					clouddialog.show();
					return;
				}
				if (Constants.stbIds == null) {
					if (ddialog == null) {
						ddialog = new MyAlertDialog(DibbleDetailActivity.this,
								R.style.dialog, "没有可用的机顶盒",
								"您还没有绑定任何一台机顶盒,希望现在就绑定吗?", "确定", "取消",
								oklistener, cancellistener);
					}
					ddialog.show();

				} else {
					if (Constants.defaultStbId.equals("")) {
						MobclickAgent.onEvent(MyApplication.context,
								"fc_jdh_pv");
						Lotuseed.onEvent("fc_jdh_pv");

						// Rebuilds the picker if it was last made for the TV-play flow, so item
						// taps reach connClicklistener instead of clicklistener.
						if (listdialog == null || !listdialogForFav) {
							listdialogForFav = true;
							listdialog = new MyListDialog(
									DibbleDetailActivity.this, inflater,
									R.style.dialog, "选择一个机顶盒", "暂不连接",
									connClicklistener, listdialogcancel);
						}
						listdialog.show();
					} else {
						if (vd == null) {
							ShowMessage.TostMsg("正在获取资源,请稍后");
							return;
						}
						if (isfetching) {
							ShowMessage.TostMsg("正在网络处理，请稍后");
							return;
						} else {
							// Adds when not yet a favourite and deletes otherwise; isfetching is
							// raised after either request so a second tap cannot send a duplicate.
							if (!isFav) {
								// src_type is derived from vd.platform: www gives 4, 3 or zj3
								// gives 3, 2 or hz2 gives 1, yunpan gives 2, hz3 gives 7, zj2
								// gives 6. Any other or null platform leaves type empty, so the
								// body ends in src_type= with no value.
								StringBuffer sb = new StringBuffer();
								String type = "";
								if (vd.platform != null
										&& vd.platform.equals("www")) {
									type = "4";
								} else if (vd.platform != null
										&& (vd.platform.equals("3") || vd.platform
												.equals("zj3"))) {
									type = "3";
								} else if (vd.platform != null
										&& (vd.platform.equals("2") || vd.platform
												.equals("hz2"))) {
									type = "1";
								} else if (vd.platform != null
										&& vd.platform.equals("yunpan")) {
									type = "2";
								} else if (vd.platform != null
										&& vd.platform.equals("hz3")) {
									type = "7";
								} else if (vd.platform != null
										&& vd.platform.equals("zj2")) {
									type = "6";
								}
								// Form-encoded POST body; for example an open id of u1, content id
								// 88 and platform hz2 produce open_id=u1&vod_id=88&src_type=1.
								sb.append("open_id=" + Constants.uapOpenId)
										.append("&vod_id=" + vd.contentid)
										.append("&src_type=" + type);
								if (wasuFavRequest == null) {
									wasuFavRequest = new HttpRequest();
								}
								if (wasuFavBuild == null) {
									wasuFavBuild = new WasuFavVodBuild();
									wasuFavBuild.handler = handler;
								}
								wasuFavRequest.curBuild = wasuFavBuild;
								MyLog.Loge("parameter", sb.toString());
								wasuFavRequest.setPostData(sb.toString());
								wasuFavRequest.RequestData(null);
							} else {
								if (wasuFavDelRequest == null) {
									wasuFavDelRequest = new HttpRequest();
								}
								// The delete reuses HttpRequest with its delete flag set and
								// passes id and open_id as parameters rather than a POST body.
								wasuFavDelRequest.setDelete(true);
								if (wasuFavDelBuild == null) {
									wasuFavDelBuild = new WasuFavDelBuild();
									wasuFavDelBuild.handler = handler;
								}
								wasuFavDelRequest.curBuild = wasuFavDelBuild;
								HashMap<String, Object> param = new HashMap<String, Object>();
								param.put("id", favId + "");
								param.put("open_id", Constants.uapOpenId);
								wasuFavDelRequest.RequestData(param);
							}
							isfetching = true;
						}

					}
				}

			}
		});
		backFr = (FrameLayout) findViewById(R.id.dibble_detail_back_fr);
		backFr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		goback = (ImageButton) findViewById(R.id.dibble_detail_back);
		goback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		playOnTv = (RelativeLayout) findViewById(R.id.dibble_detial_playontv);
		playOnPhone = (RelativeLayout) findViewById(R.id.dibble_detial_playonphone);
		// Without extras nothing is requested and vd stays null, so every button answers with its
		// not-ready message.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			vd = (VodDO) bundle.getSerializable("dibble_detail");
			// from_push is 1 when the page was opened from a push; Bundle.getInt returns 0 for a
			// missing key, which takes the ordinary path.
			int from_push = bundle.getInt("from_push");
			if (from_push == 1) {
				int id = bundle.getInt("from_push_id");
				this.schedule_id = String.valueOf(id);
				String platform = bundle.getString("from_push_platform");
				// A www push hides the favourite button and TV play, leaving only phone play, and
				// fetches the programme by id and class_id; its reply later requests the actors by
				// name.
				if (platform != null && platform.equals("www")) {
					String classId = bundle.getString("from_push_class_id");
					favImg.setVisibility(View.GONE);
					playOnPhone.setVisibility(View.VISIBLE);
					playOnTv.setVisibility(View.GONE);
					if (wwwVodRequest == null) {
						wwwVodRequest = new HttpRequest();
					}
					if (wwwVodBuild == null) {
						wwwVodBuild = new PushVodBuild();
						wwwVodBuild.handler = handler;
					}
					wwwVodRequest.curBuild = wwwVodBuild;
					HashMap<String, Object> pparam = new HashMap<String, Object>();
					pparam.put("id", schedule_id);
					pparam.put("platform", "www");
					pparam.put("class_id", classId);
					wwwVodRequest.RequestData(pparam);
				} else {
					// A non-www push fetches the programme and the actor list in parallel; the
					// push reply then starts the price and is-favourite queries once vd is known.
					if (pushRequest == null) {
						pushRequest = new HttpRequest();
					}
					if (pushBuild == null) {
						pushBuild = new PushVodBuild();
						pushBuild.handler = handler;
					}
					pushRequest.curBuild = pushBuild;
					HashMap<String, Object> pparam = new HashMap<String, Object>();
					pparam.put("id", schedule_id);
					pparam.put("platform", platform);
					pushRequest.RequestData(pparam);
					request = new HttpRequest();
					build = new ActorsVodListBuild();
					build.handler = handler;
					request.curBuild = build;
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("schedule_id", schedule_id);
					request.RequestData(param);
				}
				// Covers both push branches; the progress dialog is dismissed by the push or www
				// reply, whichever matching builder answers.
				MyProgressDialog.display(this);
			} else {
				this.schedule_id = bundle.getString("schedule_id");
				if (vd != null) {
					// The price is looked up only for non-www programmes and only when a default
					// box is chosen, because the request needs stb_id.
					if (vd.platform != null && !vd.platform.equals("www")) {
						if (!Constants.defaultStbId.equals("")) {
							priceRequest = new HttpRequest();
							priceBuild = new GetVodPriceBuild();
							priceBuild.handler = handler;
							priceRequest.curBuild = priceBuild;
							HashMap<String, Object> priceparam = new HashMap<String, Object>();
							priceparam.put("price_id", vd.id + "");
							priceparam.put("stb_id", Constants.defaultStbId);
							priceRequest.RequestData(priceparam);
						}
					}
					// www programmes from the intent behave like www pushes, but take class_id
					// from vd and show the progress dialog only for this request.
					if (vd.platform != null && vd.platform.equals("www")) {
						favImg.setVisibility(View.GONE);
						playOnPhone.setVisibility(View.VISIBLE);
						playOnTv.setVisibility(View.GONE);
						if (wwwVodRequest == null) {
							wwwVodRequest = new HttpRequest();
						}
						if (wwwVodBuild == null) {
							wwwVodBuild = new PushVodBuild();
							wwwVodBuild.handler = handler;
						}
						wwwVodRequest.curBuild = wwwVodBuild;
						HashMap<String, Object> pparam = new HashMap<String, Object>();
						pparam.put("id", schedule_id);
						pparam.put("platform", "www");
						pparam.put("class_id", vd.classId);
						wwwVodRequest.RequestData(pparam);
						MyProgressDialog.display(this);
					} else {
						// Non-www programmes fill the views straight from the intent's vd while
						// the favourite query and the actor list load in the background.
						favRequest = new HttpRequest();
						isFavBuild = new IsFavVodBuild();
						isFavBuild.handler = handler;
						favRequest.curBuild = isFavBuild;
						par = new HashMap<String, Object>();
						par.put("vod_id", vd.contentid);
						par.put("open_id", Constants.uapOpenId);
						// Same platform-to-src_type mapping as the favourite add, here stored in
						// par for the is-favourite query.
						if (vd.platform != null && vd.platform.equals("www")) {
							par.put("src_type", "4");
						} else if (vd.platform != null
								&& (vd.platform.equals("3") || vd.platform
										.equals("zj3"))) {
							par.put("src_type", "3");
						} else if (vd.platform != null
								&& (vd.platform.equals("2") || vd.platform
										.equals("hz2"))) {
							par.put("src_type", "1");
						} else if (vd.platform != null
								&& vd.platform.equals("yunpan")) {
							par.put("src_type", "2");
						} else if (vd.platform != null
								&& vd.platform.equals("hz3")) {
							par.put("src_type", "7");
						} else if (vd.platform != null
								&& vd.platform.equals("zj2")) {
							par.put("src_type", "6");
						}
						favRequest.RequestData(par);
						isfetching = true;
						// Each text field falls back to its placeholder when the value is null,
						// empty or the literal text null; the episode count has no fallback and
						// may show null.
						showName.setText(vd.name);
						showType.setText("类型:" + vd.program_type);
						if (vd.program_type == null
								|| vd.program_type.equals("")
								|| vd.program_type.equals("null")) {
							showType.setText("类型:不详");
						}
						episodes.setText("集数:" + vd.episodes_num);
						showYear.setText("年份:" + vd.release_year);
						if (vd.release_year == null
								|| vd.release_year.equals("")
								|| vd.release_year.equals("null")) {
							showYear.setText("年份:不详");
						}
						director.setText("导演:" + vd.director);
						if (vd.director == null || vd.director.equals("")
								|| vd.director.equals("null")) {
							director.setText("导演:不详");
						}
						actors.setText("主演:" + vd.actors);
						if (vd.actors == null || vd.actors.equals("")
								|| vd.actors.equals("null")) {
							actors.setText("主演:不详");
						}
						// With no usable description, only the intro heading is hidden; the
						// description view keeps whatever text was set.
						description.setText(vd.description);
						if (vd.description == null || vd.description.equals("")
								|| vd.description.equals("null")) {
							dibble_detail_intro.setVisibility(View.INVISIBLE);
						}
						// The poster comes from the first album's medium_url appended to a fixed
						// host prefix, and is drawn as the background of dibble_detail_top_ly.
						if (vd.albums != null && vd.albums.size() > 0) {
							imageMgr.setImageNode("http://media.example/"
									+ vd.albums.get((0)).medium_url,
									dibble_detail_top_ly);
							imageMgr.downloadImage();
						}
						request = new HttpRequest();
						build = new ActorsVodListBuild();
						build.handler = handler;
						request.curBuild = build;
						HashMap<String, Object> param = new HashMap<String, Object>();
						param.put("schedule_id", schedule_id);
						request.RequestData(param);
					}
				}
			}
		}
		// Phone playback applies only to www programmes; others return silently. A programme needs
		// either an episodes array or a playerId other than the literal null.
		playOnPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isOnPhone = true;
				if (!NetWork.isNetworkAvailable(MyApplication.context)) {
					ShowMessage.TostMsg("网络故障，请检查网络");
					return;
				}
				if (vd == null) {
					ShowMessage.TostMsg("正在获取资源,请稍后");
					return;
				} else if (vd.platform == null || !vd.platform.equals("www")) {
					return;
				}
				if (vd.episodes == null && vd.playerId.equals("null")) {
					ShowMessage.TostMsg("播放失败, 请重试");
					return;
				}
				if (wwwPlayUrlRequest == null) {
					wwwPlayUrlRequest = new HttpRequest();
				}
				if (getWWWPlayUrlBuild == null) {
					getWWWPlayUrlBuild = new GetWWWPlayUrlBuild();
					getWWWPlayUrlBuild.handler = handler;
				}
				wwwPlayUrlRequest.curBuild = getWWWPlayUrlBuild;
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("id", vd.id + "");
				param.put("platform", "www");
				param.put("class_id", vd.classId);
				// Multi-episode programmes play their first entry, sending the first episode id
				// and the first link at the same index.
				if (vd.episodes != null) {
					param.put("player_id", vd.episodes[0]);
					param.put("link", vd.links[0]);
				} else {
					param.put("player_id", vd.playerId);
				}
				wwwPlayUrlRequest.RequestData(param);
				MyProgressDialog.display(DibbleDetailActivity.this);
			}
		});
		// TV playback. www programmes go through the same play-URL request as phone play, with
		// isOnPhone false so the reply sends the URL to the box instead.
		playOnTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyApplication.context,
						"dianbo_detail_tv");
				Lotuseed.onEvent("dianbo_detail_tv");
				// Logged a second time with the current date string as the event value, in
				// addition to the plain event above.
				MobclickAgent.onEvent(MyApplication.context,
						"dianbo_detail_tv",
						TimeTools.getDateDayCurrTimeStr(System
								.currentTimeMillis()));
				Lotuseed.onEvent("dianbo_detail_tv",
						TimeTools.getDateDayCurrTimeStr(System
								.currentTimeMillis()));
				isOnPhone = false;
				if (!NetWork.isNetworkAvailable(MyApplication.context)) {
					ShowMessage.TostMsg("网络故障，请检查网络");
					return;
				}
				if (vd == null) {
					ShowMessage.TostMsg("正在获取资源,请稍后");
					return;
				} else if (vd.platform != null && vd.platform.equals("www")) {
					if (vd.episodes == null && vd.playerId.equals("null")) {
						ShowMessage.TostMsg("播放失败, 请重试");
						return;
					}
					if (wwwPlayUrlRequest == null) {
						wwwPlayUrlRequest = new HttpRequest();
					}
					if (getWWWPlayUrlBuild == null) {
						getWWWPlayUrlBuild = new GetWWWPlayUrlBuild();
						getWWWPlayUrlBuild.handler = handler;
					}
					wwwPlayUrlRequest.curBuild = getWWWPlayUrlBuild;
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("id", vd.id + "");
					param.put("platform", "www");
					param.put("class_id", vd.classId);
					if (vd.episodes != null) {
						param.put("player_id", vd.episodes[0]);
						param.put("link", vd.links[0]);
					} else {
						param.put("player_id", vd.playerId);
					}
					wwwPlayUrlRequest.RequestData(param);
					MyProgressDialog.display(DibbleDetailActivity.this);
					return;
				}
				Vibrator vibrator;
				// Gives feedback before any checks: the play sound when the volume is above 0,
				// otherwise a 100 ms vibration. The MediaPlayer is created once and reused.
				int volume = Tools.getVolume();
				if (volume > 0) {
					if (mMediaPlayer == null) {
						mMediaPlayer = MediaPlayer.create(
								DibbleDetailActivity.this, R.raw.playsound);
					}
					mMediaPlayer.start();
				} else {
					vibrator = (Vibrator) MyApplication.context
							.getSystemService(Service.VIBRATOR_SERVICE);
					vibrator.vibrate(100);
				}
				if (Constants.stbIds == null) {
					if (ddialog == null) {
						ddialog = new MyAlertDialog(DibbleDetailActivity.this,
								R.style.dialog, "没有可用的机顶盒",
								"您还没有绑定任何一台机顶盒,希望现在就绑定吗?", "绑定", "取消",
								oklistener, cancellistener);
					}
					ddialog.show();
				} else {
					if (Constants.defaultStbId.equals("")) {
						MobclickAgent.onEvent(MyApplication.context,
								"fc_jdh_pv");
						Lotuseed.onEvent("fc_jdh_pv");

						// Rebuilds the picker if it was last made for favourites, so a chosen box
						// goes to clicklistener, which continues into bitrate selection.
						if (listdialog == null || listdialogForFav) {
							listdialogForFav = false;
							listdialog = new MyListDialog(
									DibbleDetailActivity.this, inflater,
									R.style.dialog, "选择一个机顶盒", "暂不连接",
									clicklistener, listdialogcancel);
						}
						listdialog.show();
					} else {
						// Built once with the vd current at that moment; later taps show the same
						// dialog.
						if (bitrateDialog == null) {
							bitrateDialog = new BitrateSelectDialog(
									DibbleDetailActivity.this, inflater,
									R.style.dialog, "请选择清晰度播放", "取消",
									bitrateclicklistener, bitratecancel, vd);
						}
						bitrateDialog.show();
					}
				}
			}
		});
		// Shows the now-playing icon at creation if a programme is already playing; onResume keeps
		// it in sync afterwards.
		if (Constants.isPlaying) {
			playShow();
		}

	}

	@Override
	public void playShow() {
		plays.setVisibility(View.VISIBLE);
	}

	@Override
	public void playHide() {
		plays.setVisibility(View.INVISIBLE);
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Shared cancel action for the picker in both flows.
	 */
	private OnClickListener listdialogcancel = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_cancel");
			Lotuseed.onEvent("fc_jdh_cancel");

			listdialog.dismiss();
		}
	};
	private OnClickListener bitratecancel = new OnClickListener() {

		@Override
		public void onClick(View v) {
			bitrateDialog.dismiss();
		}
	};

	/**
	 * Box chosen from the favourite flow. The Constants arrays are parallel and indexed by the
	 * list position, so position selects the id, name, platform, region and permission flags of
	 * one box. Platforms outside the two groups only set the two refresh flags and persist
	 * nothing.
	 */
	private AdapterView.OnItemClickListener connClicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			listdialog.dismiss();
			MobclickAgent.onEvent(MyApplication.context, "jdh_lj");
			Lotuseed.onEvent("jdh_lj");

			String platform = Constants.stbPlatforms[position];
			Constants.stbDeal = true;
			Constants.isRefleshLiveList = true;
			if (platform != null
					&& (platform.equals("2") || platform.equals("hz2") || platform
							.equals("zj2"))) {
				// The panel at index 1 is cast to MainActivity only so its box-name label can show
				// the new choice.
				MainActivity actv = (MainActivity) PanelManage.getInstance()
						.getPanel(1).getActivity();
				// Each chosen value is written to preferences and mirrored into Constants, so the
				// choice survives a restart and is visible to other pages at once.
				StoragePreference.ShareInstance().put(
						"store_default_stb_id", Constants.stbIds[position]);
				StoragePreference.ShareInstance().put("connectStbName",
						Constants.stbNames[position]);
				Constants.defaultStbId = Constants.stbIds[position];
				Constants.connectStbName = Constants.stbNames[position];
				StoragePreference.ShareInstance().put("connectStbPlatform",
						Constants.stbPlatforms[position]);
				StoragePreference.ShareInstance().put("connectStbRegionId",
						Constants.stbRegionIds[position]);
				Constants.connectStbPlatform = Constants.stbPlatforms[position];
				Constants.connectStbRegionId = Constants.stbRegionIds[position];
				StoragePreference.ShareInstance().put("connectStbAllowAlbum",
						Constants.allowAlbums[position] + "");
				StoragePreference.ShareInstance().put("connectStbAllowRecord",
						Constants.allowRecords[position] + "");
				StoragePreference.ShareInstance().put(
						"connectStbAllowFavorite",
						Constants.allowFavorites[position] + "");
				Constants.connectStbAllowAlbum = Constants.allowAlbums[position];
				Constants.connectStbAllowRecord = Constants.allowRecords[position];
				Constants.connectStbAllowFavorite = Constants.allowFavorites[position];
				actv.setStbName(Constants.connectStbName);
				// Platform 2 boxes also need a play URL; its reply writes the same URL into all
				// three per-platform templates.
				if (getUrl2Request == null) {
					getUrl2Request = new HttpRequest();
				}
				if (url2Build == null) {
					url2Build = new Zhejiang2PlayUrlBuild();
					url2Build.handler = handler;
				}
				getUrl2Request.curBuild = url2Build;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("stb_id", Constants.defaultStbId);
				getUrl2Request.RequestData(map);
				// An exact string compare: with vd.platform hz2 and a box on zj2 the platforms
				// differ, so the XMPP login starts and the page closes, even though both are in
				// the same group.
				if (platform != null && vd != null && !platform.equals(vd.platform)) {
					ShowMessage.TostMsg("您切换了机顶盒!已帮您同步了最新的节目单!");
					XMPPMain.getInstance().getXmppInfoAndLogin(handler,
							Constants.defaultStbId);
					PanelManage.getInstance().PopView(null);
				}
			} else if (platform != null
					&& (platform.equals("3") || platform.equals("hz3") || platform
							.equals("zj3"))) {
				MainActivity actv = (MainActivity) PanelManage.getInstance()
						.getPanel(1).getActivity();
				StoragePreference.ShareInstance().put(
						"store_default_stb_id", Constants.stbIds[position]);
				StoragePreference.ShareInstance().put("connectStbName",
						Constants.stbNames[position]);
				Constants.defaultStbId = Constants.stbIds[position];
				Constants.connectStbName = Constants.stbNames[position];
				StoragePreference.ShareInstance().put("connectStbPlatform",
						Constants.stbPlatforms[position]);
				StoragePreference.ShareInstance().put("connectStbRegionId",
						Constants.stbRegionIds[position]);
				Constants.connectStbPlatform = Constants.stbPlatforms[position];
				Constants.connectStbRegionId = Constants.stbRegionIds[position];
				StoragePreference.ShareInstance().put("connectStbAllowAlbum",
						Constants.allowAlbums[position] + "");
				StoragePreference.ShareInstance().put("connectStbAllowRecord",
						Constants.allowRecords[position] + "");
				StoragePreference.ShareInstance().put(
						"connectStbAllowFavorite",
						Constants.allowFavorites[position] + "");
				Constants.connectStbAllowAlbum = Constants.allowAlbums[position];
				Constants.connectStbAllowRecord = Constants.allowRecords[position];
				Constants.connectStbAllowFavorite = Constants.allowFavorites[position];
				actv.setStbName(Constants.connectStbName);
				if (platform != null && vd != null && !platform.equals(vd.platform)) {
					ShowMessage.TostMsg("您切换了机顶盒!已帮您同步了最新的节目单!");
					HttpRequest loginStbRequest = new HttpRequest();
					StbLoginBuild mStbLoginBuild = new StbLoginBuild();
					mStbLoginBuild.handler = handler;
					loginStbRequest.curBuild = mStbLoginBuild;
					StringBuffer sb = new StringBuffer();
					// The common parameter string is added without its first character, then &id=
					// is appended; a common string of &k=v with box 5 yields k=v&id=5.
					if (Tools.getCommonParam().trim().equals("")) {
						sb.append("id=" + Constants.defaultStbId);
					} else {
						sb.append(Tools.getCommonParam().substring(1));
						sb.append("&id=" + Constants.defaultStbId);
					}
					loginStbRequest.setPostData(sb.toString());
					loginStbRequest.RequestData(null);
					PanelManage.getInstance().PopView(null);
				} else {
					// The box matches this item, so the page stays open.

				}
			}

		}
	};

	/**
	 * Box chosen from the TV-play flow. It persists the choice exactly like connClicklistener, but
	 * when the box platform equals vd.platform it goes on to bitrate selection. vd is non-null
	 * here because the TV-play listener returns earlier when it is null.
	 */
	private AdapterView.OnItemClickListener clicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			listdialog.dismiss();
			MobclickAgent.onEvent(MyApplication.context, "jdh_lj");
			Lotuseed.onEvent("jdh_lj");

			String platform = Constants.stbPlatforms[position];
			Constants.stbDeal = true;
			Constants.isRefleshLiveList = true;
			if (platform != null
					&& (platform.equals("2") || platform.equals("hz2") || platform
							.equals("zj2"))) {
				MainActivity actv = (MainActivity) PanelManage.getInstance()
						.getPanel(1).getActivity();
				StoragePreference.ShareInstance().put(
						"store_default_stb_id", Constants.stbIds[position]);
				StoragePreference.ShareInstance().put("connectStbName",
						Constants.stbNames[position]);
				Constants.defaultStbId = Constants.stbIds[position];
				Constants.connectStbName = Constants.stbNames[position];
				StoragePreference.ShareInstance().put("connectStbPlatform",
						Constants.stbPlatforms[position]);
				StoragePreference.ShareInstance().put("connectStbRegionId",
						Constants.stbRegionIds[position]);
				Constants.connectStbPlatform = Constants.stbPlatforms[position];
				Constants.connectStbRegionId = Constants.stbRegionIds[position];
				StoragePreference.ShareInstance().put("connectStbAllowAlbum",
						Constants.allowAlbums[position] + "");
				StoragePreference.ShareInstance().put("connectStbAllowRecord",
						Constants.allowRecords[position] + "");
				StoragePreference.ShareInstance().put(
						"connectStbAllowFavorite",
						Constants.allowFavorites[position] + "");
				Constants.connectStbAllowAlbum = Constants.allowAlbums[position];
				Constants.connectStbAllowRecord = Constants.allowRecords[position];
				Constants.connectStbAllowFavorite = Constants.allowFavorites[position];
				actv.setStbName(Constants.connectStbName);
				if (getUrl2Request == null) {
					getUrl2Request = new HttpRequest();
				}
				if (url2Build == null) {
					url2Build = new Zhejiang2PlayUrlBuild();
					url2Build.handler = handler;
				}
				getUrl2Request.curBuild = url2Build;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("stb_id", Constants.defaultStbId);
				getUrl2Request.RequestData(map);
				// A mismatching platform closes the page after starting the XMPP login, so bitrate
				// selection is offered only for a box on the programme's own platform.
				if (platform != null && !platform.equals(vd.platform)) {
					ShowMessage.TostMsg("您切换了机顶盒!已帮您同步了最新的节目单!");
					XMPPMain.getInstance().getXmppInfoAndLogin(handler,
							Constants.defaultStbId);
					PanelManage.getInstance().PopView(null);
				} else {

					if (bitrateDialog == null) {
						bitrateDialog = new BitrateSelectDialog(
								DibbleDetailActivity.this, inflater,
								R.style.dialog, "请选择清晰度播放", "取消",
								bitrateclicklistener, bitratecancel, vd);
					}
					bitrateDialog.show();
				}
			} else if (platform != null
					&& (platform.equals("3") || platform.equals("hz3") || platform
							.equals("zj3"))) {
				MainActivity actv = (MainActivity) PanelManage.getInstance()
						.getPanel(1).getActivity();
				StoragePreference.ShareInstance().put(
						"store_default_stb_id", Constants.stbIds[position]);
				StoragePreference.ShareInstance().put("connectStbName",
						Constants.stbNames[position]);
				Constants.defaultStbId = Constants.stbIds[position];
				Constants.connectStbName = Constants.stbNames[position];
				StoragePreference.ShareInstance().put("connectStbPlatform",
						Constants.stbPlatforms[position]);
				StoragePreference.ShareInstance().put("connectStbRegionId",
						Constants.stbRegionIds[position]);
				Constants.connectStbPlatform = Constants.stbPlatforms[position];
				Constants.connectStbRegionId = Constants.stbRegionIds[position];
				StoragePreference.ShareInstance().put("connectStbAllowAlbum",
						Constants.allowAlbums[position] + "");
				StoragePreference.ShareInstance().put("connectStbAllowRecord",
						Constants.allowRecords[position] + "");
				StoragePreference.ShareInstance().put(
						"connectStbAllowFavorite",
						Constants.allowFavorites[position] + "");
				Constants.connectStbAllowAlbum = Constants.allowAlbums[position];
				Constants.connectStbAllowRecord = Constants.allowRecords[position];
				Constants.connectStbAllowFavorite = Constants.allowFavorites[position];
				actv.setStbName(Constants.connectStbName);
				if (platform != null && !platform.equals(vd.platform)) {
					ShowMessage.TostMsg("您切换了机顶盒!已帮您同步了最新的节目单!");
					HttpRequest loginStbRequest = new HttpRequest();
					StbLoginBuild mStbLoginBuild = new StbLoginBuild();
					mStbLoginBuild.handler = handler;
					loginStbRequest.curBuild = mStbLoginBuild;
					StringBuffer sb = new StringBuffer();
					if (Tools.getCommonParam().trim().equals("")) {
						sb.append("id=" + Constants.defaultStbId);
					} else {
						sb.append(Tools.getCommonParam().substring(1));
						sb.append("&id=" + Constants.defaultStbId);
					}
					loginStbRequest.setPostData(sb.toString());
					loginStbRequest.RequestData(null);
					PanelManage.getInstance().PopView(null);
				} else {

					if (bitrateDialog == null) {
						bitrateDialog = new BitrateSelectDialog(
								DibbleDetailActivity.this, inflater,
								R.style.dialog, "请选择清晰度播放", "取消",
								bitrateclicklistener, bitratecancel, vd);
					}
					bitrateDialog.show();
				}
			}

		}
	};

	/**
	 * Bitrate chosen. With media files, the row position picks that file's bit_rate; otherwise
	 * vd.bitrate is used. Platform 2 boxes receive a play URL over XMPP; platform 3 boxes are told
	 * to play through an HTTP request.
	 */
	private AdapterView.OnItemClickListener bitrateclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			bitrateDialog.dismiss();
			if (vd.mediaFiles != null && vd.mediaFiles.size() > 0) {
				Constants.bitrate = vd.mediaFiles
						.get(position).bit_rate;
			} else {
				Constants.bitrate = vd.bitrate;
			}
			if (Constants.connectStbPlatform != null
					&& (Constants.connectStbPlatform.equals("2") || Constants.connectStbPlatform
							.equals("hz2") || Constants.connectStbPlatform
								.equals("zj2"))) {
				String ind = vd.episodes_num;
				if (ind != null && !ind.equals("null") && !ind.equals("0")
						&& ind.equals("1")) {
				}
				if (Constants.connectStbPlatform.equals("2")) {
					// The URL is built from the template stored for the connected platform, with
					// the programme, index 1 and the chosen bitrate; a template refreshed by the
					// Zhejiang2PlayUrlBuild reply is used from then on.
					XMPPMain.getInstance().sendXmppMessage(
							"0",
							Tools.parsePlayUrl(
									new String(Constants.vodPlayUrl2), vd,
									"1", Constants.bitrate), "0",
							Constants.xmppToUser, Constants.defaultStbId);
				} else if (Constants.connectStbPlatform.equals("hz2")) {
					XMPPMain.getInstance().sendXmppMessage(
							"0",
							Tools.parsePlayUrl(new String(
									Constants.vodPlayUrlHz2), vd, "1",
									Constants.bitrate), "0",
							Constants.xmppToUser, Constants.defaultStbId);
				} else if (Constants.connectStbPlatform.equals("zj2")) {
					XMPPMain.getInstance().sendXmppMessage(
							"0",
							Tools.parsePlayUrl(new String(
									Constants.vodPlayUrlZj2), vd, "1",
									Constants.bitrate), "0",
							Constants.xmppToUser, Constants.defaultStbId);
				}
				// The XMPP send does not report back here, so this internal message opens the
				// playback dialog straight away through the 89712 branch.
				handler.sendEmptyMessage(89712);
			} else if (Constants.connectStbPlatform != null
					&& (Constants.connectStbPlatform.equals("3")
							|| Constants.connectStbPlatform.equals("hz3") || Constants.connectStbPlatform
								.equals("zj3"))) {
				if (playByBitrateRequest == null) {
					playByBitrateRequest = new HttpRequest();
				}
				if (playByBitrateBuild == null) {
					playByBitrateBuild = new PlayVodByBitrateBuild();
					playByBitrateBuild.handler = handler;
				}
				playByBitrateRequest.curBuild = playByBitrateBuild;
				// POST body such as k=v&bit_rate=1500&switch_info=42&item_index=1&stb_id=5;
				// item_index is 1 when episodes_num is set and not 0 or the literal null,
				// otherwise 0.
				StringBuffer sb = new StringBuffer();
				if (Tools.getCommonParam().trim().equals("")) {
					sb.append("bit_rate=" + Constants.bitrate);
				} else {
					sb.append(Tools.getCommonParam().substring(1));
					sb.append("&bit_rate=" + Constants.bitrate);
				}
				sb.append("&switch_info=" + vd.id);
				if (vd.episodes_num != null
						&& !vd.episodes_num.equals("null")
						&& !vd.episodes_num.equals("0")) {
					sb.append("&item_index=" + 1);
				} else {
					sb.append("&item_index=" + 0);
				}
				sb.append("&stb_id=" + Constants.defaultStbId);
				playByBitrateRequest.setPostData(sb.toString());
				playByBitrateRequest.RequestData(null);
				// Dismissed by the playByBitrateBuild reply, which also opens the playback dialog
				// on success.
				MyProgressDialog.display(DibbleDetailActivity.this);
			}

		}
	};

	/**
	 * Confirming the no-box dialog closes it and pushes panel 19.
	 */
	private OnClickListener oklistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ddialog.dismiss();

			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_ok");
			Lotuseed.onEvent("fc_jdh_ok");

			PanelManage.getInstance().PushView(19, null);
		}
	};

	private OnClickListener cancellistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_cancel");
			Lotuseed.onEvent("fc_jdh_cancel");

			ddialog.dismiss();
		}
	};

	/**
	 * Confirming the cloud sign-up dialog closes it and pushes panel 25.
	 */
	private OnClickListener ypoklistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(MyApplication.context, "fc_yp_ok");
			Lotuseed.onEvent("fc_yp_ok");

			clouddialog.dismiss();
			PanelManage.getInstance().PushView(25, null);
		}
	};

	private OnClickListener ypcancellistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(MyApplication.context, "fc_yp_cancel");
			Lotuseed.onEvent("fc_yp_cancel");

			clouddialog.dismiss();
		}
	};

	/**
	 * Removes the poster drawable from the view and dismisses the playback dialog before the
	 * activity goes away.
	 */
	@Override
	protected void onDestroy() {
		dibble_detail_top_ly.setBackgroundDrawable(null);
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		// Builders keep their own reference to the old handler; only this field is cleared, which
		// the 89712 send in the www reply checks before use.
		if (handler != null) {
			handler = null;
		}
		MyLog.Loge("ondestroy", this.getClass().getName());
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Constants.isPlaying is global, so the icon is re-synced each time the page returns to
		// the front.
		if (Constants.isPlaying) {
			playShow();
		} else {
			playHide();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public int getPanelID() {
		return 7;
	}

	/**
	 * Checks the message in a fixed order: image first, then each builder. A null builder skips
	 * its branch, so only requests actually sent here can match. msg.arg1 of 10001 carries the
	 * result, and 10002 or 10003 take the failure path. Every branch returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1111) {
			if (msg.obj == null) {
				return false;
			}

			ImageViewHolder iv = (ImageViewHolder) msg.obj;
			Bitmap btm = (Bitmap) iv.data;
			if (btm == null) {
				return false;
			}

			// ImageView targets, such as actor thumbnails, are stretched to fit. The poster
			// container is a LinearLayout, whose background becomes the bitmap at alpha 40;
			// storing bitm enables the tap toggle.
			if (iv.view != null && iv.view instanceof ImageView) {
				((ImageView) iv.view)
						.setScaleType(ScaleType.FIT_XY);
				((ImageView) iv.view).setImageBitmap(btm);
			} else if (iv.view != null && iv.view instanceof LinearLayout) {
				MyLog.Loge("点播详情大图", "点播详情大图");
				bitm = btm;
				dibble_detail_top_ly.setBackgroundDrawable(BitmapHelper
						.convertBitmap2Drawable(btm));
				if (dibble_detail_top_ly.getBackground() != null) {
					dibble_detail_top_ly.getBackground().setAlpha(40);
				}
			}
		} else if (build != null && msg.what == build.hashCode()) {
			if (msg.arg1 == 10001) {
				if (msg.obj != null && ((List) msg.obj).size() > 0) {
					actorLy.setVisibility(View.VISIBLE);
					act.setVisibility(View.VISIBLE);
					act.setText("演员表(" + ((List) msg.obj).size() + ")");
					dibble_detail_actors_scrl.setVisibility(View.VISIBLE);
					actorLy.init(this, (List) msg.obj, imageMgr);
				} else {
					actorLy.setVisibility(View.GONE);
					act.setVisibility(View.GONE);
					dibble_detail_actors_scrl.setVisibility(View.GONE);
				}
			} else if (msg.arg1 == 10002
					|| msg.arg1 == 10003) {
				actorLy.setVisibility(View.GONE);
				act.setVisibility(View.GONE);
			}
		} else if (url2Build != null && msg.what == url2Build.hashCode()) {
			if (msg.arg1 == 10001) {
				if (msg.obj != null) {
					String url = (String) msg.obj;
					if (url != null && !url.equals("")) {
						MyLog.Loge("连接成功获取播放地址", url);
						Constants.vodPlayUrlZj2 = url;
						Constants.vodPlayUrlHz2 = url;
						Constants.vodPlayUrl2 = url;
					}
				}
			} else if (msg.arg1 == 10002
					|| msg.arg1 == 10003) {

			}
		} else if (wwwActorsBuild != null
				&& msg.what == wwwActorsBuild.hashCode()) {
			if (msg.arg1 == 10001) {
				if (msg.obj != null && ((List) msg.obj).size() > 0) {
					actorLy.setVisibility(View.VISIBLE);
					act.setVisibility(View.VISIBLE);
					act.setText("演员表(" + ((List) msg.obj).size() + ")");
					dibble_detail_actors_scrl.setVisibility(View.VISIBLE);
					actorLy.init(this, (List) msg.obj, imageMgr);
				} else {
					actorLy.setVisibility(View.GONE);
					act.setVisibility(View.GONE);
					dibble_detail_actors_scrl.setVisibility(View.GONE);
				}
			} else if (msg.arg1 == 10002
					|| msg.arg1 == 10003) {
				actorLy.setVisibility(View.GONE);
				act.setVisibility(View.GONE);
			}
		} else if (wasuFavBuild != null && msg.what == wasuFavBuild.hashCode()) {
			isfetching = false;
			if (msg.arg1 == 10001) {
				isFav = true;
				favId = (Integer) msg.obj;
				favImg.setBackgroundResource(R.drawable.collection_y);
			} else if (msg.arg1 == 10002
					|| msg.arg1 == 10003) {
				ShowMessage.TostMsg("收藏失败");
			}
		} else if (isFavBuild != null && msg.what == isFavBuild.hashCode()) {
			isfetching = false;
			if (msg.arg1 == 10001) {
				if (msg.obj != null) {
					int flag = (Integer) msg.obj;
					if (flag != 0) {
						favId = flag;
						isFav = true;
						favImg.setBackgroundResource(R.drawable.collection_y);
					}
				}
			} else if (msg.arg1 == 10002
					|| msg.arg1 == 10003) {
			}
		} else if (wasuFavDelBuild != null
				&& msg.what == wasuFavDelBuild.hashCode()) {
			isfetching = false;
			if (msg.arg1 == 10001) {
				// Raises a global flag so other pages can tell that a favourite was removed.
				Constants.isFavDeleted = true;
				isFav = false;
				favImg.setBackgroundResource(R.drawable.collection);
			} else if (msg.arg1 == 10002
					|| msg.arg1 == 10003) {
				ShowMessage.TostMsg("取消收藏失败");
			}
		} else if (pushBuild != null && msg.what == pushBuild.hashCode()) {
			MyProgressDialog.Dismiss();
			if (msg.arg1 == 10001) {
				if (msg.obj != null) {
					vd = (VodDO) msg.obj;
					if (vd != null) {
						if (vd.platform != null
								&& !vd.platform.equals("www")) {
							if (!Constants.defaultStbId.equals("")) {
								priceRequest = new HttpRequest();
								priceBuild = new GetVodPriceBuild();
								priceBuild.handler = handler;
								priceRequest.curBuild = priceBuild;
								HashMap<String, Object> priceparam = new HashMap<String, Object>();
								priceparam.put("price_id", vd.id + "");
								priceparam.put("stb_id",
										Constants.defaultStbId);
								priceRequest.RequestData(priceparam);
							}
						}
						favRequest = new HttpRequest();
						isFavBuild = new IsFavVodBuild();
						isFavBuild.handler = handler;
						favRequest.curBuild = isFavBuild;
						par = new HashMap<String, Object>();
						par.put("vod_id", vd.contentid);
						par.put("open_id", Constants.uapOpenId);
						if (vd.platform != null && vd.platform.equals("www")) {
							par.put("src_type", "4");
						} else if (vd.platform != null
								&& (vd.platform.equals("3") || vd.platform
										.equals("zj3"))) {
							par.put("src_type", "3");
						} else if (vd.platform != null
								&& (vd.platform.equals("2") || vd.platform
										.equals("hz2"))) {
							par.put("src_type", "1");
						} else if (vd.platform != null
								&& vd.platform.equals("yunpan")) {
							par.put("src_type", "2");
						} else if (vd.platform != null
								&& vd.platform.equals("hz3")) {
							par.put("src_type", "7");
						} else if (vd.platform != null
								&& vd.platform.equals("zj2")) {
							par.put("src_type", "6");
						}
						favRequest.RequestData(par);
						isfetching = true;
						showName.setText(vd.name);
						showType.setText("类型:" + vd.program_type);
						if (vd.program_type == null
								|| vd.program_type.equals("")
								|| vd.program_type.equals("null")) {
							showType.setText("类型:不详");
						}
						episodes.setText("集数:" + vd.episodes_num);
						showYear.setText("年份:" + vd.release_year);
						if (vd.release_year == null
								|| vd.release_year.equals("")
								|| vd.release_year.equals("null")) {
							showYear.setText("年份:不详");
						}
						director.setText("导演:" + vd.director);
						if (vd.director == null || vd.director.equals("")
								|| vd.director.equals("null")) {
							director.setText("导演:不详");
						}
						actors.setText("主演:" + vd.actors);
						if (vd.actors == null || vd.actors.equals("")
								|| vd.actors.equals("null")) {
							actors.setText("主演:不详");
						}
						description.setText(vd.description);
						if (vd.description == null || vd.description.equals("")
								|| vd.description.equals("null")) {
							dibble_detail_intro.setVisibility(View.INVISIBLE);
						}
						if (vd.albums != null && vd.albums.size() > 0) {
							imageMgr.setImageNode("http://media.example/"
									+ vd.albums.get((0)).medium_url,
									dibble_detail_top_ly);
							imageMgr.downloadImage();
						}
					}
				} else {
					ShowMessage.TostMsg("抱歉,获取视频失败");
				}
			} else if (msg.arg1 == 10002
					|| msg.arg1 == 10003) {
				ShowMessage.TostMsg("抱歉,获取视频失败");
			}
		} else if (wwwVodBuild != null && msg.what == wwwVodBuild.hashCode()) {
			MyProgressDialog.Dismiss();
			if (msg.arg1 == 10001) {
				if (msg.obj != null) {
					vd = (VodDO) msg.obj;
					if (vd != null) {
						showName.setText(vd.name);
						showType.setText("类型:" + vd.program_type);
						if (vd.program_type == null
								|| vd.program_type.equals("")
								|| vd.program_type.equals("null")) {
							showType.setText("类型:不详");
						}
						episodes.setText("集数:" + vd.episodes_num);
						showYear.setText("年份:" + vd.release_year);
						if (vd.release_year == null
								|| vd.release_year.equals("")
								|| vd.release_year.equals("null")) {
							showYear.setText("年份:不详");
						}
						director.setText("导演:" + vd.director);
						if (vd.director == null || vd.director.equals("")
								|| vd.director.equals("null")) {
							director.setText("导演:不详");
						}
						actors.setText("主演:" + vd.actors);
						if (vd.actors == null || vd.actors.equals("")
								|| vd.actors.equals("null")) {
							actors.setText("主演:不详");
						}
						description.setText(vd.description);
						if (vd.description == null || vd.description.equals("")
								|| vd.description.equals("null")) {
							dibble_detail_intro.setVisibility(View.INVISIBLE);
						}
						if (vd.postLarge != null && !vd.postLarge.equals("")
								&& !vd.postLarge.equals("null")) {
							imageMgr.setImageNode(vd.postLarge,
									dibble_detail_top_ly);
							imageMgr.downloadImage();
						}
						if (wwwActorsRequest == null) {
							wwwActorsRequest = new HttpRequest();
						}
						if (wwwActorsBuild == null) {
							wwwActorsBuild = new WWWActorsBuild();
							wwwActorsBuild.handler = handler;
						}
						wwwActorsRequest.curBuild = wwwActorsBuild;
						HashMap<String, Object> param = new HashMap<String, Object>();
						param.put("names", vd.actors);
						param.put("platform", "www");
						wwwActorsRequest.RequestData(param);
					}
				} else {
					ShowMessage.TostMsg("抱歉,获取视频失败");
				}
			} else if (msg.arg1 == 10002
					|| msg.arg1 == 10003) {
				ShowMessage.TostMsg("抱歉,获取视频失败");
			}
		} else if (priceBuild != null && msg.what == priceBuild.hashCode()) {
			if (msg.arg1 == 10001) {
				priceText.setVisibility(View.VISIBLE);
				if (msg.obj != null) {
					VodPriceDO pricedo = (VodPriceDO) msg.obj;
					if (pricedo.price == -1) {
						priceText.setVisibility(View.INVISIBLE);
					} else if (pricedo.price == 0) {
						priceText.setText("价格:免费");
					} else {
						int pri = pricedo.price / 100;
						int jiao = (pricedo.price % 100) / 10;
						String pr;
						if ((pricedo.price % 100) == 0) {
							pr = pri + "";
						} else if (jiao == 0) {
							pr = pri + "";
						} else {
							pr = pri + "." + jiao;
						}
						priceText.setText("价格:" + pr + "元");
						// A programme with more than one episode shows a per-episode price; for
						// example episodes_num 20 turns 12.5 into 12.5 per episode.
						if (vd.episodes_num != null
								&& !vd.episodes_num.equals("null")
								&& !vd.episodes_num.equals("")) {
							int num = Integer.parseInt(vd.episodes_num);
							if (num > 1) {
								priceText.setText("价格:" + pr + "元/集");
							}
						}
					}
				}
			} else if (msg.arg1 == 10002) {
			} else if (msg.arg1 == 10003) {
			}
		} else if (playBuild != null && msg.what == playBuild.hashCode()) {
			MyProgressDialog.Dismiss();
			if (msg.arg1 == 10001) {
				Constants.isPlaying = true;
				dialog = new MyDialog(this, R.style.dialog, vd.name, this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(vd, handler);
				Constants.playVod = null;
				Constants.episodeNum = "";
				Constants.play_status = 3;
				try {
					Constants.playVod = (VodDO) vd.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				dialog.show();
			} else if (msg.arg1 == 10002) {
			} else if (msg.arg1 == 10003) {
			}
		} else if (playByBitrateBuild != null
				&& msg.what == playByBitrateBuild.hashCode()) {
			MyProgressDialog.Dismiss();
			if (msg.arg1 == 10001) {
				Constants.isPlaying = true;
				dialog = new MyDialog(this, R.style.dialog, vd.name, this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(vd, handler);
				Constants.playVod = null;
				Constants.episodeNum = "";
				Constants.play_status = 3;
				try {
					Constants.playVod = (VodDO) vd.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				dialog.show();
			} else if (msg.arg1 == 10002) {
			} else if (msg.arg1 == 10003) {
			}
		} else if (getWWWPlayUrlBuild != null
				&& msg.what == getWWWPlayUrlBuild.hashCode()) {
			MyProgressDialog.Dismiss();
			if (msg.arg1 == 10001) {
				if (msg.obj != null) {
					Bundle bd = new Bundle();
					Constants.playUrls = (List) msg.obj;
					int len = Constants.playUrls.size();
					String[] definitions = new String[len];
					for (int i = 0; i < len; i++) {
						definitions[i] = Constants.playUrls.get(i).high;
					}
					// Short-circuit order matters: len is tested before get(0), so an empty list
					// reaches the error toast instead of throwing.
					if (len == 0 || Constants.playUrls.get(0).iphone == null
							|| Constants.playUrls.get(0).iphone.equals("")) {
						ShowMessage.TostMsg("播放失败,没有得到播放地址,请重试");
						return false;
					}
					// Phone playback opens panel 20 with the URL, the definitions and the
					// programme; TV playback sends the URL over XMPP and then opens the playback
					// dialog through 89712.
					if (isOnPhone) {
						bd.putString("play_url",
								Constants.playUrls.get(0).iphone);
						bd.putStringArray("definitions", definitions);
						if (vd != null) {
							bd.putSerializable("www_vod", vd);
							if (vd.episodes != null) {
								bd.putStringArray("episodes", vd.episodes);
							}
						}
						PanelManage.getInstance().PushView(20, bd);
					} else {
						XMPPMain.getInstance().sendXmppMessage(
								"0",
								Constants.playUrls.get(0).iphone, "0",
								Constants.xmppToUser, Constants.defaultStbId);
						if (handler != null) {
							handler.sendEmptyMessage(89712);
						}
					}
				}
			} else if (msg.arg1 == 10002
					|| msg.arg1 == 10003) {
				ShowMessage.TostMsg("抱歉,播放失败");
			}
		} else if (msg.what == 89712) {
			// Play command was sent to the set-top box: show the playback dialog
			Constants.isPlaying = true;
			dialog = new MyDialog(this, R.style.dialog, vd.name, this);
			dialog.getWindow().setGravity(Gravity.TOP);
			dialog.init(vd, handler);
			Constants.playVod = null;
			Constants.episodeNum = "";
			Constants.play_status = 3;
			try {
				Constants.playVod = (VodDO) vd.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			dialog.show();
		} else if (wasuFavListBuild != null
				&& msg.what == wasuFavListBuild.hashCode()) {
			MyProgressDialog.Dismiss();
			if (msg.arg1 == 10001) {
				if (msg.obj != null) {
					String platform = "2";
					if (Constants.connectStbPlatform != null
							&& !Constants.connectStbPlatform.equals("")) {
						platform = Constants.connectStbPlatform;
					}
					List<WasuFavoritesDO> datalist = (List) msg.obj;
					JSONArray ja = new JSONArray();
					int len = datalist.size();
					for (int i = 0; i < len; i++) {
						JSONObject jo = new JSONObject();
						try {
							jo.put("platform", platform);
							jo.put("content_id", datalist.get(i).vodId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ja.put(jo);
					}
					StringBuffer sb = new StringBuffer();
					sb.append("data=" + ja.toString()).append(
							"&user_credentials=" + Constants.user_credentials);
					if (wasuFavListContentsRequest == null) {
						wasuFavListContentsRequest = new HttpRequest();
					}
					if (wasuFavListContentsBuild == null) {
						wasuFavListContentsBuild = new WasuFavListContentsBuild();
						wasuFavListContentsBuild.handler = handler;
					}
					wasuFavListContentsRequest.curBuild = wasuFavListContentsBuild;
					wasuFavListContentsRequest.setPostData(sb.toString());
					wasuFavListContentsRequest.RequestData(null);
				}
			} else if (msg.arg1 == 10002
					|| msg.arg1 == 10003) {
				ShowMessage.TostMsg((String) msg.obj);
			}
		}
		return false;
	}

	/**
	 * On RESULT_OK, queries the returned URI and logs column 1 of its first row; any other result
	 * only reaches the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			Cursor cursor = cr.query(uri, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				MyLog.Loge("uri", cursor.getString(1));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
