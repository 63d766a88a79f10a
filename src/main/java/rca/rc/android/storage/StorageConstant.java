/*
 * Holds two public, mutable database name strings and one version constant.
 */
package rca.rc.android.storage;

public class StorageConstant {
	public static String IMG_DB_NAME = "wy_img_db";
	public static String DATA_DB_NAME = "wy_data_db";
	
	public static final int DB_VERSION = 1;
}
