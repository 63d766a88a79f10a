/*
 * Feeds a vertical list in which row 0 is a header and every later row shows one group of
 * programmes from mList. The header is either a cover page built from the cover list or an
 * invisible placeholder, depending on the mode chosen with setDataModel. Rows share one click
 * listener on their "more" area. That listener reads the row position from the view's tag and
 * opens a detail panel for the group. The header view is tagged with the shared sentinel object
 * first, which lets getView tell a recycled header apart from a recycled group row.
 */
package rca.rc.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import rca.rc.andriod.R;
import rca.rc.android.component.DibbleDetailAllLayout;
import rca.rc.android.component.MyAlertDialog;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyHorizontalScrollView;
import rca.rc.android.component.MyImagePageLayout;
import rca.rc.android.component.MyListDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.VodDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.requestbuild.PlayBuild;
import rca.rc.android.requestbuild.VodsListBuild;

/**
 * 主界面每个内容块显示的适配器
 * 
 * 
 */
public class DibbleAllAdapter extends BaseAdapter {

    /**
     * Model values accepted by setDataModel: gallery_model hides the header, and coverflow_model
     * shows the cover page there.
     */
    public static final int gallery_model = 0; // 滚动图ListView
    public static final int coverflow_model = 1; // CoverFlow

    /**
     * Always one more than the number of groups, because row 0 is the header.
     */
    private int size = 0;

    private LayoutInflater mInflater = null;
    private List<List<VodDO>> mList = null;
    private ImageMgr mImageMgr = null;

    private boolean initial = true;

    /**
     * Sentinel tag placed on the header view; no ViewHolder ever equals it, so the identity check
     * in getView works.
     */
    private Object first = null;
    private VodsGalleryAdapter galleryAdapter = null;
    private Gallery gallery = null;
    private String[] galleryStr = null;
    private boolean isGallery = false;

    private Handler handler = null;
    private String[] ids = null;
    private VodsListBuild vBuild = null;
    private List<VodDO> clist = null;
    private int lastClickId = 0;
    private long lastClickTime = 0;
    private PlayBuild playBuild = null;
    private HttpRequest request = null;
    private Handler hd = null;
    private MyDialog dialog = null;
    private Context cont = null;
    private PlayInterface playCont = null;
    private AlertDialog.Builder builder = null;
    private MediaPlayer mMediaPlayer = null;
    private ImageMgr mPersistImageMgr = null;
    private boolean change = false;
    private AlertDialog dlg = null;
    HttpRequest galleryRequest = null;

    private MyAlertDialog ddialog = null;
    private MyListDialog listdialog = null;
    private VodDO selectData = null;

    private String title = "";
    private int id = 0;

    public DibbleAllAdapter(LayoutInflater inflater, ImageMgr imageMgr, ImageMgr persistImageMgr, Handler handler,
            List<List<VodDO>> list, VodsListBuild build, List<VodDO> coverList, Context context, PlayInterface playcont) {
        mInflater = inflater;
        mList = list;
        mImageMgr = imageMgr;
        mPersistImageMgr = persistImageMgr;
        hd = handler;

        // A null list still yields one row, so the header is shown with no groups below it.
        if (mList != null) {
            size = mList.size() + 1;
        } else {
            size = 1;
        }

        first = new Object();
        vBuild = build;
        clist = coverList;
        cont = context;
        playCont = playcont;

        // Placeholder returned at position 0 in gallery mode. It is GONE so the header takes no
        // space.
        tempView = new View(cont);
        tempView.setVisibility(View.GONE);
    }

    @Override
    public int getCount() {
        return size;
    }

    public void setData(List<List<VodDO>> list) {
        mList = list;

        if (mList != null) {
            size = mList.size() + 1;
        } else {
            size = 1;
        }
    }

