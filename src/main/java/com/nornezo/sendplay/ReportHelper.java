/*
 * Empties the report queue in ReportDatabase by POSTing each stored report from a background
 * AsyncTask and deleting every row the server accepts. getInstance returns one shared instance and
 * keeps the latest Context. start launches a task unless one is marked running. When the task ends
 * with rows still queued, it posts REPORT_AGAIN_WHAT to the Handler, which calls start again.
 */
package com.nornezo.sendplay;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.nornezo.platform.bean.ReportBean;
import com.nornezo.platform.database.ReportDatabase;
import com.nornezo.platform.httpconnect.WasuWebUtils;
import com.nornezo.platform.util.WasuLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReportHelper {

	private static final String TAG = "ReportHelper";
	
	private static final int REPORT_AGAIN_WHAT=9;
	/**
	 * Pause in milliseconds after each POST, so 10 queued reports take at least 5 seconds on top
	 * of the requests themselves.
	 */
	private static final int DELAYMILLIS=500;

	private static ReportHelper mInstance;
	/**
	 * Overwritten on every getInstance call, so database work uses whichever Context was passed
	 * last.
	 */
	private static Context mContext = null;
	/**
	 * Set in onPreExecute and cleared in onPostExecute; start skips launching a new task while it
	 * is true.
	 */
	private boolean mRunning = false;
	private ReportAsyncTask mReportTask = null;
	
	/**
	 * Built without a Looper argument, so retries run start on the Looper of the thread that first
	 * created the singleton.
	 */
	private Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what==REPORT_AGAIN_WHAT)
			{
				start();
			}
		}
	};
	
	public static ReportHelper getInstance(Context context) {
		mContext = context;
		if (mInstance == null) {
			mInstance = new ReportHelper();
		}
		return mInstance;
	}

	public void start() {
		WasuLog.e(TAG, "report start......");
		if (!mRunning) {
			mReportTask = new ReportAsyncTask();
			mReportTask.execute("");
			WasuLog.e(TAG, "report execute......");
		}
	}

	private class ReportAsyncTask extends AsyncTask<String, Integer, String> {
		private List<ReportBean> mReportBeans;

		protected void onPreExecute() {
			WasuLog.i(TAG, "onPreExecute");
			mRunning = true;
			this.mReportBeans = new ArrayList<ReportBean>();
		}

		@Override
		protected String doInBackground(String... arg0) {
			WasuLog.i(TAG, "doInBackground");
			String last_a1=null;
			
		try{
			mReportBeans = ReportDatabase.getInstance(mContext).queryReports();
			if (mRunning && mReportBeans.size() > 0) {
				WasuLog.i(TAG, "mReportBeans size =" + mReportBeans.size());
				for (int i = 0; i < mReportBeans.size(); i++) {
					ReportBean bean = mReportBeans.get(i);
					reportData(bean);
					
					try
					{		
					Thread.sleep(DELAYMILLIS);
					}catch(InterruptedException e)
					{
					    e.printStackTrace();
					}
					
					WasuLog.i(TAG,  "mReportBeans times ="+times+"  rid="+ bean.getId()+" id=" + i);
					times++;
				}
			}
			else
			{
				last_a1="OK";
			}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			last_a1="OK";
			return last_a1;
		}
		

		@Override
		protected void onPostExecute(String last_a13) {
			WasuLog.i(TAG, "last a value is"+last_a13);
			mRunning = false;
			// Rows that failed stay in the table, so while the count is above zero another pass
			// starts; a report that keeps failing is retried on every pass.
			int report_count=ReportDatabase.getInstance(mContext).queryReportCount();
			if(report_count>0)
			{
				Message msg=new Message();
				msg.what=REPORT_AGAIN_WHAT;
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * Deletes the row only when the response is non-empty and contains the "code":"0" marker
		 * or the literal phrase in the second check; failures and caught exceptions leave the row
		 * queued for a later pass.
		 */
		private boolean reportData(ReportBean reportBean)			
		{
			if (reportBean != null) {
				WasuWebUtils wasuWebUtils = new WasuWebUtils();
				WasuLog.i(TAG, "wasulogin report=" + reportBean.toString());
				try {
					String result = WasuWebUtils.doPost(
							reportBean.getServerurl(), "UTF-8", reportBean
									.getValue().getBytes(), 30000, 30000);
					WasuLog.i(TAG, "wasulogin result=" + result);
					if (result != null
							&& result.length() > 0
							&& (result.contains("code\":\"0") || result
									.contains("不符规范"))) {
						ReportDatabase.getInstance(mContext).deleteReport(
								reportBean.getId());
						WasuLog.i(TAG, "report success");
						return true;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			WasuLog.i(TAG, "report fail");
			return false;
		}
	}
	
	private int times=0;
}
