/*
 * Shows search results as rows, each with a name, a description and a poster loaded through
 * ImageMgr. Every bind attaches a click listener that first sends an empty message to the given
 * handler. The listener then pushes a detail panel, passing the row's id as a string and the VodDO
 * itself in a Bundle. The row count is kept in size and is updated only by the constructor and by
 * setData.
 */
package rca.rc.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import rca.rc.andriod.R;
import rca.rc.android.component.MyImagePageLayout;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.VodDO;
import rca.rc.android.panel.PanelManage;

/**
 * 搜索到的数据适配器
 * 
 * 
 */
public class DibbleSearchAdapter extends BaseAdapter {

    private int size = 0;

    private LayoutInflater mInflater = null;
    private List<VodDO> mList = null;
    private ImageMgr mImageMgr = null;
    private Handler handler = null;

    private Context cont = null;

    public DibbleSearchAdapter(LayoutInflater inflater, ImageMgr imageMgr, List<VodDO> list, Context context,
            Handler hand) {
        mInflater = inflater;
        mList = list;
        mImageMgr = imageMgr;

        // A null list yields zero rows, so getView is never asked for a position.
        if (mList != null) {
            size = list.size();
        } else {
            size = 0;
        }

        cont = context;
        handler = hand;
    }

    @Override
    public int getCount() {
        return size;
    }

    public void setData(List<VodDO> list) {
        mList = list;

        if (mList != null) {
            size = list.size();
        } else {
            size = 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    MyImagePageLayout myImagePages = null;
    HorizontalScrollView horizontalScrollView = null;

    LinearLayout.LayoutParams par = null;
    LinearLayout.LayoutParams par1 = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.dibble_search_item, null);

            viewHolder.search_pic = (ImageView) convertView.findViewById(R.id.dibble_search_item_pic);
            viewHolder.search_name = (TextView) convertView.findViewById(R.id.dibble_search_item_name);
            viewHolder.cateName = (TextView) convertView.findViewById(R.id.dibble_search_item_cate);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The placeholder background is set on every bind, before any poster load is queued, so a
        // recycled row starts from the default picture.
        viewHolder.search_pic.setBackgroundResource(R.drawable.rainbow_dibble);

        // The position must be below mList.size(); a null entry still gets a row but keeps
        // whatever text the recycled view had.
        final VodDO data = mList.get(position);

        if (data != null) {
            viewHolder.search_name.setText(data.name);

            viewHolder.cateName.setText(data.description);

            // A poster is loaded only when it is not null, not empty and not the literal text
            // "null".
            if (data.poster != null && !data.poster.equals("") && !data.poster.equals("null")) {
                mImageMgr.setImageNode(data.poster, viewHolder.search_pic);
                mImageMgr.downloadImage();
            }
        }

        // A new listener is set on each bind so it holds this row's data. If data is null, a click
        // does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (data == null) {
                    return;
                }
                // The handler is messaged before the new panel is pushed.
                handler.sendEmptyMessage(123126789);

                Bundle bd = new Bundle();
                // The numeric id is turned into a string by concatenation; for example, 42 becomes
                // "42".
                bd.putString("schedule_id", data.id + "");
                bd.putSerializable("dibble_detail", data);

                PanelManage.getInstance().PushView(7, bd);
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView search_pic = null;
        TextView search_name = null;
        TextView cateName = null;
        TextView subCateName = null;
    }
}