    public void setScrolling() {
        initial = false;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public PlayBuild getBuild() {
        return this.playBuild;
    }

    public void setCoverFlow(List<VodDO> list) {
        clist = list;
    }

    public void setGalleryData(String[] str, String[] ids, boolean chg) {
        galleryStr = str;
        this.ids = ids;
        change = chg;
    }

    /**
     * Any value other than the two model constants leaves the current mode unchanged.
     */
    public void setDataModel(int model) {
        if (model == gallery_model) {
            isGallery = true;
        } else if (model == coverflow_model) {
            isGallery = false;
        }
    }

    /**
     * fst and lst are not used; cover images are requested only when the cover page exists and the
     * adapter is not in gallery mode.
     */
    public void downloadImg(int fst, int lst) {
        if (myImagePages != null && !isGallery) {
            myImagePages.downloadImg();
        }
    }

    /**
     * Runs only in gallery mode, where the cover page is not shown.
     */
    public void recycle() {
        if (myImagePages != null && isGallery) {
            myImagePages.recycle();
        }
    }

    public void clear() {
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    View coverView = null;
    View tempView = null;

    MyImagePageLayout myImagePages = null;
    LinearLayout.LayoutParams par = null;
    LinearLayout.LayoutParams par1 = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (position == 0) {
            if (!isGallery) {
                // The cover page is inflated once and reused on every call at position 0. It gets
                // clist from the first inflation, so a later setCoverFlow call does not reach it.
                if (coverView == null) {
                    coverView = mInflater.inflate(R.layout.dibble_cover_new, null);

                    myImagePages = (MyImagePageLayout) coverView.findViewById(R.id.dibble_cover_new_ly);
                    myImagePages.init(cont, clist, mImageMgr);
                }

                convertView = coverView;
            } else {
                if (tempView == null) {
                    tempView = new View(cont);
                    tempView.setVisibility(View.GONE);
                }

                convertView = tempView;
            }

            // Marks this view as the header so that a recycled copy is not cast to ViewHolder in
            // the branch below.
            convertView.setTag(first);
        } else {
            // A view tagged with first is a header, so a fresh row is inflated instead of reusing
            // it.
            if (convertView != null && convertView.getTag() != first) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.dibble_item_all, null);

                viewHolder.myImagePages = (DibbleDetailAllLayout) convertView.findViewById(R.id.dibble_item_all_ly);
                viewHolder.horizontalScrollView = (MyHorizontalScrollView) convertView
                        .findViewById(R.id.dibble_item_all_hs);
                viewHolder.name = (TextView) convertView.findViewById(R.id.dibble_item_all_name);
                viewHolder.more = (RelativeLayout) convertView.findViewById(R.id.dibble_more_ly);

                convertView.setTag(viewHolder);
            }

            // The position is stored on the "more" view because the shared listener has no other
            // way to know which group was clicked.
            viewHolder.more.setTag(position);
            viewHolder.horizontalScrollView.setData(mList.get(position - 1));
            viewHolder.horizontalScrollView.setImageMgr(mImageMgr);
            viewHolder.more.setOnClickListener(click);
            // The section name is taken from the group's first item, so each group must hold at
            // least one item.
            viewHolder.name.setText(mList.get(position - 1).get(0).program_type);
            
            // A recycled row still holds the previous group's images, so it is cleared before the
            // new group is bound.
            viewHolder.myImagePages.setImageViewNull();
            viewHolder.myImagePages.init(cont, mList.get(position - 1), mImageMgr);
        }

        return convertView;
    }
    
    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            int pos = (Integer) arg0.getTag();
            Bundle bd = new Bundle();
            // The list position is one ahead of the group index because of the header; for
            // example, tapping "more" at position 3 reads mList.get(2). The category id and name
            // come from that group's first item.
            bd.putInt("dibble_detail_more_id", mList.get(pos - 1).get(0).cateId);
            bd.putString("dibble_detail_more_name", mList.get(pos - 1).get(0).program_type);
            bd.putString("dibble_detail_more_title", title);

            PanelManage.getInstance().PushView(29, bd);
        }
    };

    /**
     * Caches the child views of a group row so that rebinding skips findViewById.
     */
    class ViewHolder {
        DibbleDetailAllLayout myImagePages = null;
        MyHorizontalScrollView horizontalScrollView = null;
        TextView name = null;
        RelativeLayout more = null;
    }
}
