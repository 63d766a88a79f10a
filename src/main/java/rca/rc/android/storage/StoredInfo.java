/*
 * Plain holder for the pos and length pair that ImgStorage reads and writes.
 */
package rca.rc.android.storage;

public class StoredInfo {
	//图片记录在单文件中的位置
	public long pos;
	//图片记录在单文件中的大小
	public long length;
}
