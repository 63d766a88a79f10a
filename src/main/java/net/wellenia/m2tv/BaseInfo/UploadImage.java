/*
 * Describes an image upload: user, file name, size, byte range and raw image bytes, which
 * BaseAction.startUploadImage hands to SynUploadImage.
 */
package net.wellenia.m2tv.BaseInfo;

import java.util.ArrayList;

import net.wellenia.dazzle.data.EntityInterface;

public class UploadImage extends BaseInfo {

	public String userid;
	public String filerange;
	public String filename;
	public String filesize;
	public byte[] imageByte;
	@Override
	public ArrayList<EntityInterface> getData() {
		return null;
	}

}
