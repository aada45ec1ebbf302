/*
 * Shows the entries of one agenda day and lets the user narrow them with four multi-select
 * filters: mood, type, venue and interests. onCreate reads the day from the intent extras, builds
 * the views, then starts five independent requests: the day's entries plus one option list per
 * filter. A filter label opens its selection dialog only after its option list has arrived. When a
 * dialog finishes, the list it returns replaces the stored one and doSearchApiCall sends the
 * selected ids to the search endpoint, refilling the same adapter; a RESULT_OK answer from an
 * entry's detail screen reruns that search.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtaren.tag.adaptors.AgendaDateListAdapter;
import com.obtaren.tag.models.ModelAgendaDetailResponce;
import com.obtaren.tag.models.ModelAgendaFilterApiResponce;
import com.obtaren.tag.models.ModelInterestesFilterApiResponce;
import com.obtaren.tag.models.RequestManager;
import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.DialogCommon;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.ProgressDialogCustom;

import java.util.List;

import org.json.JSONObject;

public class ActivityAgendaDetail extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {


	/**
	 * Request code for ActivityContentDetail; a RESULT_OK answer reloads the day with the chosen
	 * filters.
	 */
	private static final int CONTENT_DETAIL_INTENT = 12;
	private ListView listViewSpeakers;
	/**
	 * Raw date sent to the day and search endpoints; agendaDateShow is used only in the title.
	 */
	private String agendaDate;
	private String agendaDateShow;
	private ImageButton ibBack;

	private TextView tvFilterMood, tvFilterIntereste, tvFilterTipo, tvFilterVenue;
	// list adapter
	private AgendaDateListAdapter listAdapter;
	/**
	 * Entries of the day; replaced whole by every day-load or search response.
	 */
	protected List<ModelAgendaDetailResponce.ModelAgendaDetail> agendasList;
	/**
	 * Option lists for the filter dialogs. Each stays null until its load request succeeds, and
	 * each item's isSelected flag carries the user's choice into doSearchApiCall.
	 */
	protected List<ModelAgendaFilterApiResponce.ModelFilterValueItem> interestsList;
	protected List<ModelAgendaFilterApiResponce.ModelFilterValueItem> tipoList;
	protected List<ModelAgendaFilterApiResponce.ModelFilterValueItem> venuesList;
	private List<ModelAgendaFilterApiResponce.ModelFilterValueItem> moodsList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agenda_detail);
		// Must run before setScreenViews, which puts agendaDateShow into the title, and before
		// loadAgendas, which sends agendaDate.
		getLastActivityData();
		setScreenViews();

		// load agendas
		loadAgendas(true);
		
		// These four requests run alongside the day load with no progress dialog and no error
		// message. A failed one leaves its list null, so that filter keeps answering with the wait
		// message.
		loadMoods();
		loadTipos();
		loadVanues();
		loadInterests();
	}

	private void getLastActivityData()
	{
		try {
			// If the intent carries no extras, getExtras() returns null and the exception is
			// swallowed, leaving both dates null.
			agendaDate = getIntent().getExtras().getString("agenda_date");
			agendaDateShow = getIntent().getExtras().getString("agenda_dateshow");
		} catch (Exception e) {
		}
	}

	private void setScreenViews()
	{

		listViewSpeakers = (ListView) findViewById(R.id.listview_speakers);
		listViewSpeakers.setOnItemClickListener(this);

		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		
		// set title
		TextView header = (TextView) findViewById(R.id.tv_title_header_back);
		header.setText(getResources().getString(R.string.agenda_small) + " " + agendaDateShow);
		
		// The adapter starts without data; the day load or a search fills it later through
		// setListVaues.
		listAdapter = new AgendaDateListAdapter(this, agendasList);
		listViewSpeakers.setAdapter(listAdapter);
		
		tvFilterMood = (TextView) findViewById(R.id.tv_mood_filter);
		tvFilterMood.setOnClickListener(this);
		
		tvFilterIntereste = (TextView) findViewById(R.id.tv_intereste_filter);
		tvFilterIntereste.setOnClickListener(this);
		
		tvFilterTipo = (TextView) findViewById(R.id.tv_tipo);
		tvFilterTipo.setOnClickListener(this);
		
		tvFilterVenue = (TextView) findViewById(R.id.tv_venue);
		tvFilterVenue.setOnClickListener(this);
		
	}
	
	
	

	private ProgressDialogCustom progressDialog;
	@SuppressLint("NewApi")
	private void loadAgendas(final boolean isShowProgress) {
		try {
			
			Class<ModelAgendaDetailResponce>c = ModelAgendaDetailResponce.class;
			// agendaDate is null here if the extras were missing.
			String urlToCall = ApiUrls.getAgendaDay(LoginUserInfo.getDeviceGCMToken(this),LoginUserInfo.getLoginUserToken(this),agendaDate);

			RequestManager.volleyGetGsonNormalRequest(this, c, urlToCall, new Response.Listener<Object>() {
				@Override
				public void onResponse(Object response) {
					// dismiss progress
					if(progressDialog != null)
						progressDialog.dismiss();
					// Any failure while casting or updating the adapter is swallowed without a
					// message.
					try {
						ModelAgendaDetailResponce reponceModel =   (ModelAgendaDetailResponce)response;
						agendasList = reponceModel.getAgendas();
						listAdapter.setListVaues(agendasList);
						listAdapter.notifyDataSetChanged();
						
					} catch (Exception e) {
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// dismiss progress
					if(progressDialog != null)
						progressDialog.dismiss();
				}
			});
			
			// The only call, from onCreate, passes true.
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
		// Views are matched by identity against the fields set in setScreenViews.
		if(v==ibBack) {
			finish();

		} else if(v==tvFilterIntereste) {
			// Each filter opens only once its option list has loaded; until then a wait message is
			// shown instead.
			if(interestsList == null)
				new DialogCommon(this, getResources().getString(R.string.loading_please_wait)).show();			
			else
				doInteresteFilter();
		} else if(v==tvFilterMood) {

			if(moodsList == null)
				new DialogCommon(this, getResources().getString(R.string.loading_please_wait)).show();			
			else
				doMoodFilter();
		} else if(v==tvFilterTipo) {

			if(tipoList == null)
				new DialogCommon(this, getResources().getString(R.string.loading_please_wait)).show();			
			else
				doFilterTipo();
		} else if(v==tvFilterVenue) {
			if(venuesList == null)
				new DialogCommon(this, getResources().getString(R.string.loading_please_wait)).show();			
			else
				doVenueFilter();
		}
	}

	private void doVenueFilter() {
		// venue
		new DialogFilterSelections(this,getResources().getString(R.string.venue),venuesList,new DialogFilterSelections.ProductSelectListener() {

			@Override
			public void onDone(List<ModelAgendaFilterApiResponce.ModelFilterValueItem> itemsList) {
				// The list returned by the dialog replaces the stored one, so the next opening of
				// this filter starts from it, and the search runs at once.
				venuesList = itemsList;
				doSearchApiCall();
			}
		}).show();
	}

	private void doInteresteFilter() {
		// interests
		new DialogFilterSelections(this,getResources().getString(R.string.intereses),interestsList,new DialogFilterSelections.ProductSelectListener() {

			@Override
			public void onDone(List<ModelAgendaFilterApiResponce.ModelFilterValueItem> itemsList) {
				interestsList = itemsList;
				doSearchApiCall();
			}
		}).show();
	}

	private void doFilterTipo() {
		// tipo
		new DialogFilterSelections(this,getResources().getString(R.string.tipo),tipoList,new DialogFilterSelections.ProductSelectListener() {

			@Override
			public void onDone(List<ModelAgendaFilterApiResponce.ModelFilterValueItem> itemsList) {
				tipoList = itemsList;
				doSearchApiCall();
			}
		}).show();
	}

	private void doMoodFilter() {
		// mood
		new DialogFilterSelections(this,getResources().getString(R.string.mood),moodsList,new DialogFilterSelections.ProductSelectListener() {

			@Override
			public void onDone(List<ModelAgendaFilterApiResponce.ModelFilterValueItem> itemsList) {
				moodsList = itemsList;
				doSearchApiCall();
			}
		}).show();
	}

	/**
	 * Builds one comma-separated id string per filter from the selected items and sends them as a
	 * JSON string, with the keys mood, category, interests and venue, to the search endpoint for
	 * agendaDate. The result replaces the list in the same adapter that the day load uses.
	 */
	protected void doSearchApiCall() {

		try {


			// Each selected id is prefixed with a comma, so selected ids 3 and 7 give ",3,7".
			// Items with a null id are skipped, and a null list adds nothing.
			String idMoodsString = "";
			if(moodsList != null) {
				for(int i=0;i<moodsList.size();i++) {
					if(moodsList.get(i).getId() != null && moodsList.get(i).isSelected())
						idMoodsString += "," + moodsList.get(i).getId();
				}
			}

			String idTiposString = "";
			if(tipoList != null) {
				for(int i=0;i<tipoList.size();i++) {
					if(tipoList.get(i).getId() != null && tipoList.get(i).isSelected())
						idTiposString += "," + tipoList.get(i).getId();
				}
			}

			String idInterstsString = "";
			if(interestsList != null) {
				for(int i=0;i<interestsList.size();i++) {
					if(interestsList.get(i).getId() != null && interestsList.get(i).isSelected())
						idInterstsString += "," + interestsList.get(i).getId();
				}
			}


			String idVenuesString = "";
			if(venuesList != null) {
				for(int i=0;i<venuesList.size();i++) {
					if(venuesList.get(i).getId() != null && venuesList.get(i).isSelected())
						idVenuesString += "," + venuesList.get(i).getId();
				}
			}
			
			// now make json for  sending
			
			JSONObject sentJSonValues = new JSONObject();
			
			// A non-empty string always starts with the separator, so substring(1) drops it:
			// ",3,7" becomes "3,7". A filter with nothing selected is left out of the JSON, and
			// with nothing selected anywhere the object is sent as {}.
			if(idMoodsString.length()>0)
				sentJSonValues.put("mood", idMoodsString.substring(1));
			
			if(idTiposString.length()>0)
				sentJSonValues.put("category", idTiposString.substring(1));
			
			if(idInterstsString.length()>0)
				sentJSonValues.put("interests", idInterstsString.substring(1));
			
			if(idVenuesString.length()>0)
				sentJSonValues.put("venue", idVenuesString.substring(1));

			Class<ModelAgendaDetailResponce>c = ModelAgendaDetailResponce.class;
			// Unlike the day load, this endpoint also receives the filter JSON.
			String urlToCall = ApiUrls.getSearchAgenda(LoginUserInfo.getDeviceGCMToken(this),LoginUserInfo.getLoginUserToken(this),agendaDate,sentJSonValues.toString());

			RequestManager.volleyGetGsonNormalRequest(this, c, urlToCall, new Response.Listener<Object>() {
				@Override
				public void onResponse(Object response) {
					// dismiss progress
					if(progressDialog != null)
						progressDialog.dismiss();
					try {
						// Handled like the day load: the search result replaces agendasList, and
						// failures are swallowed without a message.
						ModelAgendaDetailResponce reponceModel =   (ModelAgendaDetailResponce)response;
						agendasList = reponceModel.getAgendas();
						Log.e("Searched:", String.valueOf(agendasList));
						listAdapter.setListVaues(agendasList);
						listAdapter.notifyDataSetChanged();
						
					} catch (Exception e) {
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// dismiss progress
					if(progressDialog != null)
						progressDialog.dismiss();
				}
			});
			
			// Unlike loadAgendas, the progress dialog is always shown here.
			if(progressDialog == null)
				progressDialog = new ProgressDialogCustom(this);
			progressDialog.show();

		} catch (Exception e) {
		}
	
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only CONTENT_DETAIL_INTENT is handled; other request codes are ignored.
		switch(requestCode)
		{
		case CONTENT_DETAIL_INTENT:
			if(resultCode == Activity.RESULT_OK) {
				// The reload reruns the search, so the list keeps the filter selections applied.
				doSearchApiCall();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		try {
			Intent intent = new Intent(this, ActivityContentDetail.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// The entry's id goes out as content_id. The screen is started for a result so that
			// onActivityResult can refresh the list with the filters kept.
			intent.putExtra("content_id", agendasList.get(position).getId());
			startActivityForResult(intent, CONTENT_DETAIL_INTENT);
		} catch (Exception e) {
		}
	}
	
	@SuppressLint("NewApi")
	private void loadMoods() {
		try {

			Class<ModelAgendaFilterApiResponce>c = ModelAgendaFilterApiResponce.class;
			String urlToCall = ApiUrls.getMoods();

			RequestManager.volleyGetGsonNormalRequest(this, c, urlToCall, new Response.Listener<Object>() {
				@Override
				public void onResponse(Object response) {
					try {
						ModelAgendaFilterApiResponce reponceModel =   (ModelAgendaFilterApiResponce)response;
						moodsList = reponceModel.getItems();
						
					} catch (Exception e) {
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
	
		} catch (Exception e) {
		}
	}
	
	@SuppressLint("NewApi")
	private void loadTipos() {
		try {

			Class<ModelAgendaFilterApiResponce>c = ModelAgendaFilterApiResponce.class;
			String urlToCall = ApiUrls.getTipo();

			RequestManager.volleyGetGsonNormalRequest(this, c, urlToCall, new Response.Listener<Object>() {
				@Override
				public void onResponse(Object response) {
					try {
						ModelAgendaFilterApiResponce reponceModel =   (ModelAgendaFilterApiResponce)response;
						tipoList = reponceModel.getItems();
						
					} catch (Exception e) {
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
	
		} catch (Exception e) {
		}
	}
	@SuppressLint("NewApi")
	private void loadVanues() {
		try {

			Class<ModelAgendaFilterApiResponce>c = ModelAgendaFilterApiResponce.class;
			String urlToCall = ApiUrls.getVenues();

			RequestManager.volleyGetGsonNormalRequest(this, c, urlToCall, new Response.Listener<Object>() {
				@Override
				public void onResponse(Object response) {
					try {
						ModelAgendaFilterApiResponce reponceModel =   (ModelAgendaFilterApiResponce)response;
						venuesList = reponceModel.getItems();
						
					} catch (Exception e) {
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
	
		} catch (Exception e) {
		}
	}
	
	@SuppressLint("NewApi")
	private void loadInterests() {
		try {

			Class<ModelInterestesFilterApiResponce>c = ModelInterestesFilterApiResponce.class;
			String urlToCall = ApiUrls.getInterestes(LoginUserInfo.getDeviceGCMToken(this),LoginUserInfo.getLoginUserToken(this));

			RequestManager.volleyGetGsonNormalRequest(this, c, urlToCall, new Response.Listener<Object>() {
				@Override
				public void onResponse(Object response) {
					try {
						ModelInterestesFilterApiResponce reponceModel =   (ModelInterestesFilterApiResponce)response;
						// set values
						interestsList = reponceModel.getData().getInterest();
						
					} catch (Exception e) {
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
	
		} catch (Exception e) {
		}
	}

}
