/*
 * Plain holder for an image entry; its fields have no initializers, so they start null or 0.
 */
package rca.rc.android.model;

import android.graphics.Bitmap;

import java.util.List;

public class ImageInfo {

		public String path;
		public Bitmap icon;
		public String displayName;
		public List tag;
		public int id;
		public String picturecount;
		
		
		public ImageInfo(){
			super();
		}
		

}
