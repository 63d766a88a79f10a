/*
 * Base layout for content views; getCurrentScreen returns 0 unless a subclass overrides it.
 */
package net.wellenia.tv.layout.part;

import android.content.Context;
import android.widget.LinearLayout;

public class Display extends LinearLayout {
	
	public Display(Context context) {
		super(context);
	}
	
	public int getCurrentScreen()
	{
		return 0;
	}
	
	public interface ObtainViewInterface {
	}
}
