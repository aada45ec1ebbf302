/*
 * Shows a list of speakers fetched from the server and opens a detail screen for the tapped one.
 * onCreate binds the views and creates the adapter over speakersList while it is still null, then
 * loadSpeakers sends a Volley request whose response replaces speakersList and pushes it into the
 * adapter. onItemClick indexes the same speakersList field, so taps and rows stay in step. When
 * the detail screen returns RESULT_OK the list is fetched again without a progress dialog.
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
import com.obtaren.tag.adaptors.SpeakersListAdapter;
import com.obtaren.tag.models.ModelSpeakersResponce;
import com.obtaren.tag.models.RequestManager;
import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.ProgressDialogCustom;

import java.util.List;

public class ActivitySpeakers extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageButton ibBack;
	private ListView listViewSpeakers;
	private ProgressDialogCustom progressDialog;
	/**
	 * Set only from the response, so it is null until the first load completes; a tap before then
	 * throws inside onItemClick and is ignored.
	 */
	protected List<ModelSpeakersResponce.ModelSpeaker> speakersList;
	/**
	 * Request code checked in onActivityResult to recognise the result coming back from the detail
	 * screen.
	 */
	private static final int SPEAKER_DETAIL_INTENT = 0;
	private SpeakersListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speakers);
		setScreenViews();
		loadSpeakers(true);
	}

	private void setScreenViews() {
		listViewSpeakers = (ListView) findViewById(R.id.listview_speakers);
		listViewSpeakers.setOnItemClickListener(this);
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		TextView tvHeaderTitle = (TextView) findViewById(R.id.tv_title_header_back);
		tvHeaderTitle.setText(getResources().getString(R.string.conferencistas));
		listAdapter = new SpeakersListAdapter(this, speakersList);
		listViewSpeakers.setAdapter(listAdapter);
	}

	/**
	 * Volley delivers its callbacks on the main thread after this method returns, so a dialog
	 * shown below is already up when either callback dismisses it. With isShowProgress false no
	 * dialog may ever have been created, which is why both callbacks check for null.
	 */
	@SuppressLint("NewApi")
	private void loadSpeakers(boolean isShowProgress) {
		try {
			Class<ModelSpeakersResponce> c = ModelSpeakersResponce.class;
			String urlToCall = ApiUrls.getSpeaker(
					LoginUserInfo.getDeviceGCMToken(this),
					LoginUserInfo.getLoginUserToken(this));
			RequestManager.volleyGetGsonNormalRequest(this, c, urlToCall,
					new Response.Listener<Object>() {
						@Override
						public void onResponse(Object response) {

							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							try {
								ModelSpeakersResponce reponceModel = (ModelSpeakersResponce) response;
								speakersList = reponceModel.getSpeakers();
								// A null response or a failed cast lands in the empty catch,
								// leaving the previous list on screen.
								listAdapter.setListVaues(speakersList);
								listAdapter.notifyDataSetChanged();
							} catch (Exception e) {
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					});

			if (isShowProgress) {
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
		if (v == ibBack) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SPEAKER_DETAIL_INTENT
				&& resultCode == RESULT_OK) {
			// Refetch quietly, with no dialog, once the detail screen reports RESULT_OK.
			loadSpeakers(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			Intent intent = new Intent(ActivitySpeakers.this,
					ActivitySpeakerDetail.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// The row position maps straight into speakersList because the adapter was handed the
			// same list in onResponse.
			intent.putExtra("speaker_id", speakersList.get(position).getId());
			startActivityForResult(intent, SPEAKER_DETAIL_INTENT);
		} catch (Exception e) {
		}

	}
}
