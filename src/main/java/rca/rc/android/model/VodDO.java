/*
 * Serializable and cloneable record whose fields start empty, zero, false or null.
 */
package rca.rc.android.model;

import java.io.Serializable;
import java.util.List;

public class VodDO implements Serializable , Cloneable {
	
	private static final long serialVersionUID = -5761088170272071402L;
	
	    /**
	     * super.clone makes a shallow copy: albums, mediaFiles, episodes and links are shared with
	     * the original, so changing their contents shows in both objects.
	     */
	    public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
		public String actors = "";
		public int id = 0;
		public String name = "";
		public String language = "";
		public String program_type = "";
		public String release_year = "";
		public String standard_price = "";
		public String description = "";
		public String director = "";
		public String duration = "";
		public String episodes_num = "";
		public int fav_count = 0;
		public List<AlbumDO> albums = null;
		public List<MediaFilesDO> mediaFiles = null;
		public boolean deleted = false;
		
		public String platform = "2";   // 0 iphone 1 ipad 2 android 4 tv
		public String contentid = "";
		
		public String type = "";//该字段如果无值，则从MediaFiles下取;
		public String bitrate = "";//该字段如果无值，则从MediaFiles下取;
		public String folder_id = "";
		public String vplay = "";//断点播放时间
		public long favId = 0;
		public int cateId = 0;
		public String classId = "";
		public String poster = "";
		/**
		 * episodes and links start null rather than as empty arrays, so callers must check before
		 * indexing.
		 */
		public String[] episodes = null;//分集情况
		public String[] links = null;
		public String playerId = "";//播放地址ID
		public String postLarge = "";//大图头片url
		public String cateName = "";//点播频道
		public String coverPoster = "";//原图
}
