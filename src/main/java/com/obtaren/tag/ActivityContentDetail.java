/*
 * Shows one agenda content item with its sponsor list, opens the item's social links, and lets a
 * logged-in user toggle its favorite flag. onCreate builds the views, reads the content id from
 * the launching intent, and then starts two independent GET requests. The content reply fills the
 * header fields through setValues, and the sponsor reply feeds the list adapter. A favorite toggle
 * posts the new state on a background task, and any successful post makes finish return RESULT_OK
 * instead of RESULT_CANCELED.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtaren.tag.adaptors.AdaptorSponcersListview;
import com.obtaren.tag.models.ModelContentResponce;
import com.obtaren.tag.models.ModelSponcersResponce;
import com.obtaren.tag.models.RequestManager;
import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.DialogCommon;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.OnThreadCompleted;
import com.obtaren.utils.PostGetRequestAsyncThread;
import com.obtaren.utils.ProgressDialogCustom;
import com.obtaren.utils.TagConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ActivityContentDetail extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Read from the "content_id" intent extra; stays null if the extras are missing, and is then
	 * put into both request URLs as null.
	 */
	private String contentID ;
	private TextView tvName , tvDescription , tvDateTime , tvAbout;
	private CheckBox cbFav;
	private ImageView imageViewSpeaker , ivFacebook, ivTwitter, ivInstagram , ivYoutube;
	/**
	 * Null until the content reply arrives; setValues assigns it before it attaches the checkbox
	 * listener, so makeFav can rely on it.
	 */
	private ModelContentResponce.ModelContent contentItem; 
	private TextView tvSponcerTitle , tvDescriptionTitle;
	private ListView listViewSpeaker;
	private AdaptorSponcersListview listAdapter;
	private ProgressDialogCustom progressDialog ;
	/**
	 * Null when setScreenViews builds the adapter; replaced by the sponsor reply's list.
	 */
	protected List<ModelSponcersResponce.ModelSponcer> sponcersList;
	/**
	 * Set on the first successful favorite post and never cleared, so toggling on and back off
	 * still yields RESULT_OK.
	 */
	protected boolean isUpated = false;
	private ImageButton ibBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views and the adapter must exist before the requests start, since both callbacks touch
		// them, and contentID must be read before the URLs are built.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speaker_detail);
		setScreenViews();
		getLastActivityData();
		loadContent();
		loadSponcers();
		
	}

	private void getLastActivityData() {
		try {
			// getExtras() is null when the intent carries no extras; the catch then leaves
			// contentID null.
			contentID = getIntent().getExtras().getString("content_id");
		}catch (Exception e) {
		}
	}

	private void setScreenViews() {
		listViewSpeaker = (ListView) findViewById(R.id.listview_speakers);
		View header = getLayoutInflater().inflate(R.layout.layout_header_content_detail ,  listViewSpeaker , false);
		// Added as a non-selectable header with no data object, so list positions for sponsors
		// start after it.
		listViewSpeaker.addHeaderView(header , null , false);
		
		((TextView)findViewById(R.id.tv_title_header_back)).setText(getResources().getString(R.string.contenido));
		
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		
		ivFacebook = (ImageView) findViewById(R.id.iv_fb_bottom);
		ivFacebook.setOnClickListener(this);
		// Each social icon stays hidden until setValues finds a non-blank link for it, so its
		// click handler only runs once contentItem is set.
		ivFacebook.setVisibility(View.GONE);
		
		ivTwitter = (ImageView) findViewById(R.id.iv_twitter_bottom);
		ivTwitter.setOnClickListener(this);
		ivTwitter.setVisibility(View.GONE);
		
		ivInstagram = (ImageView) findViewById(R.id.iv_instagram_bottom);
		ivInstagram.setOnClickListener(this);
		ivInstagram.setVisibility(View.GONE);
		
		ivYoutube = (ImageView) findViewById(R.id.iv_youtube_bottom);
		ivYoutube.setOnClickListener(this);
		ivYoutube.setVisibility(View.GONE);
		
		
		imageViewSpeaker = (ImageView) findViewById(R.id.iv_speaker);
		cbFav = (CheckBox) findViewById(R.id.cb_fav_speaker_detail);
		// INVISIBLE rather than GONE keeps the checkbox's space in the layout for anonymous users.
		if(LoginUserInfo.getLoginUserToken(this).equals(TagConstants.ANONYMOUS)){
			cbFav.setVisibility(View.INVISIBLE);
		}
		
		
		tvName = (TextView) findViewById(R.id.tv_text_title);
		tvDateTime = (TextView) findViewById(R.id.tv_date_time);
		tvDescription = (TextView) findViewById(R.id.tv_discription);
		tvAbout = (TextView) findViewById(R.id.tv_about);
		tvDescriptionTitle = (TextView) findViewById(R.id.tv_title_desc);
		
		
		Display display = getWindowManager().getDefaultDisplay();
		// Screen width in pixels, handed to the sponsor adapter.
		int width = display.getWidth();
		
		// The adapter starts with a null list; loadSponcers later passes the real one through
		// setSponcers.
		listAdapter = new AdaptorSponcersListview( this , width , sponcersList);
		listViewSpeaker.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
		
		
		tvSponcerTitle  = (TextView)findViewById(R.id.tv_sponcers);
	
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference against the stored fields, not by id.
		if(v == ibBack){
			finish();
		} else if(v == ivFacebook) {
			try {
				Uri uriUrl = Uri.parse( contentItem.getFacebook() );
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				// FLAG_ACTIVITY_NO_ANIMATION suppresses the transition animation when the browser
				// or app opens the link.
				launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(launchBrowser);
			} catch (Exception e) {
			}
		} else if(v == ivInstagram){
			try {
				Uri uriUrl = Uri.parse( contentItem.getInstagram() );
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(launchBrowser);
			} catch (Exception e) {
			}
		}  else if(v == ivYoutube){
			try {
				Uri uriUrl = Uri.parse( contentItem.getYoutube() );
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(launchBrowser);
			} catch (Exception e) {
			}
		} else if(v == ivTwitter){
			try {
				Uri uriUrl = Uri.parse( contentItem.getTwitter() );
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(launchBrowser);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Volley delivers callbacks on the main thread, so the dialog shown after queuing the request
	 * is already visible before either listener can dismiss it.
	 */
	@SuppressLint("NewApi") private void loadContent() {
		try {
			Class<ModelContentResponce> c = ModelContentResponce.class;
			String urlToCall = ApiUrls.getAgendaContent(LoginUserInfo.getDeviceGCMToken(this) , LoginUserInfo.getLoginUserToken(this), contentID);
			RequestManager.volleyGetGsonNormalRequest(ActivityContentDetail.this, c, urlToCall  , new Response.Listener<Object>() {
				@Override
				public void onResponse(Object response) {
					// Dismissed on both success and error, so the spinner never outlives the
					// request.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					try {
						// A cast failure, or any exception thrown while filling the views, is
						// swallowed and leaves the screen partly filled.
						ModelContentResponce reponceModel = (ModelContentResponce)response;
						setValues(reponceModel);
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
			
			// The dialog object is created once and reused; makeFav's callback also dismisses this
			// same instance.
			if (progressDialog == null) {
				progressDialog = new ProgressDialogCustom(ActivityContentDetail.this);
			}
			progressDialog.show();
		} catch (Exception e) {
		}
	
	}

	
	@SuppressLint("NewApi") private void loadSponcers() {
		try {
			// Sponsors are requested with the type "speaker" plus this content's id.
			String urlToCall = ApiUrls.getSponsor(LoginUserInfo.getDeviceGCMToken(this) , LoginUserInfo.getLoginUserToken(this), "speaker", contentID);
			RequestManager.volleyGetGsonNormalRequest(ActivityContentDetail.this, ModelSponcersResponce.class, urlToCall
					, new Response.Listener<Object>() {
				@Override
				public void onResponse(Object response) {
					try {
						ModelSponcersResponce reponceModel = (ModelSponcersResponce)response;
						sponcersList = reponceModel.getSponcers();
						// A null or empty list hides the sponsors title but is still passed to the
						// adapter, which then shows no rows.
						if(sponcersList == null || sponcersList.size() == 0 ){
							tvSponcerTitle.setVisibility(View.GONE);
						}
						listAdapter.setSponcers(sponcersList);
						listAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure the title is hidden and a generic request-failed dialog appears;
					// the list stays as the adapter had it.
					tvSponcerTitle.setVisibility(View.GONE);
					new DialogCommon(ActivityContentDetail.this, getResources().getString(R.string.request_failed)).show();
				}
			});
		} catch (Exception e) {
		}
	
	}
	

	@Override
	public void finish() {
		// The launching intent is returned as the result data, and isUpated alone decides the
		// result code.
		Intent intent = getIntent();
		if(isUpated){
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED, intent);
		}
		super.finish();
	}

	protected void setValues(ModelContentResponce reponceModel) {
		try {
			contentItem = reponceModel.getContent();
			// String concatenation renders a null part as the text "null", e.g. name "Ana" with no
			// lastname shows "Ana null".
			tvName.setText(contentItem.getName() + " " + contentItem.getLastname());
			if(contentItem.getDescription() != null){
				tvDescription.setText(contentItem.getDescription());
			}
			
			// Only the exact value "disable" unchecks the box; null, "enable" or any other value
			// checks it.
			if(contentItem.getFavorite() != null && contentItem.getFavorite().equals("disable") ){
				cbFav.setChecked(false);
			} else {
				cbFav.setChecked(true);
			}
			// Attached after setChecked so that showing the saved state does not send a favorite
			// request.
			cbFav.setOnCheckedChangeListener(this);
			
			
			if(contentItem.getDate() != null && contentItem.getDuration() != null ){
				// With date "Mon 10:00" and duration "45 min" the view shows "Mon 10:00 " then "45
				// min" on a second line; with neither, the view keeps its layout text.
				tvDateTime.setText(contentItem.getDate() 	+" \n" + contentItem.getDuration());
			} else if(contentItem.getDate() != null ){
				tvDateTime.setText(contentItem.getDate());
			} else if(contentItem.getDuration() != null ){
				tvDateTime.setText(contentItem.getDuration());
			}
			
			if(contentItem.getTitle() != null ){
				tvDescriptionTitle.setText(contentItem.getTitle());
			}
			
			if(contentItem.getAbout_speaker() != null ){
				tvAbout.setText(contentItem.getAbout_speaker());
			}
			
			downloadImageRes(imageViewSpeaker, contentItem.getImage_fullscreen());
			
			// A link made only of spaces trims to "" and keeps the icon hidden, the same as a null
			// link.
			if(contentItem.getTwitter() != null && ! contentItem.getTwitter().trim().equals("")){
				ivTwitter.setVisibility(View.VISIBLE);
			}else {
				ivTwitter.setVisibility(View.GONE);
			}
			
			if(contentItem.getFacebook() != null && ! contentItem.getFacebook().trim().equals("")){
				ivFacebook.setVisibility(View.VISIBLE);
			}	 else {
				ivFacebook.setVisibility(View.GONE);
			}
			
			if(contentItem.getInstagram() != null && ! contentItem.getInstagram().trim().equals("")){
				ivInstagram.setVisibility(View.VISIBLE);
			}	else {
				ivInstagram.setVisibility(View.GONE);
			}
			
			if(contentItem.getYoutube() != null && ! contentItem.getYoutube().trim().equals("")){
				ivYoutube.setVisibility(View.VISIBLE);
			} else {
				ivYoutube.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
		}
	}

	/**
	 * A null or empty URL skips loading, and the view keeps whatever image it already had.
	 */
	private void downloadImageRes(ImageView imageViewToDisplacy , String imageUrl ) {
		try {
			ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions  options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.ic_launcher)
			.delayBeforeLoading(0)
			.cacheOnDisc(true)
			.cacheInMemory(true)
			.imageScaleType(ImageScaleType.NONE)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(100)) 
			.build();

			if(imageUrl != null && ! imageUrl.equalsIgnoreCase("")  ){
				imageLoader.displayImage(imageUrl, imageViewToDisplacy , options , new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						view.setVisibility(View.VISIBLE);
						((ImageView)view).setImageResource(0);
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}		
				});
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the favorite checkbox is registered here, but the check keeps other buttons from
		// posting.
		if(buttonView == cbFav){
			makeFav(isChecked);
		}
	}

	@SuppressLint("NewApi") private void makeFav(final boolean isChecked) {
		try {
			String status = null ;
			// The same "enable"/"disable" value is sent both as "status" and as "favorite".
			if(isChecked){
				status = "enable";
			} else {
				status = "disable";
			}
			ArrayList<NameValuePair> valuesList = new ArrayList<NameValuePair>();
			valuesList.add(new BasicNameValuePair("content" , contentItem.getId() ));
			valuesList.add(new BasicNameValuePair("status" , status ));
			valuesList.add(new BasicNameValuePair("favorite" , status ));
			valuesList.add(new BasicNameValuePair("userToken", LoginUserInfo.getLoginUserToken(this) ));
			valuesList.add(new BasicNameValuePair("deviceToken" , LoginUserInfo.getDeviceGCMToken(this)));
			
			// The id 123 comes back as threadId, but the callback does not read it.
			AsyncTask<Void, Void, String> requestThread = new PostGetRequestAsyncThread(new OnThreadCompleted() {
				@Override
				public void onThreadCompleted(String result, int threadId) {
					// makeFav shows no dialog of its own; this only dismisses the content-load
					// dialog if it is still open.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					try {
						JSONObject resultJSon = new JSONObject(result);
						// A refusal shows the server's message; a reply that isn't JSON, or a
						// refusal without "msg", shows that the request failed. Either way the
						// checkbox goes back to its saved state, without sending again. Any other
						// JSON counts as success.
						if(resultJSon.has("status") && resultJSon.getBoolean("status") == false){
							DialogCommon dialog = new DialogCommon(ActivityContentDetail.this, resultJSon.getString("msg") );
							dialog.show();
						} else {
							isUpated = true;
							// Returning here skips the revert below, so the checkbox keeps the
							// user's choice.
							return;
						}
					} catch (Exception e) {
						new DialogCommon(ActivityContentDetail.this, getResources().getString(R.string.request_failed)).show();
					}
					// Removing the listener around setChecked is what stops the revert from
					// calling makeFav a second time.
					cbFav.setOnCheckedChangeListener(null);
					cbFav.setChecked(!isChecked);
					cbFav.setOnCheckedChangeListener(ActivityContentDetail.this);
				}

			} ,valuesList, ApiUrls.getDiaryMe(), 123);

			// On Honeycomb and later, plain execute() runs tasks one at a time, so the thread pool
			// is named explicitly there; older versions already run execute() on a pool.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				requestThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR , (Void[])null );
			} else {
				requestThread.execute((Void[])null);
			}
		} catch (Exception e) {
		}
	}

}
