/*
 * Shows the list of agenda days returned by the event endpoint and opens the detail screen for a
 * tapped day. onCreate wires the list view and an adapter with no data first, then starts the
 * request. The success callback hands the parsed list to the adapter; the error callback only
 * closes the progress dialog. Tapping a row passes that row's raw date and display date as extras
 * to ActivityAgendaDetail.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtaren.tag.adaptors.AgendaListAdapter;
import com.obtaren.tag.models.ModelAgendaResponce;
import com.obtaren.tag.models.RequestManager;
import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.DialogCommon;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.ProgressDialogCustom;

import java.util.List;

public class ActivityAgenda extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {


	private ListView listViewSpeakers;
	private ImageButton ibBack;

	
	// list adapter
	private AgendaListAdapter listAdapter;
	/**
	 * Null until the event request succeeds; onItemClick reads rows from it by their list
	 * position.
	 */
	protected List<ModelAgendaResponce.ModelAgenda> agendasList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speakers);
		
		setScreenViews();

		// Called after setScreenViews so that listAdapter already exists when the response
		// callback uses it.
		loadAgendas(true);
	}

	private void setScreenViews()
	{

		listViewSpeakers = (ListView) findViewById(R.id.listview_speakers);
		listViewSpeakers.setOnItemClickListener(this);

		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		
		// set title
		TextView header = (TextView) findViewById(R.id.tv_title_header_back);
		header.setText(getResources().getString(R.string.agenda_small));
		
		// agendasList is still null at this point; the real data arrives later through
		// setListVaues in the response callback.
		listAdapter = new AgendaListAdapter(this, agendasList);
		listViewSpeakers.setAdapter(listAdapter);
	}
	
	
	
	private ProgressDialogCustom progressDialog;
	@SuppressLint("NewApi")
	private void loadAgendas(final boolean isShowProgress) {
		try {
			

			Class<ModelAgendaResponce>c = ModelAgendaResponce.class;
			String urlToCall = ApiUrls.getEvent(LoginUserInfo.getDeviceGCMToken(this),LoginUserInfo.getLoginUserToken(this));

			// The listeners run later, after this method has returned, so the progress dialog
			// below is shown before any reply is handled; both listeners dismiss it only if it was
			// created.
			RequestManager.volleyGetGsonNormalRequest(this, c, urlToCall, new Response.Listener<Object>() {
				@Override
				public void onResponse(Object response) {
					// dismiss progress
					if(progressDialog != null)
						progressDialog.dismiss();
					try {
						ModelAgendaResponce reponceModel =   (ModelAgendaResponce)response;
						agendasList = reponceModel.getAgendas();
						// setListVaues swaps the adapter's data, and notifyDataSetChanged makes
						// the ListView redraw its rows.
						listAdapter.setListVaues(agendasList);
						listAdapter.notifyDataSetChanged();
						
					} catch (Exception e) {
					}
					// A reply of another type or without the list leaves agendasList null.
					if(agendasList == null)
						new DialogCommon(ActivityAgenda.this, getResources().getString(R.string.request_failed)).show();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// dismiss progress
					if(progressDialog != null)
						progressDialog.dismiss();
				}
			});
			
			// With false no dialog is shown; the only call, from onCreate, passes true.
			if(isShowProgress) {
				if(progressDialog == null)
					progressDialog = new ProgressDialogCustom(this);
				progressDialog.show();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view registered with this listener.
		if(v==ibBack) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		try {
			Intent intent = new Intent(this, ActivityAgendaDetail.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// Any exception here is caught, and then no screen opens.
			intent.putExtra("agenda_date", agendasList.get(position).getDate());
			intent.putExtra("agenda_dateshow", agendasList.get(position).getDateShow());
			startActivity(intent);
		} catch (Exception e) {
		}
	}

}
