/*
 * Display subclass with no behaviour of its own; RotationBox creates it for style 0.
 */
package net.wellenia.tv.layout;

import android.content.Context;

import net.wellenia.tv.layout.part.Display;

public class DisplayIcon extends Display {
	
	
	public DisplayIcon(Context context) {
		super(context);
	}
}
