/*
 * AsyncTask that calls cllaBackRun on each HttpThread or SynUploadImage passed to execute, one
 * after another on its worker thread, reporting only through their listeners.
 */
package net.wellenia.m2tv.util.http;

import android.os.AsyncTask;

public class RunEngine extends AsyncTask<HttpInterface, String, Integer>
{
    
    public RunEngine(){}

    @Override
    protected Integer doInBackground(HttpInterface... params)
    {
	int len = params.length;
	for(int i=0; i<len; i++)
	{
	    if(params[i] instanceof HttpThread)
	    {
		((HttpThread) params[i]).cllaBackRun();
	    }else if(params[i] instanceof SynUploadImage)
	    {
		((SynUploadImage) params[i]).cllaBackRun();
	    }
	}
	return null;
    }

}
