/*
 * Shows a live broadcast's detail screen: a paged list of microblog posts for the schedule passed
 * in the intent extras, plus an actor list, both fetched through HttpRequest builders whose
 * replies come back on this activity's own Handler. handleMessage is the single dispatcher. It
 * routes fixed message codes (image delivery, bitmap recycling, hiding the play icon, lazy image
 * loading, play URLs) and matches builder hashCodes for the post, actor and play replies. The
 * scroll listener tracks the last visible row and asks for the next page when scrolling stops on
 * the footer, with isLoadingPage blocking duplicate requests until the reply arrives.
 */
package rca.rc.andriod;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import rca.rc.android.adapter.LivePlayAdapter;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.ImageViewHolder;
import rca.rc.android.model.LiveListDO;
import rca.rc.android.model.LivePlayListDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.ActorsListBuild;
import rca.rc.android.requestbuild.WeiboListBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;

/**
 * Acts as its own Handler.Callback, so network, image and dialog replies are all handled on the
 * thread that ran onCreate.
 */
public class LivePlayActivity extends RootActivity implements Handler.Callback, PlayInterface {

    /**
     * Shared with ImageMgr, both request builders, the adapter and the play dialog; set to null in
     * onDestroy.
     */
    private Handler handler = null;
    private ImageMgr imageMgr = null;
    private ListView livePlayListView = null;
    private LivePlayAdapter adapter = null;
    private LayoutInflater inflater = null;
    private HttpRequest httpRequest = null;
    private LiveListDO liveDO = null;
    private ImageButton goback = null;
    private WeiboListBuild getWeiboBuild = null;
    private View footerView = null;    //加载更多布局
    /**
     * Position of the last visible row, footer included; refreshed on every onScroll.
     */
    private int visibleLastIndex = 0;   //最后可视item的序号
    private int VisibleItemCount = 0;    //当前可视的item个数
    private int pageSize = 20;//每页读取个数
    /**
     * The first load sends page 0 (no page parameter), so this starts at 1 and is advanced only
     * after a successful post reply.
     */
    private int pageIndex = 1;//下一次请求的页码
    private boolean isLoadingPage = false;//下一页请求尚未返回
    /**
     * Every page of posts, appended in arrival order; stays null until the first successful reply,
     * and scroll paging does nothing while it is null or empty.
     */
    private List<LivePlayListDO> dataList = null;
    private HttpRequest actorRequest = null;
    private ActorsListBuild actorBuild = null;
    private ImageView plays = null;
    private MyDialog dialog = null;
    /**
     * Not used here; passed on unchanged in the bundle for panel 37.
     */
    private int mSelectIndex = 0;

