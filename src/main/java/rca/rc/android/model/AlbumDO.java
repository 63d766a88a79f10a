/*
 * Serializable record of three URL strings and an int type, starting empty or zero.
 */
package rca.rc.android.model;

import java.io.Serializable;

public class AlbumDO implements Serializable {

	private static final long serialVersionUID = -4146042114836287711L;
	
	public String medium_url = "";
	public String thumb_url = "";
	public int type = 0;
	public String url = "";

}
