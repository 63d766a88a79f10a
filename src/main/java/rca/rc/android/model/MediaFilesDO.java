/*
 * Serializable record of four strings, so play length and bit rate are text and need parsing for
 * arithmetic.
 */
package rca.rc.android.model;

import java.io.Serializable;

public class MediaFilesDO implements Serializable {
	
	private static final long serialVersionUID = -7019895976957829941L;
	
	public String bit_rate = "";
	public String relative_ppvids = "";
	public String play_length = "";
	public String tag = "";

}
