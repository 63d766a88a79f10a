/*
 * Pairs a View with untyped data and a URL string.
 */
package rca.rc.android.model;

import android.view.View;

public class ImageViewHolder {
	
	public View view = null;
	
	public Object data = null;
	
	public String url = "";	
}
