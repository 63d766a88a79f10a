/*
 * Serializable tree node: cities and districts nest further DistrictDO objects. No
 * serialVersionUID is declared, so Java derives one and any field change alters it.
 */
package rca.rc.android.model;

import java.io.Serializable;
import java.util.List;

public class DistrictDO implements Serializable {

	public String pNmae = "";
	public int pId = 0;
	public String pPostcode = "";
	public boolean directly = false;
	public List<DistrictDO> cities = null;
	public String cName = "";
	public int cId = 0;
	public String cPostcode = "";
	public List<DistrictDO> districts = null;
	public String dName = "";
	public int dId = 0;
	
	public int dis_sort = 0;
	public String dis_id = "";
}