    /**
     * Kept so that the back key can recycle this bitmap through message 198090.
     */
    private Bitmap tempBitmap = null;//当前显示的微博原图

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_play_list);
        handler = new Handler(this);
        inflater = LayoutInflater.from(this);
        // handleMessage expects delivered images as what 1111 carrying an ImageViewHolder.
        imageMgr = new ImageMgr(2, handler, false);

        ImageView topLine = (ImageView) findViewById(R.id.live_play_top_line);
        // Drawable alpha runs from 0 to 255, so 80 is about 31% opacity.
        topLine.getBackground().setAlpha(80);

        FrameLayout backFr = (FrameLayout) findViewById(R.id.live_play_back_fr);
        backFr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frame and the button both pop this panel, which makes the tap area larger
                // than the icon.
                PanelManage.getInstance().PopView(null);
            }
        });
        goback = (ImageButton) findViewById(R.id.live_play_back);
        goback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PanelManage.getInstance().PopView(null);
            }
        });

        livePlayListView = (ListView) findViewById(R.id.live_play_list);
        plays = (ImageView) findViewById(R.id.live_play_plays);
        plays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {

                // The dialog receives this activity as its PlayInterface, so it can call playShow
                // and playHide; a new dialog is built on each tap.
                dialog = new MyDialog(LivePlayActivity.this, R.style.dialog, Constants.playVod.name, LivePlayActivity.this);
                dialog.getWindow().setGravity(Gravity.TOP);
                dialog.init(Constants.playVod, handler);
                dialog.show();
            }
        });
        // Shows the play icon at once if something is already playing; onResume checks this again
        // on every resume.
        if(Constants.isPlaying){
        	playShow();
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            liveDO = (LiveListDO) bundle.getSerializable("live_object");
            // getInt returns 0 when "select_index" is absent.
            mSelectIndex = bundle.getInt("select_index");

            // The adapter exists only when extras were passed, which is why most branches in
            // handleMessage check it for null.
            adapter = new LivePlayAdapter(inflater, imageMgr, handler, liveDO, null, this);
            footerView = inflater.inflate(R.layout.loading_page, null);  //加载更多布局
            footerView.setVisibility(View.GONE);

            // The footer is added before setAdapter and stays hidden except while a next page is
            // being fetched.
            livePlayListView.addFooterView(footerView);     //添加到分页视图
            livePlayListView.setAdapter(adapter);

            livePlayListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    //没有数据时不处理滚动
                    if (dataList == null || dataList.size() <= 0)
                        return;

                    //开启异步加载
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        handler.sendEmptyMessage(112233);
                    }

                    // With 20 adapter rows, itemsLastIndex is 19 and lastIndex is 20, the row that
                    // follows them.
                    int itemsLastIndex = adapter.getCount() - 1;    //数据集最后一项的索引
                    int lastIndex = itemsLastIndex + 1;  //加上底部的加载更多项

                    // Fires only when scrolling has stopped, the row after the data is visible and
                    // no page request is still pending.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && !isLoadingPage) {
                        footerView.setVisibility(View.VISIBLE);

                        // The first item's count is treated as the total. With count 45 and
                        // pageSize 20, pages 1, 2 and 3 are fetched (0, 20 and 40 are below 45);
                        // at pageIndex 4, 60 is not below 45, so the footer is removed.
                        if (dataList.get(0).count > (pageIndex - 1) * pageSize) {
                            MyLog.Loge("live play next page", "" + dataList.get(0).count + "---" + pageIndex * pageSize);
                            // Set before the request so later idle events cannot send the same
                            // page again; handleMessage clears it on the reply.
                            isLoadingPage = true;
                            getLivePlayWeibo(pageIndex);

                        } else {
                            footerView.setVisibility(View.GONE);
                            // Once removed, the footer is never added back, so paging ends for the
                            // life of this screen.
                            livePlayListView.removeFooterView(footerView);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    VisibleItemCount = visibleItemCount;
                    // For example, first 15 and count 6 give 20.
                    visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
                }
            });

            // A scheduleId of 0 skips posts entirely, which leaves dataList null and scroll paging
            // inert; actors are still requested.
            if (liveDO.scheduleId != 0)
                getLivePlayWeibo(0);

            getActors();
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

    /**
     * Reuses one HttpRequest and one builder, and the reply is recognised in handleMessage by the
     * builder's hashCode; pageId 0 leaves out live_page_id.
     */
    private void getLivePlayWeibo(int pageId) {

        if (httpRequest == null)
            httpRequest = new HttpRequest();

        if (getWeiboBuild == null) {
            getWeiboBuild = new WeiboListBuild();
            getWeiboBuild.handler = handler;
        }

        httpRequest.curBuild = getWeiboBuild;
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("schedule_id", "" + liveDO.scheduleId);
        if (pageId != 0)
            param.put("live_page_id", "" + pageId);
        httpRequest.RequestData(param);
    }

    /**
     * Sends the connected platform when one is set and not empty, otherwise "2"; the reply is
     * matched by actorBuild's hashCode.
     */
    private void getActors() {

        if (actorRequest == null)
            actorRequest = new HttpRequest();

        if (actorBuild == null) {
            actorBuild = new ActorsListBuild();
            actorBuild.handler = handler;
        }

        actorRequest.curBuild = actorBuild;
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("schedule_id", "" + liveDO.scheduleId);
        if(Constants.connectStbPlatform != null && !Constants.connectStbPlatform.equals(""))
        	param.put("platform", Constants.connectStbPlatform);
        else param.put("platform", "2");
        actorRequest.RequestData(param);
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyLog.Loge("捕捉返回键", "捕捉返回键");
            // Recycles the original-size post image on back; returning false does not mark the key
            // as consumed here.
            if (handler != null)
                handler.sendEmptyMessage(198090);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The image manager is stopped before the handler is dropped; the back-key path checks
        // handler for null afterwards.
        imageMgr.stop();
        imageMgr = null;
        handler = null;
        httpRequest = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
    	// Runs before super.onResume to bring the play icon in line with the global flag, which
    	// may have changed while paused.
    	if(Constants.isPlaying){
    		playShow();
    	}else{
    		playHide();
    	}
        super.onResume();
        Lotuseed.onResume(this);
    }

    @Override
    protected void onPause() {

        super.onPause();
        Lotuseed.onPause(this);
    }

    @Override
    protected void finalize() throws Throwable {

        super.finalize();
    }

    @Override
    public int getPanelID() {

        // Identifies this screen to PanelManage.
        return 2;
    }

    @Override
    public boolean handleMessage(Message msg) {

        if (msg.what == 1111) {

            if (msg.obj != null) {

                ImageViewHolder iv = (ImageViewHolder) msg.obj;
                Bitmap btm = (Bitmap) iv.data;
                if (btm != null && iv.view != null && (iv.view instanceof ImageView)) {

                    // The "original" tag marks a full-size image, which is resized to fit the
                    // screen while keeping its aspect ratio.
                    if (iv.view.getTag() != null && iv.view.getTag().equals("original")) {

                        tempBitmap = btm;

                        int height = btm.getHeight();
                        int width = btm.getWidth();

                        // For a 720×1280 screen and a 360×480 bitmap, rateWidth is 2.0 and
                        // rateHeight about 2.67; the width limits, so w is 720 and h is 2.0×480 =
                        // 960.
                        double rateWidth = Tools.div(Constants.screen_width, width);
                        double rateHeight = Tools.div(Constants.screen_height, height);
                        double h = 0;
                        double w = 0;
                        if (rateWidth >= rateHeight) {
                            h = Constants.screen_height;
                            w = rateHeight * width;
                        } else if (rateWidth < rateHeight) {
                            h = rateWidth * height;
                            w = Constants.screen_width;
                        }

                        // Assumes the image's parent is a LinearLayout.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) w, (int) h);
                        iv.view.setLayoutParams(layoutParams);

                        ((ImageView) iv.view).setImageBitmap(btm);
                    } else {
                        ((ImageView) iv.view).setScaleType(ImageView.ScaleType.FIT_XY);
                        ((ImageView) iv.view).setImageBitmap(btm);
                    }
                }
            }
        } else if (msg.what == 198090) {//微博图片的回收
            // Setting the field to null after recycling keeps repeated back presses from recycling
            // it twice.
            if (tempBitmap != null && tempBitmap.isRecycled() == false) {
                MyLog.Loge("图片回收", "微博图片回收");
                tempBitmap.recycle();
                tempBitmap = null;
            }
        } else if (msg.what == 5678901) {
        	Constants.isPlaying = false;
        	playHide();
        } else if (getWeiboBuild != null && msg.what == getWeiboBuild.hashCode()) {
            //获取直播微博
            footerView.setVisibility(View.GONE);
            // Reset on every post reply, success or not, so the next idle scroll on the footer can
            // retry.
            isLoadingPage = false;

            // Only code 10001 with a non-null list changes the data; other codes only hide the
            // footer.
            if (msg.arg1 == 10001) {

                List<LivePlayListDO> datalist = (List<LivePlayListDO>) msg.obj;

                if (datalist != null) {
                    MobclickAgent.onEvent(MyApplication.context, "zhibo_detail_mobile_weibo");
                    Lotuseed.onEvent("zhibo_detail_mobile_weibo");

                    if (adapter != null) {

                        // The first page adopts the reply's list object, and later pages are
                        // appended to it.
                        if (dataList == null)
                            dataList = datalist;
                        else
                            dataList.addAll(datalist);
                        adapter.setData(dataList);
                        adapter.notifyDataSetChanged();
                        if (handler != null)
                            handler.sendEmptyMessage(112233);
                        // Advances only when the data actually reached the adapter.
                        pageIndex++;
                    }
                }

            }
        } else if (actorBuild != null && msg.what == actorBuild.hashCode()) {

            // Codes 10002 and 10003 both clear the actors.
            if (msg.arg1 == 10001) {

                adapter.setActor((List) msg.obj);
                adapter.notifyDataSetChanged();

            } else if (msg.arg1 == 10002) {
              adapter.setActor(null);
              adapter.notifyDataSetChanged();
            } else if (msg.arg1 == 10003) {
                adapter.setActor(null);
                adapter.notifyDataSetChanged();
            }
        } else if (adapter != null && adapter.getBuild() != null && msg.what == adapter.getBuild().hashCode()) {//播放视频

            // The progress dialog closes whatever the result; only 10001 opens panel 37 with the
            // same live object and index.
            MyProgressDialog.Dismiss();
            if (msg.arg1 == 10001) {
                Bundle bundle = new Bundle();
                bundle.putInt("select_index", mSelectIndex);
                bundle.putSerializable("live_object", liveDO);
                PanelManage.getInstance().PushView(37, bundle);
                ShowMessage.TostMsg("已经播放，请记得打开电视机哦");
            }
        } else if (msg.what == 112233) {     //异步加载
            // Requests images only for the rows on screen, after data arrives or scrolling stops.
            int first = livePlayListView.getFirstVisiblePosition();
            int last = livePlayListView.getLastVisiblePosition();
            if (adapter != null)
                adapter.downloadImg(first, last);

        }else if(msg.what == 190909){
        	 // A null or empty URL shows a failure toast; otherwise panel 20 opens with it as
        	 // "play_url".
        	 MyProgressDialog.Dismiss();
            Bundle bd = new Bundle();
            String url = (String)msg.obj;
            if(url != null && !url.equals("")){
                bd.putString("play_url", url);
                PanelManage.getInstance().PushView(20, bd);
            }else{
            	ShowMessage.TostMsg("播放失败,请重试");
            }
        }

        // Returns false for every message, so the Handler's own handleMessage also runs; the plain
        // Handler built here does nothing there.
        return false;
    }
}
