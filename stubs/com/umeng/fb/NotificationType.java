/*
 * Stand-in for the Umeng feedback SDK, which is not served by any registry: how new replies
 * would be announced.
 */
package com.umeng.fb;

public enum NotificationType {
	AlertDialog
}
