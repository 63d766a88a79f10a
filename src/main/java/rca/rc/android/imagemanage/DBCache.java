/*
 * Declares a class with no fields and only an empty public constructor.
 */
package rca.rc.android.imagemanage;

public class DBCache
{

	public DBCache()
	{
	}

}
