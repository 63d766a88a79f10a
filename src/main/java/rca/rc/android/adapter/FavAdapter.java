package rca.rc.android.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.andriod.R;
import rca.rc.android.imagemanage.ImageCache;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.VodDO;

/**
 * Lists favourite programmes with a name, a description and one picture per row. The picture comes
 * from the first album's thumbnail when albums is set, and otherwise from the poster. getView
 * records in map the ImageView last bound at each position. Until setScrolling is called, getView
 * queues downloads directly. After that it only shows cached bitmaps or a placeholder, and
 * downloadImg must be called with the visible range to fetch the rest. clear drops map, so neither
 * getView nor downloadImg may run after it.
 */
public class FavAdapter extends BaseAdapter {

    private int size = 0;

    private LayoutInflater mInflater = null;
    private List<VodDO> mList = null;
    private ImageMgr mImageMgr = null;
    /**
     * Maps a list position to the ImageView last bound there, so downloadImg can reach the views
     * currently on screen.
     */
    private Map<Integer, ImageView> map = null;

    /**
     * True until setScrolling is called; it decides whether getView starts downloads itself.
     */
    private boolean initial = true;

    private boolean mPageEnd = false;

    private Handler handler = null;

    ImageCache cache = null;

    public FavAdapter(LayoutInflater inflater, ImageMgr imageMgr, Handler handler, List<VodDO> list,
            View firstView) {
        mInflater = inflater;
        mList = list;
        mImageMgr = imageMgr;
        this.handler = handler;

        // A null list leaves size at 0, so no rows are shown.
        if (mList != null) {
            size = mList.size();
        }

        map = new HashMap<Integer, ImageView>();

        cache = ImageCache.getInstance();
    }

    @Override
    public int getCount() {
        return size;
    }

    public void setData(List<VodDO> list) {
        mList = list;

        if (mList != null) {
            size = mList.size();
        } else {
            size = 0;
        }
    }

    public void setScrolling() {
        initial = false;
    }

    /**
     * The start of the range is widened by two rows when it is above 1; for example, fst 5 and lst
     * 9 load rows 3 to 9, while fst 0 or 1 is left as is.
     */
    public void downloadImg(int fst, int lst) {
        if (fst > 1) {
            fst = fst - 2;
        }
        if (mList != null) {
            for (int i = fst; i <= lst; i++) {
                // An index is used only when it is below both the list size and the number of
                // entries in map.
                if (i < mList.size() && i < map.size()) {
                    // The album branch needs at least one album and a non-empty thumbnail; an
                    // empty thumbnail loads nothing.
                    if (mList.get(i).albums != null && !mList.get(i).albums.get(0).thumb_url.equals("")) {
                        mImageMgr.setImageNode("http://images.example/" + mList.get(i).albums.get(0).thumb_url,
                                map.get(i));
                        mImageMgr.downloadImage();
                    } else if (mList.get(i).albums == null && mList.get(i).poster != null
                            && !mList.get(i).poster.equals("") && !mList.get(i).poster.equals("null")) {
                        mImageMgr.setImageNode(mList.get(i).poster, map.get(i));
                        mImageMgr.downloadImage();
                    }
                }
            }
        }
    }

    /**
     * Stops the shared image manager.
     */
    public void lockImageDownload() {
        mImageMgr.stop();
    }

    public void clear() {
        if (map != null) {
            map.clear();
            map = null;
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

    public void setPageEnd(boolean pageEnd) {
        mPageEnd = pageEnd;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.dibble_item, null);

            viewHolder.dibble_pic = (ImageView) convertView.findViewById(R.id.dibble_item_pic);
            viewHolder.dibble_arraw = (ImageView) convertView.findViewById(R.id.dibble_item_arraw);
            viewHolder.fav_icon = (ImageView) convertView.findViewById(R.id.dibble_item_fav_pic);
            viewHolder.fav_num = (TextView) convertView.findViewById(R.id.dibble_item_fav_num);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.dibble_item_desc);
            viewHolder.name = (TextView) convertView.findViewById(R.id.dibble_item_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The favourite icon and count are hidden on every row.
        viewHolder.fav_icon.setVisibility(View.INVISIBLE);
        viewHolder.fav_num.setVisibility(View.INVISIBLE);

        final VodDO data = mList.get(position);

        if (data != null) {
            viewHolder.name.setText(data.name);
            viewHolder.desc.setText(data.description);

            // The ImageView's tag holds the URL it should show; rows with no picture get an empty
            // tag so a recycled view drops its old URL.
            if (data.albums != null) {
                viewHolder.dibble_pic.setTag("http://images.example/" + data.albums.get(0).thumb_url);
                map.put(position, viewHolder.dibble_pic);
            } else {
                if (data.poster != null && !data.poster.equals("") && !data.poster.equals("null")) {
                    viewHolder.dibble_pic.setTag(data.poster);
                    map.put(position, viewHolder.dibble_pic);
                } else {
                    viewHolder.dibble_pic.setTag("");
                    map.put(position, viewHolder.dibble_pic);
                }
            }

            // Before scrolling starts, each bind resets to the placeholder and queues its own
            // download.
            if (initial) {
                viewHolder.dibble_pic.setImageResource(R.drawable.rainbow_dibble);

                if (data.albums != null) {
                    mImageMgr
                            .setImageNode("http://images.example/" + data.albums.get(0).thumb_url, viewHolder.dibble_pic);
                    mImageMgr.downloadImage();
                } else {
                    if (data.poster != null && !data.poster.equals("") && !data.poster.equals("null")) {
                        mImageMgr.setImageNode(data.poster, viewHolder.dibble_pic);
                        mImageMgr.downloadImage();
                    }
                }
            } else {
                // Once scrolling has started, only an already cached bitmap is shown and nothing
                // is downloaded here.
                Bitmap bm = null;

                if (data.albums != null) {
                    bm = cache.getCache("http://images.example/" + data.albums.get(0).thumb_url, false);
                } else {
                    if (data.poster != null && !data.poster.equals("") && !data.poster.equals("null")) {
                        bm = cache.getCache(data.poster, false);
                    }
                }

                // A missing or recycled bitmap falls back to the placeholder picture.
                if (bm != null && !bm.isRecycled()) {
                    viewHolder.dibble_pic.setScaleType(ImageView.ScaleType.FIT_XY);
                    viewHolder.dibble_pic.setImageBitmap(bm);
                } else {
                    viewHolder.dibble_pic.setImageResource(R.drawable.rainbow_dibble);
                }
            }
        }

        return convertView;
    }

    class ViewHolder {
        ImageView dibble_pic = null;
        ImageView fav_icon = null;
        ImageView dibble_arraw = null;
        TextView fav_num = null;
        TextView name = null;
        TextView desc = null;
    }
}
