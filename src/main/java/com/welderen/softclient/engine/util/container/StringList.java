/*
 * A typed list of strings that DataEntity recognizes when it walks stored values.
 */
package com.welderen.softclient.engine.util.container;

import java.util.ArrayList;

public class StringList extends ArrayList<String> {
	
	private static final long serialVersionUID = 1L;

}
