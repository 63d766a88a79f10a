/*
 * Sorts by ascending priority number, putting 0 before 3.
 */
package rca.rc.android.threadpool;

import java.util.Comparator;

public class PriorityComparator implements Comparator<Priority> {
	@Override
	public int compare(Priority object1, Priority object2) {
		int o1 = object1.getPriority();
		int o2 = object2.getPriority();
		// Comparing instead of subtracting avoids int overflow.
		return o1 > o2 ? 1 : (o1 < o2 ? -1 : 0);
	}
	
}
