/*
 * Lists the user's agenda entries and lets them be narrowed by four multi-select filters: mood,
 * type, venue and interests. onCreate fires five independent requests: the agenda list, shown with
 * a progress dialog, and four option lists stored in fields. A null option list means it has not
 * arrived yet, so its filter button shows a wait message instead of the selection dialog. Choosing
 * options replaces that field with the dialog's list and calls doSearchApiCall. doSearchApiCall
 * joins the selected ids of all four lists into JSON, queries again and swaps the adapter's
 * contents. Tapping an entry opens ActivityContentDetail for its id.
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

public class ActivityMyAgendas extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Replaced by every agenda or search response; row clicks index into it, so it always matches
	 * what the adapter was last given.
	 */
	protected List<ModelAgendaDetailResponce.ModelAgendaDetail> agendasList;
	private TextView tvFilterMood,tvFilterIntereste,tvFilterVenue,tvFilterTipo;
	private AgendaDateListAdapter listAdapter;
	
	/**
	 * Filter option lists; each item's isSelected flag keeps the user's choices, so selections
	 * made in one dialog persist into later searches run from another.
	 */
	private List<ModelAgendaFilterApiResponce.ModelFilterValueItem> moodsList;
	protected List<ModelAgendaFilterApiResponce.ModelFilterValueItem> tipoList;
	protected List<ModelAgendaFilterApiResponce.ModelFilterValueItem> venuesList;
	protected List<ModelAgendaFilterApiResponce.ModelFilterValueItem> interestsList;
	
	private ProgressDialogCustom progressDialog;
	private ListView listViewSpeakers;
	private ImageButton ibBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agenda_detail);
		setScreenViews();
		loadAgendas(true);
		loadMoods();
		loadTipos();
		loadVanues();
		loadInterests();
	}

	private void setScreenViews(){
		listViewSpeakers=(ListView)findViewById(R.id.listview_speakers);
		listViewSpeakers.setOnItemClickListener(this);
		ibBack=(ImageButton)findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		
		((TextView) findViewById(R.id.tv_title_header_back)).setText(getResources().getString(R.string.mi_agenda));
		// The adapter is built while agendasList is still null; the real list is handed over later
		// through setListVaues in the response listener.
		listAdapter=new AgendaDateListAdapter(this, agendasList);
		listViewSpeakers.setAdapter(listAdapter);
		tvFilterMood=(TextView)findViewById(R.id.tv_mood_filter);
		tvFilterMood.setOnClickListener(this);
		
		tvFilterIntereste=(TextView)findViewById(R.id.tv_intereste_filter);
		tvFilterIntereste.setOnClickListener(this);
		tvFilterTipo=(TextView) findViewById(R.id.tv_tipo);
		tvFilterTipo.setOnClickListener(this);
		tvFilterVenue=(TextView) findViewById(R.id.tv_venue);
		tvFilterVenue.setOnClickListener(this);
		
	}

	@SuppressLint("NewApi")
	private void loadAgendas(final boolean isShowProgress) {
		try {

			Class<ModelAgendaDetailResponce> c = ModelAgendaDetailResponce.class;
			String urlToCall = ApiUrls.getDiaryMe(LoginUserInfo.getDeviceGCMToken(this), LoginUserInfo.getLoginUserToken(this));
			RequestManager.volleyGetGsonNormalRequest(this, c, urlToCall, new Response.Listener<Object>() {
						@Override
						public void onResponse(Object response) {
							if (progressDialog != null)
								progressDialog.dismiss();
							try {
								ModelAgendaDetailResponce reponceModel = (ModelAgendaDetailResponce) response;
								agendasList=reponceModel.getAgendas();
								// The adapter receives the new list and is told to redraw; an
								// unexpected response type is caught and the list stays as before.
								listAdapter.setListVaues(agendasList);
								listAdapter.notifyDataSetChanged();
							} catch (Exception e) {
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (progressDialog != null)
								progressDialog.dismiss();
						}
					});
			// The dialog is shown after the request is queued and created lazily once; either
			// listener dismisses it.
			if (isShowProgress) {
				if (progressDialog == null)
					progressDialog = new ProgressDialogCustom(this);
				progressDialog.show();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		if(v==ibBack){
			finish();
		}else if(v==tvFilterIntereste){
			// Until the interests list has loaded, a wait dialog is shown instead of the selector.
			if(interestsList==null){
				new DialogCommon(this, getResources().getString(R.string.loading_please_wait)).show();
			}else{
				doInteresteFilter();
			}
			
		}else if(v==tvFilterMood){
			if(moodsList==null){
				new DialogCommon(this, getResources().getString(R.string.loading_please_wait)).show();
			}else{
				doMoodFilter();
			}
			
		}else if(v==tvFilterTipo){
			if(tipoList==null){
				new DialogCommon(this, getResources().getString(R.string.loading_please_wait)).show();
			}else{
				doFilterTipo();
			}
			
		}else if(v==tvFilterVenue){
			if(venuesList==null){
				new DialogCommon(this, getResources().getString(R.string.loading_please_wait)).show();
			}else{
				doVenueFilter();
			}
			
		}
	}

	private void doVenueFilter() {
		// The venue dialog edits selections on venuesList; onDone replaces the field with the
		// returned list and reruns the search with the choices held in all four lists.
		new DialogFilterSelections(this,getResources().getString(R.string.venue),venuesList,new DialogFilterSelections.ProductSelectListener() {
			
			@Override
			public void onDone(List<ModelAgendaFilterApiResponce.ModelFilterValueItem> itemsList) {
				venuesList=itemsList;
				doSearchApiCall();
			}
		}).show();
	}

	private void doInteresteFilter() {
		// Same flow as the venue filter, applied to interestsList.
		new DialogFilterSelections(this,getResources().getString(R.string.intereses),interestsList,new DialogFilterSelections.ProductSelectListener() {
			
			@Override
			public void onDone(List<ModelAgendaFilterApiResponce.ModelFilterValueItem> itemsList) {
				interestsList=itemsList;
				doSearchApiCall();
			}
		}).show();
		
	}

	private void doFilterTipo() {
		// Same flow as the venue filter, applied to tipoList, which is later sent under the
		// "category" key.
		new DialogFilterSelections(this,getResources().getString(R.string.tipo),tipoList,new DialogFilterSelections.ProductSelectListener() {
			
			@Override
			public void onDone(List<ModelAgendaFilterApiResponce.ModelFilterValueItem> itemsList) {
				tipoList=itemsList;
				doSearchApiCall();
			}
		}).show();
	}

	


	private void doMoodFilter() {
		// Same flow as the venue filter, applied to moodsList.
		new DialogFilterSelections(this,getResources().getString(R.string.mood),moodsList,new DialogFilterSelections.ProductSelectListener() {
			
			@Override
			public void onDone(List<ModelAgendaFilterApiResponce.ModelFilterValueItem> itemsList) {
				moodsList=itemsList;
				doSearchApiCall();
			}
		}).show();
	}

	protected void doSearchApiCall() {
		
		try{
		// Each id is prefixed with a comma and the leading one is dropped later by substring(1):
		// selected ids 3 and 7 give ",3,7" and then "3,7". Items with a null id or not selected
		// are skipped.
		String idMoodsString="";
		if(moodsList!=null){
			for(int i=0;i<moodsList.size();i++){
				if(moodsList.get(i).getId()!=null&&moodsList.get(i).isSelected())
					idMoodsString+=","+moodsList.get(i).getId();
			}
		}

		String idTiposString="";
		if(tipoList!=null){
			for(int i=0;i<tipoList.size();i++){
				if(tipoList.get(i).getId()!=null&&tipoList.get(i).isSelected())
					idTiposString+=","+tipoList.get(i).getId();
			}
		}
		
		String idInterstsString="";
		if(interestsList!=null){
			for(int i=0;i<interestsList.size();i++){
				if(interestsList.get(i).getId()!=null&&interestsList.get(i).isSelected())
					idInterstsString+=","+interestsList.get(i).getId();
			}
		}
		
		String idVenuesString="";
		if(venuesList!=null){
			for(int i=0;i<venuesList.size();i++){
				if(venuesList.get(i).getId()!=null&&venuesList.get(i).isSelected())
					idVenuesString+=","+venuesList.get(i).getId();
			}
		}
		
		// Only non-empty filters become keys, so selecting only moods 3 and 7 gives
		// {"mood":"3,7"}, and no selection at all sends "{}". A JSONException from put is caught
		// by the outer catch and no request is made.
		JSONObject sentJSonValues = new JSONObject();
		if(idMoodsString.length()>0)
			sentJSonValues.put("mood", idMoodsString.substring(1));
		if(idTiposString.length()>0)
			sentJSonValues.put("category", idTiposString.substring(1));
		if(idInterstsString.length()>0)
			sentJSonValues.put("interests", idInterstsString.substring(1));
		if(idVenuesString.length()>0)
			sentJSonValues.put("venue", idVenuesString.substring(1));
		
		Class<ModelAgendaDetailResponce> c = ModelAgendaDetailResponce.class;
		// The serialized JSON filter is passed to getSearchMyAgenda together with the device and
		// login tokens.
		String urlToCall = ApiUrls.getSearchMyAgenda(LoginUserInfo.getDeviceGCMToken(this),LoginUserInfo.getLoginUserToken(this),sentJSonValues.toString());
		RequestManager.volleyGetGsonNormalRequest(this, c,urlToCall,new Response.Listener<Object>() {
							@Override
							public void onResponse(Object response) {
								if (progressDialog != null)
									progressDialog.dismiss();
								try {
									ModelAgendaDetailResponce reponceModel = (ModelAgendaDetailResponce) response;
									agendasList=reponceModel.getAgendas();
									// Logs the searched list, which may be null, at error level
									// under the tag "Searched:".
									Log.e("Searched:", String.valueOf(agendasList));
									listAdapter.setListVaues(agendasList);
									listAdapter.notifyDataSetChanged();
								} catch (Exception e) {
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								if (progressDialog != null)
									progressDialog.dismiss();
							}
						});
		// Unlike loadAgendas, a search always shows the progress dialog.
		if (progressDialog == null)
			progressDialog = new ProgressDialogCustom(this);
		progressDialog.show();
		}catch(Exception e){
			
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try{
			// Opens the detail screen without a transition animation, passing the tapped entry's
			// id as "content_id"; if agendasList is null or the position is out of range, the
			// exception is caught and nothing opens.
			Intent con = new Intent(this, ActivityContentDetail.class);
			con.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			con.putExtra("content_id", agendasList.get(position).getId());
			startActivity(con);
		}catch(Exception e){
			
		}
		
	}

	@SuppressLint("NewApi")
	private void loadMoods() {
		try {

			Class<ModelAgendaFilterApiResponce> c = ModelAgendaFilterApiResponce.class;
			String urlToCall = ApiUrls.getMoods();
			RequestManager.volleyGetGsonNormalRequest(this, c, urlToCall, new Response.Listener<Object>() {
						@Override
						public void onResponse(Object response) {
							
							try {

								ModelAgendaFilterApiResponce reponceModel = (ModelAgendaFilterApiResponce) response;
								moodsList=reponceModel.getItems();
							} catch (Exception e) {
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							
						}
					});
			
		} catch (Exception e) {
		}
	}
	
	@SuppressLint("NewApi")
	private void loadTipos() {
		try {

			Class<ModelAgendaFilterApiResponce> c = ModelAgendaFilterApiResponce.class;
			String urlToCall = ApiUrls.getTipo();
			RequestManager.volleyGetGsonNormalRequest(this, c, urlToCall, new Response.Listener<Object>() {
						@Override
						public void onResponse(Object response) {
							
							try {

								ModelAgendaFilterApiResponce reponceModel = (ModelAgendaFilterApiResponce) response;
								tipoList=reponceModel.getItems();
							} catch (Exception e) {
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							
						}
					});
			
		} catch (Exception e) {
		}
	}
	
	@SuppressLint("NewApi")
	private void loadVanues() {
		try {

			Class<ModelAgendaFilterApiResponce> c = ModelAgendaFilterApiResponce.class;
			String urlToCall = ApiUrls.getVenues();
			RequestManager.volleyGetGsonNormalRequest(this, c, urlToCall, new Response.Listener<Object>() {
						@Override
						public void onResponse(Object response) {
							
							try {

								ModelAgendaFilterApiResponce reponceModel = (ModelAgendaFilterApiResponce) response;
								venuesList=reponceModel.getItems();
							} catch (Exception e) {
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							
						}
					});
			
		} catch (Exception e) {
		}
	}
	
	@SuppressLint("NewApi")
	private void loadInterests() {
		try {
			
			Class<ModelInterestesFilterApiResponce> c = ModelInterestesFilterApiResponce.class;
			String urlToCall = ApiUrls.getInterestes(LoginUserInfo.getDeviceGCMToken(this), LoginUserInfo.getLoginUserToken(this));
			RequestManager.volleyGetGsonNormalRequest(this, c, urlToCall, new Response.Listener<Object>() {
						@Override
						public void onResponse(Object response) {
							
							try {

								ModelInterestesFilterApiResponce reponceModel = (ModelInterestesFilterApiResponce) response;
								interestsList=reponceModel.getData().getInterest();
							} catch (Exception e) {
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							
						}
					});
			
		} catch (Exception e) {
		}
	}

}
