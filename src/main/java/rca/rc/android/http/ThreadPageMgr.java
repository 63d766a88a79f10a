package rca.rc.android.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs each registered Runnable on a new thread, at most 20 at once; extra ones wait in FIFO
 * order.
 */
public class ThreadPageMgr 
{
	private static final int Max_Thread = 20;
	private static ThreadPageMgr threadMgr = null;
	private static List<Runnable> waitRunnablelist = new ArrayList<Runnable>();
	private static HashMap<Runnable, Thread> runThreadList = new HashMap<Runnable, Thread>();
	private static List<Thread> waitThreadlist = new ArrayList<Thread>();
	private static List<Thread> allThreadList = new ArrayList<Thread>();
	private ThreadPageMgr()
	{
		
	}
	
	public synchronized static ThreadPageMgr shareInstance()
	{
		if (threadMgr == null)
		{
			threadMgr = new ThreadPageMgr();
		}
		
		return threadMgr;
	}
	
	/**
	 * Registering a runnable that is running or waiting is a no-op.
	 */
	public synchronized void RegisterRunable(Runnable runnable)
	{
		if (runThreadList.containsKey(runnable) || waitRunnablelist.contains(runnable))
		{
			//"已经注册过此runnable"
			return;
		}
		waitRunnablelist.add(runnable);
        this.scheduleNext();
	}
	
	/**
	 * Starts at most one waiting runnable per call, and only when a slot is free.
	 */
	public synchronized void scheduleNext() 
	{
		if(waitRunnablelist.size() > 0 && runThreadList.size() < Max_Thread) 
		{
            // Get the next runnable from the pending queue and remove it.
            Runnable runnable = waitRunnablelist.remove(0);
            // Create a thread to perform the runnable execution and add it to the running queue.
            Thread thread = new Thread(runnable);
            thread.start();
            runThreadList.put(runnable, thread);
		}
	}

	/**
	 * Only removes bookkeeping, leaving the thread running; a slot freed here starts the next
	 * waiting runnable.
	 */
	public synchronized void RemoveRunable(Runnable runnable)
	{
		waitRunnablelist.remove(runnable);
		if (runThreadList.containsKey(runnable))
		{
			Thread thread = runThreadList.remove(runnable);
			this.scheduleNext();
		}
	}

	/**
	 * Like RemoveRunable but also interrupts the running thread.
	 */
	public synchronized void CancelRunable(Runnable runnable)
	{
		waitRunnablelist.remove(runnable);
		if (runThreadList.containsKey(runnable))
		{
			Thread thread = runThreadList.remove(runnable);
			try 
			{
				thread.interrupt();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			this.scheduleNext();
		}
	}
	
}
