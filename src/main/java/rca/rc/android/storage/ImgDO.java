/*
 * Pairs an image URL string with its raw bytes, which are null by default.
 */
package rca.rc.android.storage;

public class ImgDO {
	public String imgUrl = "";
	public byte[] imgData = null;
}
