/*
 * Runs one HTTP request off the main thread and reports the response text to an OnThreadCompleted
 * listener, tagged with the caller's threadId so one listener can tell several requests apart.
 */
package com.obtaren.utils;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class PostGetRequestAsyncThread extends AsyncTask<Void, Void, String> {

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
	public PostGetRequestAsyncThread(OnThreadCompleted  activityListener, ArrayList<NameValuePair> valuesList, String  url, int threadId ){

		this.activityListener = activityListener;
		this.valuesToPost = valuesList;
		this.url = url;
		this.threadId = threadId;
	}

	@Override
	protected String doInBackground( Void... voidParams ) {

		String response = null;
		try {

			// A non-null list makes this a POST with those pairs, and null makes it a GET; any
			// exception leaves the response null.
			if(valuesToPost != null){
				response = CustomHttpClient.executePost(url, valuesToPost);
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
			// Runs on the main thread; exceptions thrown by the listener are swallowed, and a null
			// listener discards the result.
			if(activityListener != null){
				if(isCancelled()){					
					activityListener.onThreadCompleted(null,threadId);
				}else{
					activityListener.onThreadCompleted(result,threadId);
				}
			}
		}catch(Exception exception){

		}

		super.onPostExecute(result);
	}
}
