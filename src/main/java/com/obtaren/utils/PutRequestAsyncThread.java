/*
 * Runs one HTTP request off the main thread and reports the response text, tagged with the
 * caller's threadId, to an OnThreadCompleted listener; with values it sends a PUT instead of a
 * POST.
 */
package com.obtaren.utils;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class PutRequestAsyncThread extends AsyncTask<Void, Void, String> {

	private OnThreadCompleted activityListener;
	private ArrayList<NameValuePair> valuesToPost;
	private String url;
	private int threadId;
	
	/**
	 * Creating parameterized constructor, for initialize the attributes
	 * @param activityListener
	 * @param valuesList
	 * @param url
	 * @param threadId
	 */
	public PutRequestAsyncThread(OnThreadCompleted  activityListener, ArrayList<NameValuePair> valuesList, String  url, int threadId ){
		
		this.activityListener = activityListener;
		this.valuesToPost = valuesList;
		this.url = url;
		this.threadId = threadId;
	}
	
	@Override
	protected String doInBackground( Void... voidParams ) {

		String response = null;
		try {

			// A non-null list sends a PUT with those pairs, and null falls back to a GET; any
			// exception leaves the response null, and the listener then receives that null.
			if(valuesToPost != null){
				response = CustomHttpClient.executePut(url, valuesToPost);
			}else{
				response = CustomHttpClient.executeGet(url);
				
			} 

		} catch ( Exception generalException ) {

		}
		return response;
	}

	@Override
	protected void onPostExecute( String result ) {

		try{			
			// Called on the main thread; with a null listener the result is discarded, and
			// exceptions from the listener are swallowed.
			if(activityListener != null){	
				
				if(isCancelled()){
					
					activityListener.onThreadCompleted(null, threadId);
					
				}else{
					
					activityListener.onThreadCompleted(result, threadId);
				}
				
			}
		}catch(Exception exception){

		}

		super.onPostExecute(result);
	}
}
