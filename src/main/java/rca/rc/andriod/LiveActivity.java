/*
 * Shows the live-channel list screen and the actions around it: category filtering, the recorder
 * entry, the extra page button and pushed-channel opening. onCreate wires the views and click
 * handlers, then sends the live-list request. Every network reply and image download comes back as
 * a message to handleMessage on the activity's own Handler. handleMessage tells replies apart by
 * comparing msg.what with the hashCode of each request builder, or with fixed message codes for
 * image loads, visible-row downloads, the request timeout and playback changes. Static Constants
 * fields (set-top connection, playback, push target, cached list) are read and written here,
 * together with the adapter, the two filter names and the isRequesting and cateFatching flags.
 */
package rca.rc.andriod;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import rca.rc.android.adapter.LiveAdapter;
import rca.rc.android.component.MyAlertDialog;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyImageView;
import rca.rc.android.component.MyListView;
import rca.rc.android.component.MyListView.OnRefreshListener;
import rca.rc.android.component.MyPopupView;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.imagemanage.BitmapHelper;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.ImageViewHolder;
import rca.rc.android.model.LiveCatesDO;
import rca.rc.android.model.LiveListDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.requestbuild.GetCategoryListBuild;
import rca.rc.android.requestbuild.GetLiveListBuild;
import rca.rc.android.requestbuild.GetLiveListByCateBuild;
import rca.rc.android.requestbuild.RegisterBuild;
import rca.rc.android.requestbuild.StbLoginBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;

/**
 * 直播列表
 */
