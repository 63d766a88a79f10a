/*
 * Named priority levels counting up from 0 to 3, and the accessor tasks use to report theirs.
 */
package rca.rc.android.threadpool;

public interface Priority {

	public static final int PRIORITY_REALTIME	= 0;
	public static final int PRIORITY_HIGH		= PRIORITY_REALTIME + 1;
	public static final int PRIORITY_NORM		= PRIORITY_HIGH + 1;
	public static final int PRIORITY_IDLE		= PRIORITY_NORM + 1;
	
	public int getPriority();
}
