/*
 * Serializable holder of one person's text details plus lists of Picture and VodDO; strings start
 * empty, both lists null.
 */
package rca.rc.android.model;

import java.io.Serializable;
import java.util.List;

public class ActorDO implements Serializable {

	private static final long serialVersionUID = 2588416999035124771L;
	
	public String avatar = "";
	public String birthday = "";
	public String birthplace = "";
	public String introduction = "";
	public String name = "";
	public String profession = "";
	public List<Picture> pictures = null;
	public List<VodDO> relativeOpus = null;
}
