/*
 * Holds an error code and description, defaulting to 0 and empty.
 */
package rca.rc.android.http;

public class RequestError 
{
	public int errorcode = 0;
	public String errorDes = "";
	public RequestError()
	{
		
	}
}
