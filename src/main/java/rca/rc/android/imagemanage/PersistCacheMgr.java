/*
 * Declares an empty public class with no fields or methods.
 */
package rca.rc.android.imagemanage;

public class PersistCacheMgr
{

}
