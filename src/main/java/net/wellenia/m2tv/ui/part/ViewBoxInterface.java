/*
 * Contract for views that can be told to refresh through refreshView.
 */
package net.wellenia.m2tv.ui.part;

public interface ViewBoxInterface {
	public void refreshView();
}
