/*
 * Serializable group of Program objects under one long date; the list starts null.
 */
package rca.rc.android.model;

import java.io.Serializable;
import java.util.List;

public class RecordingItemDO implements Serializable {
	
	private static final long serialVersionUID = -409053917362824941L;
	
	public long date = 0;
	public List<Program> programList = null;

}
