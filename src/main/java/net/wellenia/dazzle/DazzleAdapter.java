package net.wellenia.dazzle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import net.wellenia.dazzle.data.EntityInterface;

/*
 * extends BaseAdapter
 * */
public class DazzleAdapter extends BaseAdapter {
    /*
	 * This ArrayList is a array of EntityInterface
	 * */
    private ArrayList<EntityInterface> mArrayList = null;
    /*
	 * ViewInterface for getView
	 * */
    private ViewInterface mViewInterface = null;

    /*
	 * Set ArrayList of entity , and the view of items that have to show
	 * viewInterface - DazzleAdapter.ViewInterface
	 * return - none
	 * */
    public DazzleAdapter(ArrayList<EntityInterface> arrayList, 
    		ViewInterface viewInterface)
    {
    	// The list is kept by reference, so callers should call notifyDataSetChanged after
    	// changing it.
    	mArrayList = arrayList;
    	mViewInterface = viewInterface;
    }
    
    /**
     * Swapping the list does not refresh the view on its own.
     */
    public void setmArrayList(ArrayList<EntityInterface> mArrayList) {
		this.mArrayList = mArrayList;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// A null list throws here, so a list must be set before the adapter is attached.
		return mArrayList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public EntityInterface getItem(int position) {
		return mArrayList.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are not stable across inserts or removals.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public  View getView(int index, View convertView, ViewGroup arg2) {
		// Row creation and convertView reuse are left to the ViewInterface, which receives the
		// entity at this index.
		return mViewInterface.getView(index, mArrayList.get(index), 
				convertView, arg2);
	}
	
	/*
	 * ViewInterface for DazzleAdapter
	 * do something before show view
	 * */
	public interface ViewInterface
	{
		/*
		 * parm: index - Index of item in ArrayList
		 * parm: entityInterface - EntityInterface of DazzleAdapter
		 * parm: view - the view will show
		 * parm: groupView - parent view
		 * return : View -  the view will show
		 * */
		View getView(int index, EntityInterface entityInterface, 
					View view, ViewGroup groupView);
	}
}
