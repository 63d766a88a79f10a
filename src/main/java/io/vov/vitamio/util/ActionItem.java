/*
 * Holds the title text that SetPopup shows for one grid entry.
 */
package io.vov.vitamio.util;

public class ActionItem {
	public CharSequence mTitle;

	public ActionItem(CharSequence title) {
		mTitle = title;
	}

}
