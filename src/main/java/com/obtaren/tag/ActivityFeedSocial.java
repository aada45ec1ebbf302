/*
 * Shows the social media feed by fetching it with a Volley GSON request through RequestManager and
 * handing the feed list to FeedsListAdapter. The fetch runs once, on creation, with the progress
 * dialog shown; the response and error handlers both dismiss it. A reply that cannot be cast or
 * read shows the request-failed dialog, while a network error only closes the dialog. Row taps are
 * registered but do nothing.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtaren.tag.adaptors.FeedsListAdapter;
import com.obtaren.tag.models.ModelFeedsResponce;
import com.obtaren.tag.models.RequestManager;
import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.DialogCommon;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.ProgressDialogCustom;

import java.util.List;

public class ActivityFeedSocial extends Activity implements View.OnClickListener , AdapterView.OnItemClickListener{

	private ListView listViewFeeds;
	private FeedsListAdapter listAdapter;

	private ProgressDialogCustom progressDialog;
	private ImageButton ibBack;
	/**
	 * Filled by the response handler and passed to the adapter.
	 */
	protected List<ModelFeedsResponce.ModelFeed> feedsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_social);
		setScreenViews();	
		loadFeeds(true);
		
	}

	private void setScreenViews() {
		listViewFeeds=(ListView) findViewById(R.id.listview_feeds);
		listViewFeeds.setOnItemClickListener(this);
		ibBack=(ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title_header_back)).setText(getResources().getString(R.string.social_media));
		// feedsList is still null here; the adapter gets the list once the response arrives.
		listAdapter=new FeedsListAdapter(this, feedsList);
		listViewFeeds.setAdapter(listAdapter);
		
	}

	

	@SuppressLint("NewApi")
	private void loadFeeds(boolean isShowProgress) {
		try {
			Class<ModelFeedsResponce> c=ModelFeedsResponce.class;
			String urlToCall=ApiUrls.getSocialfeeds(LoginUserInfo.getDeviceGCMToken(this), LoginUserInfo.getLoginUserToken(this));
			RequestManager.volleyGetGsonNormalRequest(this, c, urlToCall, new Response.Listener<Object>() {

				@Override
				public void onResponse(Object response) {
					if (progressDialog != null)
						progressDialog.dismiss();
					try {
						ModelFeedsResponce reponceModel=(ModelFeedsResponce) response;
						// The list comes from the parsed GSON model, so the adapter shows whatever
						// the reply contained.
						feedsList=reponceModel.getFeeds();
						listAdapter.setListVaues(feedsList);
						listAdapter.notifyDataSetChanged();							
					} catch (Exception e) {
						// Reached when the response is not a ModelFeedsResponce or its list cannot
						// be set on the adapter.
						new DialogCommon(ActivityFeedSocial.this, getResources().getString(R.string.request_failed)).show();
					}
				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					// A network error only closes the dialog; no message is shown.
					if (progressDialog != null)
						progressDialog.dismiss();
					
				}
			});
			// loadFeeds is only called with true here, so the dialog is shown on each load.
			if(isShowProgress){
				if (progressDialog == null) {
					progressDialog = new ProgressDialogCustom(this);
				}
				progressDialog.show();
			}
		} catch (Exception e) {

		}
	}


	@Override
	public void onClick(View v) {
		if (v == ibBack) {//back button
			finish();		
		}		
	}

	/**
	 * Row taps are received but have no effect.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
