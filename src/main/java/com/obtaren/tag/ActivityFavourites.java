/*
 * Lists the user's favourite speakers, reusing the speakers layout, by fetching them with a Volley
 * GSON request through RequestManager and handing the list to FavouritesListAdapter. Tapping a row
 * opens ActivitySpeakerDetail for a result, and RESULT_OK from it reloads the list without a
 * progress dialog. speakersList is shared by the response handler, which fills it, and the row
 * click handler, which reads ids from it.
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
import com.obtaren.tag.adaptors.FavouritesListAdapter;
import com.obtaren.tag.models.ModelSpeakersResponce;
import com.obtaren.tag.models.RequestManager;
import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.ProgressDialogCustom;

import java.util.List;

public class ActivityFavourites extends Activity implements View.OnClickListener , AdapterView.OnItemClickListener{

	/**
	 * Request code used to recognise the speaker detail result in onActivityResult.
	 */
	private static final int SPEAKER_DETAIL_INTENT = 0;

	private ListView listViewSpeakers;
	private FavouritesListAdapter listAdapter;

	private ProgressDialogCustom progressDialog;
	private ImageButton ibBack;
	protected List<ModelSpeakersResponce.ModelSpeaker> speakersList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speakers);
		setScreenViews();	
		loadSpeakers(true);
	}



	private void setScreenViews() {
		listViewSpeakers=(ListView) findViewById(R.id.listview_speakers);
		listViewSpeakers.setOnItemClickListener(this);
		ibBack=(ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title_header_back)).setText(getResources().getString(R.string.mis_favourites));
		// speakersList is still null here; the adapter receives the list later through
		// setListVaues.
		listAdapter=new FavouritesListAdapter(this, speakersList);
		listViewSpeakers.setAdapter(listAdapter);
		
	}

	@SuppressLint("NewApi")
	private void loadSpeakers(boolean isShowProgress) {
		try {
			Class<ModelSpeakersResponce> c=ModelSpeakersResponce.class;
			String urlToCall=ApiUrls.getFavoriteItems(LoginUserInfo.getDeviceGCMToken(this), LoginUserInfo.getLoginUserToken(this));
			RequestManager.volleyGetGsonNormalRequest(this, c, urlToCall, new Response.Listener<Object>() {

				@Override
				public void onResponse(Object response) {
					if (progressDialog != null)
						progressDialog.dismiss();
					try {
						// A failed cast or a null list throws and is caught, leaving the list as
						// it was.
						ModelSpeakersResponce reponceModel=(ModelSpeakersResponce) response;
						speakersList=reponceModel.getSpeakers();
						listAdapter.setListVaues(speakersList);
						listAdapter.notifyDataSetChanged();							
					} catch (Exception e) {
						
					}
				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network error only the dialog is dismissed; the list keeps its earlier
					// contents.
					if (progressDialog != null)
						progressDialog.dismiss();
					
				}
			});
			// Only the first load shows the dialog; the reload after the detail screen runs
			// quietly.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or a result other than RESULT_OK leaves the list as it is.
		if(requestCode==SPEAKER_DETAIL_INTENT){
			if(resultCode==RESULT_OK){
				loadSpeakers(false);//reload favourites
			}
		}		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {//loading speaker detail
			Intent intent=new Intent(this, ActivitySpeakerDetail.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// The list has no header, so position indexes speakersList directly; a tap before the
			// list has loaded throws and is ignored.
			intent.putExtra("speaker_id", speakersList.get(position).getId());
			startActivityForResult(intent, SPEAKER_DETAIL_INTENT);
		} catch (Exception e) {
		
		}		
	}
}
