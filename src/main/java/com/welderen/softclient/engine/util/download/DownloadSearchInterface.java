/*
 * Checks whether a resource is already stored locally and whether external storage is mounted.
 */
package com.welderen.softclient.engine.util.download;

public interface DownloadSearchInterface {
	public boolean matchSameLocalVideo(String downloadUrl,int videoTypeFlag);
	public boolean isExistSDCard();
}
