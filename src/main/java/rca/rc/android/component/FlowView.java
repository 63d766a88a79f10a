package rca.rc.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * One waterfall tile: an image that knows its URL and column, so it can be recycled when scrolled
 * far away and downloaded again when it comes back.
 */
public class FlowView extends MyImageView {

	private String url = "";
	private int columnIndex = 0;

	public FlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}
}
