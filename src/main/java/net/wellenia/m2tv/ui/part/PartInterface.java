/*
 * Contract for parts that supply their View through getView.
 */
package net.wellenia.m2tv.ui.part;

import android.view.View;

public interface PartInterface {
	
	public View getView();
}
