package net.wellenia.m2tv.util.json;

/**
 * UAP check of the box named by the request header (friend_stb_id, access_id).
 */
public class UAPDataHandler extends DataHandler {

	public UAPDataHandler() {
		super("/m2tv/uapCheck");
	}
}
