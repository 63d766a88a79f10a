/*
 * Display subclass with no behaviour of its own; RotationBox creates it for style 1.
 */
package net.wellenia.tv.layout;

import android.content.Context;

import net.wellenia.tv.layout.part.Display;

public class DisplayList extends Display {
	
	
	public DisplayList(Context context) {
		super(context);
	}

}