public class LiveActivity extends Activity implements Handler.Callback, PlayInterface {
    /**
     * Static so the static refreshButton can reach it; each onCreate replaces it. It also loads
     * the category chooser's icon after a popup pick.
     */
    private static ImageMgr persistImageMgr = null;
    /**
     * Static and assigned in onCreate; refreshButton returns early while it is still null.
     */
    private static ImageButton acrButton;
    /**
     * Public message code. When the message carries a non-empty list in obj and the adapter
     * exists, handleMessage swaps that list into the adapter.
     */
    public static int what_live_refresh = 1562301;
    /**
     * Static, starts true and becomes false once the extra page button is clicked. The
     * image-message branch uses it to choose which of the two queued button images to drop.
     */
    private static boolean isLiveButton = true;
    private LayoutInflater inflater = null;
    private MyListView liveListView = null;
    private ImageButton categoryChoose = null;
    private RelativeLayout categoryChooseLy = null;
    private HttpRequest httpRequest = null;
    private HttpRequest liveRequest = null;
    private HttpRequest liveCateRequest = null;
    private GetLiveListBuild getLiveBuild = null;
    private Handler handler = null;
    private ImageMgr imageMgr = null;
    /**
     * Set true whenever a refresh sends a request. Cleared when a list reply is applied to an
     * existing adapter, or when a category-list reply with arg1 10001 arrives.
     */
    private boolean isRefresh = false;
    private LiveAdapter liveAdapter = null;
    private MyPopupView categoryPopup = null;
    private GetCategoryListBuild getCategoryListBuild = null;
    private GetLiveListByCateBuild getLiveListByCateBuild = null;
    /**
     * True while the initial or timeout-retry list request is pending; refresh() does nothing
     * while it is set. Only an arg1 10001 list reply clears it.
     */
    private boolean isRequesting = false;
    /**
     * categoryArray, numArray and icons are parallel arrays indexed by popup position. Each
     * category reply rebuilds all three from one list, so they always have the same length.
     */
    private String[] categoryArray = null;
    /**
     * Counts are kept as strings and parsed back with Integer.parseInt both when tinting icons and
     * when deciding whether a popup pick sends a request.
     */
    private String[] numArray = null;
    /**
     * filterName is the category last requested. filterSuccessName is copied from it only when
     * that category reply brings a non-empty list, and pull-to-refresh reads it. An empty value
     * means the full, unfiltered list.
     */
    private String filterName = "";
    private String filterSuccessName = "";
    /**
     * Message code that makes handleMessage ask the adapter to download images for the currently
     * visible rows only.
     */
    private final int FILTER_WHAT = 1122334455;
    private Button liveRecorder = null;
    private MyDialog dialog = null;
    private StbLoginBuild mStbLoginBuild = null;
    private boolean loginstb = false;
    private HttpRequest loginStbRequest = null;
    private HttpRequest registerReq = null;//注册
    private RegisterBuild registerBuild = null;
    private String[] icons = null;
    /**
     * Stays true until the first non-empty category reply creates the popup; later replies only
     * update the popup's counts.
     */
    private boolean cateInit = true;
    private ImageView plays = null;
    final CharSequence[] items = {"暂不绑定", "立即绑定",};
    private LinearLayout tiply = null;
    /**
     * True between sending the category request and its reply, so repeated taps on the chooser do
     * not send duplicate requests.
     */
    private boolean cateFatching = false;
    RelativeLayout.LayoutParams livep = null;
    MainActivity act = null;
    private ImageView topLine = null;
    private HttpRequest LiveidsReqest = null;
    MyAlertDialog ddialog = null;
    /**
     * Timeout message code. onCreate posts it 10 seconds after the first list request, the list
     * reply removes it, and if it fires first the request is cancelled and sent again.
     */
    private final int sendLiveMsg = 1562309;
    /**
     * tempLy and tempLy1 are two placements for the 26x30 dp extra page button. tempLy pins it to
     * the right edge with a 23 dp margin; tempLy1 puts it left of the recorder button with an 8 dp
     * margin. onResume picks one.
     */
    private RelativeLayout.LayoutParams tempLy = null;
    private RelativeLayout.LayoutParams tempLy1 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.live);
        MobclickAgent.onError(this);
        inflater = LayoutInflater.from(this);
        MyLog.Loge("onCreate", this.getClass().getName());
        handler = new Handler(this);
        // Both loaders post their downloaded bitmaps to this activity's handler, where the branch
        // for what 1111 applies them to views.
        imageMgr = new ImageMgr(2, handler, false);
        persistImageMgr = new ImageMgr(2, handler, false);
        liveListView = (MyListView) findViewById(R.id.live_list_list);
        // Sizes are converted from dp, so on a 2.0-density screen 26 by 30 dp becomes 52 by 60 px
        // and the 23 dp margin becomes 46 px.
        tempLy = new RelativeLayout.LayoutParams(Tools.dip2px(MyApplication.context, 26f), Tools.dip2px(MyApplication.context, 30f));
        tempLy.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tempLy.addRule(RelativeLayout.CENTER_VERTICAL);
        tempLy.rightMargin = Tools.dip2px(MyApplication.context, 23f);
        tempLy1 = new RelativeLayout.LayoutParams(Tools.dip2px(MyApplication.context, 26f), Tools.dip2px(MyApplication.context, 30f));
        tempLy1.addRule(RelativeLayout.LEFT_OF, R.id.live_recorder);
        tempLy1.addRule(RelativeLayout.CENTER_VERTICAL);
        tempLy1.rightMargin = Tools.dip2px(MyApplication.context, 8f);
        acrButton = (ImageButton) findViewById(R.id.live_acr_button);
        livep = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The list fills the parent but starts 52 dp below its top edge.
        livep.topMargin = Tools.dip2px(this, 52f);
        liveListView.setLayoutParams(livep);
        topLine = (ImageView) findViewById(R.id.live_top_line);
        // Alpha 80 out of 255 leaves the top line's background roughly one third opaque.
        topLine.getBackground().setAlpha(80);
        // The cast assumes panel 1 holds a MainActivity; any other activity type there makes
        // onCreate throw ClassCastException.
        act = (MainActivity) PanelManage.getInstance().getPanel(1).getActivity();
        tiply = (LinearLayout) findViewById(R.id.live_tip);
        plays = (ImageView) findViewById(R.id.live_plays);
        // Tapping the playing area opens a dialog for Constants.playVod at the top of the screen.
        // The dialog is kept in a field so onDestroy can dismiss it, and playVod must be non-null
        // because its name is read here.
        plays.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                boolean isPlaying = Constants.isPlaying;
                dialog = new MyDialog(LiveActivity.this, R.style.dialog, Constants.playVod.name, LiveActivity.this);
                dialog.getWindow().setGravity(Gravity.TOP);
                dialog.init(Constants.playVod, handler);
                dialog.show();
            }
        });
        liveRecorder = (Button) findViewById(R.id.live_recorder);
        // The recorder button checks cloud binding. A null or "0" value shows the apply dialog,
        // which is built once and reused; any other value opens panel 15.
        liveRecorder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MyApplication.context, "zhibo_list_lxj");
                Lotuseed.onEvent("zhibo_list_lxj");
                if (Constants.isbindcloud == null || Constants.isbindcloud.equals("0")) {
                    MobclickAgent.onEvent(MyApplication.context, "fc_yp_pv");
                    Lotuseed.onEvent("fc_yp_pv");
                    if (ddialog == null) {
                        ddialog = new MyAlertDialog(LiveActivity.this, R.style.dialog, "超大空间免费申请", "只需2步即拥有200G超大云空间,海量精彩节目随录随看", "免费申请", "取消", oklistener, cancellistener);
                    }
                    ddialog.show();
                } else {
                    PanelManage.getInstance().PushView(15, null);
                }
            }
        });
        categoryChoose = (ImageButton) findViewById(R.id.live_category_choose);
        categoryChooseLy = (RelativeLayout) findViewById(R.id.live_category_choose_ly);
        // The chooser layout and the chooser image button run the same steps. They toggle the
        // popup if it exists, then send a category request unless one is pending. On the first tap
        // the popup is still null, so only the request goes out, and its reply creates and shows
        // the popup.
        categoryChooseLy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(MyApplication.context, "zhibo_list_fenlei");
                Lotuseed.onEvent("zhibo_list_fenlei");
                if (categoryPopup != null) {
                    categoryPopup.togglePopupView(categoryChooseLy);
                }
                if (!cateFatching) {
                    if (liveCateRequest == null) {
                        liveCateRequest = new HttpRequest();
                    }
                    if (getCategoryListBuild == null) {
                        getCategoryListBuild = new GetCategoryListBuild();
                        getCategoryListBuild.handler = handler;
                    }
                    liveCateRequest.curBuild = getCategoryListBuild;
                    // Platform and region_id are sent only while a set-top box name is known;
                    // otherwise the request is sent with null parameters. Every list request in
                    // this class follows the same rule.
                    if (Constants.connectStbName != null && !Constants.connectStbName.equals("")) {
                        HashMap<String, Object> param = new HashMap<String, Object>();
                        param.put("platform", Constants.connectStbPlatform);
                        param.put("region_id", Constants.connectStbRegionId);
                        liveCateRequest.RequestData(param);
                    } else {
                        liveCateRequest.RequestData(null);
                    }
                    cateFatching = true;
                }
            }
        });
        // Same steps as the chooser layout's handler, so tapping either the icon or its
        // surrounding area behaves the same way.
        categoryChoose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(MyApplication.context, "zhibo_list_fenlei");
                Lotuseed.onEvent("zhibo_list_fenlei");
                if (categoryPopup != null) {
                    categoryPopup.togglePopupView(categoryChooseLy);
                }
                if (!cateFatching) {
                    if (liveCateRequest == null) {
                        liveCateRequest = new HttpRequest();
                    }
                    if (getCategoryListBuild == null) {
                        getCategoryListBuild = new GetCategoryListBuild();
                        getCategoryListBuild.handler = handler;
                    }
                    liveCateRequest.curBuild = getCategoryListBuild;
                    if (Constants.connectStbName != null && !Constants.connectStbName.equals("")) {
                        HashMap<String, Object> param = new HashMap<String, Object>();
                        param.put("platform", Constants.connectStbPlatform);
                        param.put("region_id", Constants.connectStbRegionId);
                        liveCateRequest.RequestData(param);
                    } else {
                        liveCateRequest.RequestData(null);
                    }
                    cateFatching = true;
                }
            }
        });
        // Restores the playing area if playback was already running when this screen was created.
        if (Constants.isPlaying) {
            playShow();
        }
        // When no credentials are stored, a registration POST is sent with the device UUID, the
        // device model with spaces turned into underscores, and the device type. A model "Nexus 5"
        // is sent as name=Nexus_5; the reply handler stores the returned token.
        if (Constants.user_credentials == null || Constants.user_credentials.equals("")) {
            registerReq = new HttpRequest();
            registerBuild = new RegisterBuild();
            registerBuild.handler = handler;
            registerReq.curBuild = registerBuild;
            StringBuffer sb = new StringBuffer();
            sb.append("login=" + Tools.getUUID());
            sb.append("&name=" + Tools.getModel().replaceAll(" ", "_"));
            sb.append("&device=android");
            registerReq.setPostData(sb.toString());
            registerReq.RequestData(null);
        }
        // The first list request. It is sent before the timeout is posted and before isRequesting
        // is set, so refresh() cannot send a second one while it is pending.
        liveRequest = new HttpRequest();
        getLiveBuild = new GetLiveListBuild();
        getLiveBuild.handler = handler;
        liveRequest.curBuild = getLiveBuild;
        if (Constants.connectStbName != null && !Constants.connectStbName.equals("")) {
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("platform", Constants.connectStbPlatform);
            param.put("region_id", Constants.connectStbRegionId);
            liveRequest.RequestData(param);
        } else {
            liveRequest.RequestData(null);
        }
        handler.sendEmptyMessageDelayed(sendLiveMsg, 10000);
        isRequesting = true;
        // The progress dialog closes on the first message of any kind, because handleMessage
        // dismisses it before checking msg.what; an early image message closes it too.
        MyProgressDialog.display(this);
    }

    /**
     * Reached only through ddialog's confirm button, so ddialog is non-null here. It closes the
     * dialog and opens panel 25.
     */
    private View.OnClickListener oklistener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            MobclickAgent.onEvent(MyApplication.context, "fc_yp_ok");
            Lotuseed.onEvent("fc_yp_ok");
            ddialog.dismiss();
            PanelManage.getInstance().PushView(25, null);
        }
    };

    /**
     * Reached only through ddialog's cancel button. It records the choice and closes the dialog
     * without opening anything.
     */
    private View.OnClickListener cancellistener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            MobclickAgent.onEvent(MyApplication.context, "fc_yp_cancel");
            Lotuseed.onEvent("fc_yp_cancel");
            ddialog.dismiss();
        }
    };


    /**
     * 播放时显示顶部的播放区
     */
    @Override
    public void playShow() {
        plays.setVisibility(View.VISIBLE);
    }

    @Override
    public void playHide() {
        // Uses INVISIBLE rather than GONE, so the playing area keeps its space in the layout when
        // hidden.
        plays.setVisibility(View.INVISIBLE);
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Ignored while the initial or retry request is pending. It reuses liveRequest with
        // whatever build it holds and always sends null parameters, whatever the set-top
        // connection.
        if (!isRequesting) {
            isRefresh = true;
            liveRequest.RequestData(null);
        }
    }

    /**
     * Runs 2 seconds after each live-list reply, through message 1090809. The button is hidden
     * when ive_page_url is null, empty or the literal text "null", and each call replaces the
     * button's click listener.
     */
    public static void refreshButton() {
        System.out.println("LiveActivity.refreshButton()ppppppppppppp");
        if (Constants.config == null || acrButton == null)
            return;
        if (Constants.config.ive_page_url == null || Constants.config.ive_page_url.equals("") || Constants.config.ive_page_url.equals("null")) {
            acrButton.setVisibility(View.GONE);
        } else {
            acrButton.setVisibility(View.VISIBLE);
        }
        if (Constants.config != null && Constants.config.ive_page_url != null && !Constants.config.ive_page_url.equals("") && !Constants.config.ive_page_url.equals("null")
                && Constants.config.live_page_red_icon_android != null && !"".equals(Constants.config.live_page_red_icon_android)) {
            // Both icons are queued for the same button. The image branch of handleMessage drops
            // the normal icon while isLiveButton is true and the red icon after a click, so only
            // one of them ends up as the background.
            persistImageMgr.setImageNode("http://media.example/" + Constants.config.live_page_red_icon_android, acrButton);
            persistImageMgr.downloadImage();
            persistImageMgr.setImageNode("http://media.example/" + Constants.config.live_page_icon_android, acrButton);
            persistImageMgr.downloadImage();
        }

        acrButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isLiveButton = false;
                Bundle bundle = new Bundle();
                // The page address is rebuilt as protocol, host and path, then
                // "?user_credentials=" plus the stored token, then "&" and the original query, so
                // the token comes first among the parameters. If the URL cannot be parsed, the
                // bundle carries an empty string.
                if (Constants.user_credentials != null && !"".equals(Constants.user_credentials) && Constants.config != null && Constants.config.ive_page_url != null && !"".equals(Constants.config.ive_page_url) && !"null".equals(Constants.config.ive_page_url)) {
                    StringBuffer sb = new StringBuffer();
                    URL tempUrl = null;
                    try {
                        tempUrl = new URL(Constants.config.ive_page_url);
                        sb.append(tempUrl.getProtocol()).append("://").append(tempUrl.getHost()).append(tempUrl.getPath()).append("?user_credentials=").append(Constants.user_credentials).append("&").append(tempUrl.getQuery());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    bundle.putSerializable("url", sb.toString());
                    PanelManage.getInstance().PushView(34, bundle);
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PanelManage.getInstance().RequestExit();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Lotuseed.onPause(this);
        tiply.setVisibility(View.INVISIBLE);
        MyProgressDialog.Dismiss();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }


    @Override
    protected void onResume() {
        // The recorder button shows only when a default set-top box is set and
        // connectStbAllowRecord is non-zero. The extra page button is placed beside it, or against
        // the right edge when it is hidden.
        if (Constants.defaultStbId != null && !Constants.defaultStbId.equals("")) {
            if (Constants.connectStbAllowRecord == 0) {
                liveRecorder.setVisibility(View.GONE);
                acrButton.setLayoutParams(tempLy);
            } else {
                liveRecorder.setVisibility(View.VISIBLE);
                acrButton.setLayoutParams(tempLy1);
            }
        } else {
            liveRecorder.setVisibility(View.GONE);
            acrButton.setLayoutParams(tempLy);
        }
        if (acrButton != null) {
            // Re-queues both button icons on every resume; the isLiveButton check in handleMessage
            // again decides which one is shown.
            if (Constants.config != null && Constants.config.live_page_icon_android != null && !"".equals(Constants.config.live_page_icon_android)) {
                persistImageMgr.setImageNode("http://media.example/" + Constants.config.live_page_red_icon_android, acrButton);
                persistImageMgr.downloadImage();
                persistImageMgr.setImageNode("http://media.example/" + Constants.config.live_page_icon_android, acrButton);
                persistImageMgr.downloadImage();
            }
        }
        // When the adapter exists, it is reloaded from Constants.dataList, the list last stored by
        // a list or category reply, and then visible-row images are requested.
        if (liveAdapter != null) {
            MyProgressDialog.display(this);
            MyProgressDialog.Dismiss();
            if (Constants.dataList != null) {
                liveAdapter.setData(Constants.dataList);
                liveAdapter.notifyDataSetChanged();
                if (handler != null) {
                    handler.sendEmptyMessage(FILTER_WHAT);
                }
            }
        }
        // The isRefleshLiveList flag forces a full unfiltered reload. Both filter names are
        // cleared so that a later pull-to-refresh also asks for the full list, and the flag is
        // reset so the reload happens once.
        if (Constants.isRefleshLiveList) {
            MyProgressDialog.display(this);
            Constants.isRefleshLiveList = false;
            filterName = "";
            filterSuccessName = "";
            isRefresh = true;
            if (liveRequest == null) {
                liveRequest = new HttpRequest();
            }
            if (getLiveBuild == null) {
                getLiveBuild = new GetLiveListBuild();
                getLiveBuild.handler = handler;
            }
            liveRequest.curBuild = getLiveBuild;
            if (Constants.connectStbName != null && !Constants.connectStbName.equals("")) {
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("platform", Constants.connectStbPlatform);
                param.put("region_id", Constants.connectStbRegionId);
                liveRequest.RequestData(param);
            } else {
                liveRequest.RequestData(null);
            }

        }
        if (Constants.isPlaying) {
            playShow();
        } else {
            playHide();
        }
        Tools.clearActorImgAll(Constants.imgUrls);
        if (getIntent().getStringExtra("content") != null)
            MyLog.Loge("liveact onNewIntent", "---" + getIntent().getStringExtra("content"));
        MyLog.Loge("onresume", this.getClass().getName());
        super.onResume();
        // Opens a pushed channel if a list is already loaded: the first item whose channelId
        // equals pushLiveIndex opens panel 2 with the item and its index, and the index resets to
        // -1. isPush is cleared even without a match; if no list is loaded yet, the flag stays set
        // and the list reply runs the same search.
        if (Constants.isPush && dataList != null) {
            Constants.isPush = false;
            int leng = dataList.size();
            for (int i = 0; i < leng; i++) {
                LiveListDO livedo = dataList.get(i);
                if (livedo.channelId == Constants.pushLiveIndex) {
                    Constants.pushLiveIndex = -1;
                    Bundle bd = new Bundle();
                    bd.putSerializable("live_object", livedo);
                    bd.putInt("select_index", i);
                    PanelManage.getInstance().PushView(2, bd);
                    break;
                }
            }
        }
        MobclickAgent.onResume(this);
        Lotuseed.onResume(this);
    }

    @Override
    protected void onDestroy() {
        MyLog.Loge("ondestroy", this.getClass().getName());
        liveRequest = null;
        handler = null;
        if (imageMgr != null) {
            imageMgr.stop();
            imageMgr = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    public LiveActivity() {
        super();
    }

    /**
     * Holds the latest list from any list or category reply. Successful replies also copy it to
     * Constants.dataList, which onResume reloads.
     */
    List<LiveListDO> dataList = null;

    @Override
    public boolean handleMessage(Message msg) {
        MyProgressDialog.Dismiss();
        // Each request builder's hashCode serves as its reply code. A builder recreated after
        // being null therefore answers with a new code, and the comparisons always read the
        // current field.
        if (getLiveBuild != null && msg.what == getLiveBuild.hashCode()) {
            if (handler != null) {
                // Any list reply, whatever its outcome, cancels the pending timeout so the request
                // is not re-sent.
                handler.removeMessages(sendLiveMsg);
            }
            if (liveListView != null) {
                liveListView.onRefreshComplete("");
            }
            // For arg1 10001 the obj holds the list; a null list leaves the screen unchanged.
            if (msg.arg1 == 10001) {
                isRequesting = false;
                dataList = (List<LiveListDO>) msg.obj;
                if (dataList != null) {
                    Constants.dataList = dataList;
                    // The first list creates the adapter and registers the refresh, touch and
                    // scroll listeners once. Later lists only swap the data and reload the visible
                    // images.
                    if (liveAdapter == null) {
                        liveAdapter = new LiveAdapter(inflater, imageMgr, persistImageMgr, handler, dataList, this);
                        liveListView.setAdapter(liveAdapter);
                        liveListView.setonRefreshListener(new OnRefreshListener() {

                            @Override
                            public void onRefresh() {
                                MobclickAgent.onEvent(MyApplication.context, "zhibo_list_shuaxin");
                                Lotuseed.onEvent("zhibo_list_shuaxin");
                                isRefresh = true;
                                // Pull-to-refresh asks for the full list while no filter has been
                                // confirmed. Otherwise it re-requests the last confirmed category
                                // and sets filterName back to it, so the coming reply confirms the
                                // same filter again.
                                if (filterSuccessName.equals("")) {
                                    if (liveRequest == null) {
                                        liveRequest = new HttpRequest();
                                    }
                                    MyLog.Loge("live refresh", "refresh");
                                    if (getLiveBuild == null) {
                                        getLiveBuild = new GetLiveListBuild();
                                        getLiveBuild.handler = handler;
                                    }
                                    liveRequest.curBuild = getLiveBuild;
                                    if (Constants.connectStbName != null && !Constants.connectStbName.equals("")) {
                                        HashMap<String, Object> param = new HashMap<String, Object>();
                                        param.put("platform", Constants.connectStbPlatform);
                                        param.put("region_id", Constants.connectStbRegionId);
                                        liveRequest.RequestData(param);
                                    } else {
                                        liveRequest.RequestData(null);
                                    }
                                } else {
                                    if (httpRequest == null) {
                                        httpRequest = new HttpRequest();
                                    }
                                    MyLog.Loge("live refresh", "refresh filter");
                                    if (getLiveListByCateBuild == null) {
                                        getLiveListByCateBuild = new GetLiveListByCateBuild();
                                        getLiveListByCateBuild.handler = handler;
                                    }
                                    httpRequest.curBuild = getLiveListByCateBuild;
                                    HashMap<String, Object> param = new HashMap<String, Object>();
                                    param.put("live_cate_name", filterSuccessName);
                                    if (Constants.connectStbName != null && !Constants.connectStbName.equals("")) {
                                        param.put("platform", Constants.connectStbPlatform);
                                        param.put("region_id", Constants.connectStbRegionId);
                                    }
                                    filterName = filterSuccessName;
                                    httpRequest.RequestData(param);
                                }
                            }
                        });
                        liveListView.setOnTouchListener(new OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Marks the adapter as scrolling on any touch and returns false,
                                // so the list still receives the touch for scrolling and clicks.
                                liveAdapter.setScrolling();
                                return false;
                            }
                        });
                        liveListView.setOnScrollListener(new OnScrollListener() {

                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                // Images for the visible rows are requested only when scrolling
                                // stops, not on every scroll step.
                                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                                    handler.sendEmptyMessage(FILTER_WHAT);
                                }
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                liveListView.firstItemIndex = firstVisibleItem;
                            }
                        });
                        if (handler != null) {
                            // The first visible-row image load is delayed 1.5 seconds after the
                            // adapter is attached.
                            handler.sendEmptyMessageDelayed(FILTER_WHAT, 1500);
                        }
                    } else {
                        liveAdapter.setScrolling();
                        isRefresh = false;
                        liveAdapter.setData(dataList);
                        liveAdapter.notifyDataSetChanged();
                        if (handler != null) {
                            handler.sendEmptyMessage(FILTER_WHAT);
                        }
                    }

                    // Runs the same pushed-channel search as onResume for a push that arrived
                    // before any list was loaded.
                    if (Constants.isPush) {
                        Constants.isPush = false;
                        if (dataList != null) {
                            int leng = dataList.size();
                            for (int i = 0; i < leng; i++) {
                                LiveListDO livedo = dataList.get(i);
                                if (livedo.channelId == Constants.pushLiveIndex) {
                                    Constants.pushLiveIndex = -1;
                                    Bundle bd = new Bundle();
                                    bd.putSerializable("live_object", livedo);
                                    bd.putInt("select_index", i);
                                    PanelManage.getInstance().PushView(2, bd);
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if (msg.arg1 == 10002 || msg.arg1 == 10003) {
                // arg1 10002 and 10003 show different toasts. An empty adapter is attached once so
                // pull-to-refresh works, and the list-image loader is passed twice. liveAdapter
                // stays null, so a later list reply still builds the real adapter and replaces
                // this refresh listener.
                if (msg.arg1 == 10002) {
                    ShowMessage.TostMsg("抱歉，没有直播信息");
                } else if (msg.arg1 == 10003) {
                    ShowMessage.TostMsg("网络异常，请检查网络设置");
                }
                if (liveListView != null && liveAdapter == null) {
                    LiveAdapter ad = new LiveAdapter(inflater, imageMgr, imageMgr, handler, null, this);
                    liveListView.setAdapter(ad);
                    ad.setScrolling();
                    liveListView.setonRefreshListener(new OnRefreshListener() {

                        @Override
                        public void onRefresh() {
                            MobclickAgent.onEvent(MyApplication.context, "zhibo_list_shuaxin");
                            Lotuseed.onEvent("zhibo_list_shuaxin");
                            isRefresh = true;
                            if (liveRequest == null) {
                                liveRequest = new HttpRequest();
                            }
                            MyLog.Loge("live refresh", "refresh");
                            if (getLiveBuild == null) {
                                getLiveBuild = new GetLiveListBuild();
                                getLiveBuild.handler = handler;
                            }
                            liveRequest.curBuild = getLiveBuild;
                            if (Constants.connectStbName != null && !Constants.connectStbName.equals("")) {
                                HashMap<String, Object> param = new HashMap<String, Object>();
                                param.put("platform", Constants.connectStbPlatform);
                                param.put("region_id", Constants.connectStbRegionId);
                                liveRequest.RequestData(param);
                            } else {
                                liveRequest.RequestData(null);
                            }
                        }
                    });
                }
            }
            // The set-top box login is sent at most once per activity, after the first live-list
            // reply of either outcome. It happens only for the platforms "3", "hz3" and "zj3".
            // It is skipped while defaultStbId is null or empty.
            if (loginstb == false && Constants.defaultStbId != null && !Constants.defaultStbId.equals("") && (Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("3") || Constants.connectStbPlatform.equals("hz3") || Constants.connectStbPlatform.equals("zj3")))) {
                loginstb = true;
                loginStbRequest = new HttpRequest();
                mStbLoginBuild = new StbLoginBuild();
                mStbLoginBuild.handler = handler;
                loginStbRequest.curBuild = mStbLoginBuild;
                StringBuffer sb = new StringBuffer();
                // A blank common parameter string gives just the id field. Otherwise its first
                // character is dropped and "&id=" plus the default set-top id is added after it.
                if (Tools.getCommonParam().trim().equals("")) {
                    sb.append("id=" + Constants.defaultStbId);
                } else {
                    sb.append(Tools.getCommonParam().substring(1));
                    sb.append("&id=" + Constants.defaultStbId);
                }
                loginStbRequest.setPostData(sb.toString());
                loginStbRequest.RequestData(null);
            }
            if (handler != null) {
                // Re-evaluates the extra page button 2 seconds after every list reply, whatever
                // its outcome.
                handler.sendEmptyMessageDelayed(1090809, 2 * 1000);
            }
            Lotuseed.tryUpdateSlient(30 * 1000);
        } else if (mStbLoginBuild != null && msg.what == mStbLoginBuild.hashCode()) {
            if (msg.arg1 == 10001) {
                MyLog.Loge("机顶盒连接成功", "连接成功");
            } else if (msg.arg1 == 10002 || msg.arg1 == 10003) {
                MyLog.Loge("机顶盒连接失败", "连接失败");
            }
        } else if (registerBuild != null && msg.what == registerBuild.hashCode()) {
            // On arg1 10001 the token in obj is saved to preferences under user_token and to
            // Constants.user_credentials. The extra page button reads that value when it builds
            // its page address.
            if (msg.arg1 == 10001) {
                StoragePreference.ShareInstance().put("user_token", msg.obj.toString());
                Constants.user_credentials = msg.obj.toString();
                MyLog.Loge("新用户注册成功", "注册成功");
            } else if (msg.arg1 == 10002 || msg.arg1 == 10003) {
                MyLog.Loge("新用户注册失败", "注册失败");
            }
        } else if (msg.what == 1111) {
            if (msg.obj != null) {
                ImageViewHolder iv = (ImageViewHolder) msg.obj;
                Bitmap btm = (Bitmap) iv.data;
                if (btm != null) {
                    // ImageButton targets take the bitmap as a stretched background. The two extra
                    // page icons are filtered by isLiveButton first, so only one of them is
                    // applied.
                    if (iv.view != null && (iv.view instanceof ImageButton)) {
                        ((ImageButton) iv.view).setScaleType(ScaleType.FIT_XY);
                        if (("http://media.example/" + Constants.config.live_page_icon_android).equals(iv.url) || ("http://media.example/" + Constants.config.live_page_red_icon_android).equals(iv.url)) {
                            System.out.println("LiveActivity.handleMessage()====000000000000000===========");
                            if (isLiveButton && ("http://media.example/" + Constants.config.live_page_icon_android).equals(iv.url)) {
                                System.out.println("LiveActivity.handleMessage()===============");
                                return false;
                            } else if (!isLiveButton && ("http://media.example/" + Constants.config.live_page_red_icon_android).equals(iv.url)) {
                                System.out.println("LiveActivity.handleMessage()++++++++++++++++");
                                return false;
                            }
                        }
                        ((ImageButton) iv.view).setBackgroundDrawable(BitmapHelper.convertBitmap2Drawable(btm));
                    } else {
                        // A category icon is matched by URL and tinted with SRC_IN, which keeps
                        // its shape and replaces its colour: grey #9dabb4 when the count is 0,
                        // black otherwise. mutate() gives the drawable its own state before
                        // tinting.
                        if (icons != null) {
                            for (int i = 0; i < icons.length; i++) {
                                if (("http://media.example/" + icons[i]).equals(iv.url)) {
                                    BitmapDrawable d = (BitmapDrawable) BitmapHelper.convertBitmap2Drawable(btm);
                                    d.mutate();
                                    d.setAntiAlias(true);
                                    if (Integer.parseInt(numArray[i]) == 0) {
                                        d.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#9dabb4"), PorterDuff.Mode.SRC_IN));
                                    } else {
                                        d.setColorFilter(new PorterDuffColorFilter(0xff000000, PorterDuff.Mode.SRC_IN));
                                    }
                                    ((ImageView) iv.view).setBackgroundDrawable(d);
                                    return false;
                                }
                            }
                        }
                        // Other images are applied only while the view's tag still equals the URL,
                        // so a recycled row that now shows another item keeps its own image.
                        if (iv.view != null && iv.view instanceof ImageView && iv.url.equals(iv.view.getTag())) {
                            if (iv.view instanceof MyImageView) {
                                ((MyImageView) iv.view).bitmap = btm;
                            }
                            ((ImageView) iv.view).setScaleType(ScaleType.FIT_XY);
                            ((ImageView) iv.view).setImageBitmap(btm);
                        }
                    }
                }
            }
        } else if (getCategoryListBuild != null && msg.what == getCategoryListBuild.hashCode()) {
            // Cleared first, so the next chooser tap can send a new category request whatever this
            // reply holds.
            cateFatching = false;
            if (msg.arg1 == 10001) {
                MobclickAgent.onEvent(MyApplication.context, "zhibo_list_fenlei_1");
                Lotuseed.onEvent("zhibo_list_fenlei_1");
                if (msg.obj != null) {
                    List<LiveCatesDO> catesList = (List<LiveCatesDO>) msg.obj;
                    int len = catesList.size();
                    categoryArray = new String[len];
                    numArray = new String[len];
                    icons = new String[len];
                    for (int i = 0; i < len; i++) {
                        LiveCatesDO obj = catesList.get(i);
                        categoryArray[i] = obj.name;
                        numArray[i] = String.valueOf(obj.count);
                        icons[i] = obj.icon_url;
                    }
                    // With 3 categories on the first reply, the popup is built and opened. Later
                    // non-empty replies only pass the new counts, and an empty list leaves
                    // cateInit and the popup untouched.
                    if (len > 0 && cateInit) {
                        cateInit = false;
                        categoryPopup = new MyPopupView(this, icons, categoryArray, numArray, popupClickListener, imageMgr, true);
                        categoryPopup.togglePopupView(categoryChooseLy);
                        return false;
                    } else if (len > 0) {
                        categoryPopup.refresh(numArray);
                        return false;
                    }
                }
            } else if (msg.arg1 == 10002 || msg.arg1 == 10003) {
                ShowMessage.TostMsg((String) msg.obj);
            }
        } else if (getLiveListByCateBuild != null && msg.what == getLiveListByCateBuild.hashCode()) {
            // A category list is applied only when the adapter exists and the list is non-empty.
            // Only then does filterName become the confirmed filter; otherwise the refresh header
            // ends with an empty status and the previous filter stays.
            if (msg.arg1 == 10001) {
                isRefresh = false;
                if (msg.obj != null) {
                    dataList = (List<LiveListDO>) msg.obj;
                    if (liveAdapter != null && dataList != null && dataList.size() > 0) {
                        filterSuccessName = filterName;
                        Constants.dataList = dataList;
                        liveListView.onRefreshComplete("success");
                        liveAdapter.setData(dataList);
                        liveAdapter.notifyDataSetChanged();
                        handler.sendEmptyMessage(FILTER_WHAT);
                    } else {
                        liveListView.onRefreshComplete("");
                    }
                }
            } else if (msg.arg1 == 10002 || msg.arg1 == 10003) {
                liveListView.onRefreshComplete("");
                ShowMessage.TostMsg((String) msg.obj);
            }
        } else if (msg.what == FILTER_WHAT) {
            // Downloads images only for rows between the first and last visible positions.
            int first = liveListView.getFirstVisiblePosition();
            int last = liveListView.getLastVisiblePosition();
            if (liveAdapter != null) {
                liveAdapter.downloadImg(first, last);
            }
        } else if (msg.what == 56789) {
            // Opens panel 2 with the index from arg1 and the item from obj, the same bundle the
            // push search builds.
            MyLog.Loge("56789", "56789");
            Bundle bd = new Bundle();
            bd.putInt("select_index", msg.arg1);
            bd.putSerializable("live_object", (LiveListDO) msg.obj);
            PanelManage.getInstance().PushView(2, bd);
        } else if (msg.what == 5678910) {
            // Marks playback as stopped and hides the playing area.
            Constants.isPlaying = false;
            playHide();
        } else if (liveAdapter != null && liveAdapter.getBuild() != null && msg.what == liveAdapter.getBuild().hashCode()) {
            MyProgressDialog.Dismiss();
            if (msg.arg1 == 10001) {
                ShowMessage.TostMsg("正在电视上播放节目,记得打开电视机哦");
            } else if (msg.arg1 == 10002) {

            } else if (msg.arg1 == 10003) {

            }
        } else if (msg.what == sendLiveMsg) {
            // 直播列表请求超时，重新请求
            if (liveRequest != null) {
                // The timeout retry cancels the stalled request and sends a fresh one. No new
                // timeout is posted, so at most one retry follows each onCreate.
                liveRequest.Cancel();
            }
            liveRequest = new HttpRequest();
            if (getLiveBuild == null) {
                getLiveBuild = new GetLiveListBuild();
                getLiveBuild.handler = handler;
            }
            liveRequest.curBuild = getLiveBuild;
            if (Constants.connectStbName != null && !Constants.connectStbName.equals("")) {
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("platform", Constants.connectStbPlatform);
                param.put("region_id", Constants.connectStbRegionId);
                liveRequest.RequestData(param);
            } else {
                liveRequest.RequestData(null);
            }
            isRequesting = true;
        } else if (msg.what == what_live_refresh) {
            // Unlike the category reply, this path leaves filterName, filterSuccessName and
            // Constants.dataList unchanged.
            if (msg.obj != null) {
                dataList = (List<LiveListDO>) msg.obj;
                if (liveAdapter != null && dataList != null && dataList.size() > 0) {
                    liveListView.onRefreshComplete("success");
                    liveAdapter.setData(dataList);
                    liveAdapter.notifyDataSetChanged();
                    handler.sendEmptyMessage(FILTER_WHAT);
                }
            }

        } else if (msg.what == 1090809) {
            refreshButton();
        }
        return false;
    }

    /**
     * Categories with a count of 0 are ignored. Otherwise the category list is requested by name,
     * filterName records the pick, and the chooser icon is replaced by the category's icon through
     * persistImageMgr.
     */
    private AdapterView.OnItemClickListener popupClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (numArray != null && Integer.parseInt(numArray[position]) > 0) {
                if (httpRequest == null) {
                    httpRequest = new HttpRequest();
                }
                if (getLiveListByCateBuild == null) {
                    getLiveListByCateBuild = new GetLiveListByCateBuild();
                    getLiveListByCateBuild.handler = handler;
                }
                httpRequest.curBuild = getLiveListByCateBuild;
                HashMap<String, Object> param = new HashMap<String, Object>();
                // Position indexes the same parallel arrays the popup was built from, so the name,
                // count and icon all belong to the same category.
                param.put("live_cate_name", categoryArray[position]);
                if (Constants.connectStbName != null && !Constants.connectStbName.equals("")) {
                    param.put("platform", Constants.connectStbPlatform);
                    param.put("region_id", Constants.connectStbRegionId);
                }
                filterName = categoryArray[position];
                httpRequest.RequestData(param);
                persistImageMgr.setImageNode("http://media.example/" + icons[position], categoryChoose);
                persistImageMgr.downloadImage();
                // Only the seven category names listed here log an analytics event; any other name
                // logs nothing.
                if (categoryArray[position].equals("新闻")) {
                    MobclickAgent.onEvent(MyApplication.context, "zhibo_list_xw");
                    Lotuseed.onEvent("zhibo_list_xw");
                } else if (categoryArray[position].equals("电影")) {
                    MobclickAgent.onEvent(MyApplication.context, "zhibo_list_dy");
                    Lotuseed.onEvent("zhibo_list_dy");
                } else if (categoryArray[position].equals("电视机")) {
                    MobclickAgent.onEvent(MyApplication.context, "zhibo_list_dsj");
                    Lotuseed.onEvent("zhibo_list_dsj");
                } else if (categoryArray[position].equals("体育")) {
                    MobclickAgent.onEvent(MyApplication.context, "zhibo_list_ty");
                    Lotuseed.onEvent("zhibo_list_ty");
                } else if (categoryArray[position].equals("综艺")) {
                    MobclickAgent.onEvent(MyApplication.context, "zhibo_list_zy");
                    Lotuseed.onEvent("zhibo_list_zy");
                } else if (categoryArray[position].equals("少儿")) {
                    MobclickAgent.onEvent(MyApplication.context, "zhibo_list_se");
                    Lotuseed.onEvent("zhibo_list_se");
                } else if (categoryArray[position].equals("生活与科教")) {
                    MobclickAgent.onEvent(MyApplication.context, "zhibo_list_sh");
                    Lotuseed.onEvent("zhibo_list_sh");
                }
            }
        }
    };

    float mDownPos = -1;
    float mDeltaY = 0;
    boolean flipUp = false;

}
