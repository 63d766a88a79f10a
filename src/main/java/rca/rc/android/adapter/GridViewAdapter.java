/*
 * Shows a grid of bitmaps and marks the selected cells with an icon laid over the image. Selection
 * is held in selectIds, keyed by position, and callers reach it through getSelectIds. getView
 * reads it on every bind, so a cell shows the icon exactly when its position is a key.
 */
package rca.rc.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;

import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.util.Constants;
import rca.rc.android.util.Tools;

/**
 * 显示照片列表的适配器
 * 
 */
public class GridViewAdapter extends BaseAdapter {

    private List<Bitmap> bitmaps = null;
    private RelativeLayout.LayoutParams param = null;
    /**
     * Only the keys are read here; the values are not used by this adapter.
     */
    private HashMap<Integer, String> selectIds = null;

    private LayoutInflater mInflater;
    private Context c;

    private String album;

    public GridViewAdapter(Context context, int f, String name, List<Bitmap> btms) {
        mInflater = LayoutInflater.from(context);
        c = context;
        this.bitmaps = btms;
        album = name;
        // Each cell is a square a quarter of the screen width less 20dp wide; for example, on a
        // 1080px screen where 20dp is 60px, the side is 1020 / 4 = 255px.
        param = new RelativeLayout.LayoutParams((Constants.screen_width - Tools.dip2px(MyApplication.context, 20)) / 4,
                (Constants.screen_width - Tools.dip2px(MyApplication.context, 20)) / 4);

        selectIds = new HashMap<Integer, String>();
    }

    public HashMap<Integer, String> getSelectIds() {
        // Recreates the map if it is null, so callers always get a usable map.
        if (selectIds == null) {
            selectIds = new HashMap<Integer, String>();
        }

        return selectIds;
    }

    @Override
    public int getCount() {
        // The bitmap list must not be null.
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_row, null);

            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageItem);
            holder.imageIcon = (ImageView) convertView.findViewById(R.id.gridrow_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both views get the same size so the selection icon covers the whole image.
        holder.imageView.setLayoutParams(param);
        holder.imageIcon.setLayoutParams(param);

        holder.imageView.setImageBitmap(bitmaps.get(position));
        // The icon is set to visible or invisible on every bind because a recycled cell may have
        // belonged to a selected position.
        if (selectIds.containsKey(position)) {
            holder.imageIcon.setVisibility(View.VISIBLE);
        } else {
            holder.imageIcon.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView imageView = null;
        ImageView imageIcon = null;
    }
}
