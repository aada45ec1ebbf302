/*
 * Fetches the FAQ list from the server once, on creation, and hands the "data" array to
 * AdaptorFaqsListview, shown under a header bubble titled with the pre_frec string. The progress
 * dialog is shown after the request starts and dismissed in its callback. Any failure to parse the
 * reply or to read its "data" array shows the request-failed dialog.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obtaren.tag.adaptors.AdaptorFaqsListview;
import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.DialogCommon;
import com.obtaren.utils.OnThreadCompleted;
import com.obtaren.utils.PostGetRequestAsyncThread;
import com.obtaren.utils.ProgressDialogCustom;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityFaqs extends Activity implements View.OnClickListener{

	private ListView listViewFaqs;
	private AdaptorFaqsListview listAdaptor;

	private ProgressDialogCustom progressDialog;
	private ImageButton ibBack;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faqs);
		setScreenViews();	
		loadFaqs();	
	}

	private void setScreenViews() {
		listViewFaqs=(ListView) findViewById(R.id.lv_faqs);
		View header =  getLayoutInflater().inflate(R.layout.layout_header_bubble, listViewFaqs, false);
		// Passing false makes the header unselectable; it still takes list position 0, ahead of
		// the adapter rows.
		listViewFaqs.addHeaderView(header, null, false);
		listAdaptor=new AdaptorFaqsListview(this);
		listViewFaqs.setAdapter(listAdaptor);
		((TextView)header.findViewById(R.id.tv_text_title)).setText(getResources().getString(R.string.pre_frec));
		ibBack=(ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if (v == ibBack) {
			finish();
		}		
	}

	@SuppressLint("NewApi")
	private void loadFaqs(){//load data on thread
		try {
			String urlToCall=ApiUrls.getFaq();		
			AsyncTask<Void, Void, String> requestThread=new PostGetRequestAsyncThread(new OnThreadCompleted() {
				
				@Override
				public void onThreadCompleted(String result, int threadId) {
					// Dismissed before parsing, so a failed reply does not leave the dialog on
					// screen.
					if (progressDialog != null)
						progressDialog.dismiss();
					try {
						JSONObject resultJSon=new JSONObject(result);
						JSONArray faqsArray=resultJSon.getJSONArray("data");
						listAdaptor.setFaqs(faqsArray);
						
						
					} catch (Exception e) {
						// Reached when the result is not JSON or has no "data" array.
						new DialogCommon(ActivityFaqs.this, getResources().getString(R.string.request_failed)).show();
					}
				}
			}, null, urlToCall, 123);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				requestThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else {
				requestThread.execute((Void[]) null);
			}
			// The dialog is created once and reused; it is shown only after the request has been
			// started.
			if (progressDialog == null) {
				progressDialog = new ProgressDialogCustom(this);
			}
			progressDialog.show();
		} catch (Exception e) {

		}
	}



}
