/*
 * Holds one key and value string pair, each empty by default, as read from the data table.
 */
package rca.rc.android.storage;

public class DataDO {
	public String dataKey = "";
	public String dataValue = "";
}
