package net.wellenia.m2tv.ui;

import android.view.View;

/**
 * ButtonList的数据适配器 参考ListAdapter
 * 
 */
public interface ButtonAdapter {
	/**
	 * @return The number of items owned by the ButtonList.
	 */
	int getCount();

	/**
	 * @param position
	 * 
	 * @return The data at the specified position.
	 */
	Object getItem(int position);

	/**
	 * @param position
	 * 
	 * @return The id of the item at the specified position.
	 */
	long getItemId(int position);

	/**
	 * 决定显示出来的组件
	 * 
	 * @param position
	 *            adapter中的位置
	 * @param parent
	 * 
	 * @return 返回是哪个viewbutton
	 */
	View getView(int position, ButtonList parent);
}
