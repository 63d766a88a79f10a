/*
 * Supplies full-width poster images to a gallery and makes a list of two or more items look
 * endless by repeating it. getCount reports a very large count, and getView folds each position
 * back onto the list with a modulo. Each image is sized from the screen width and loaded through
 * the shared ImageMgr.
 */
package rca.rc.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nornezo.platform.bean.Column;

import java.util.List;

import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.VodDO;
import rca.rc.android.util.Constants;
import rca.rc.android.util.Tools;

public class DibbleGalleryAdapter extends BaseAdapter {

    int size = 0;

    Context mContext;
    Handler handler = null;
    private String selectedName = "";

    private List<VodDO> vodList = null;
    private int index = 0;

    private ImageMgr mImageMgr = null;
    
    int singleWidth = 0;

    public DibbleGalleryAdapter(Context cnt, List<VodDO> list, Handler hand, ImageMgr imageMgr) {
        mContext = cnt;
        vodList = list;

        if (vodList != null) {
            size = vodList.size();
        } else {
            size = 0;
        }

        handler = hand;
        
        mImageMgr = imageMgr;
        
        // The image width is the screen width less 20dp, computed once when the adapter is built.
        singleWidth = Constants.screen_width - Tools.dip2px(MyApplication.context, 20);
    }

    @Override
    public int getCount() {
        // With two or more items, 10000 positions let the gallery scroll on and on. With zero or
        // one item the real count is used, so a single poster does not repeat.
        return size > 1 ? (10000) : size;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<Column> lists) {

    }

    public void setSelectedName(String name) {
        this.selectedName = name;
    }

    public void setIndex(int ind) {
        this.index = ind;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int pos = position;

        if (size > 1) {
            // Maps the virtual position onto the list; for example, with 3 items, position 7 shows
            // item 1.
            pos = position % size;
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dibble_gallery_item, null);
        }

        if (vodList != null) {
            ImageView img = (ImageView) convertView.findViewById(R.id.dibble_gallery_img);
            // The height is 11/20 of the width plus 1/6 of the width plus 3dp, using integer
            // division. For a width of 1000px that is 550 + 166 = 716px plus 3dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(singleWidth, singleWidth * 11 / 20
                    + singleWidth / 6 + Tools.dip2px(MyApplication.context, 3));
            lp.topMargin = Tools.dip2px(MyApplication.context, 10);
            img.setLayoutParams(lp);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            
            // An empty coverPoster clears whatever image the recycled view already showed.
            if (!vodList.get(pos).coverPoster.equals("")) {
                // The tag is set before the image node is queued on the shared image manager.
                img.setTag("cover_new");
                mImageMgr.setImageNode("http://images.example/" + vodList.get(pos).coverPoster, img);
                mImageMgr.downloadImage();
            } else {
                img.setImageDrawable(null);
            }
        }

        return convertView;
    }
}
