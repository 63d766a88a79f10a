package io.vov.vitamio;

import android.app.Activity;

/**
 * Stand-in for the Vitamio player's library check, which is not served. The stand-in player uses
 * the system's media player, so the libraries are always there.
 */
public class LibsChecker {

	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
