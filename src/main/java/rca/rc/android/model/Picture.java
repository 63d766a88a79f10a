/*
 * Serializable pair of sizes and URLs as strings, with serialVersionUID fixed at 1.
 */
package rca.rc.android.model;

import java.io.Serializable;

public class Picture implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String medium_size = "";
	public String me_url = "";
	public String original_size = "";
	public String ori_url = "";

}
