/*
 * Shows one speaker's details. It reads speaker_id from the launching intent, then starts two
 * independent Volley GET requests: speaker detail and sponsors. The detail reply fills the name,
 * bio, favourite box, image and info rows, and reveals only the social icons whose links are
 * non-blank. The sponsor reply feeds the same list adapter, and the two can arrive in either
 * order. Toggling the favourite box posts enable or disable, and a refused change puts the box
 * back. isUpated records an accepted change so that finish reports RESULT_OK or RESULT_CANCELED to
 * the caller.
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtaren.tag.adaptors.SpeakerInfoListAdapter;
import com.obtaren.tag.models.ModelSpeakerDetailResponce;
import com.obtaren.tag.models.ModelSpeakerSponcersResponce;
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

public class ActivitySpeakerDetail extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private ListView listViewSpeaker;
	private ImageButton ibBack;
	private ImageView ivFacebook, ivTwitter, ivInstagram, ivYoutube;
	private ImageView imageViewSpeaker;

	private RelativeLayout rl2013, rl2014;
	private SpeakerInfoListAdapter listAdapter;
	private TextView tvName, tvBio;
	private String speakerID;
	private CheckBox cbFav;
	/**
	 * Null until the detail reply arrives; the social icons stay hidden until then, so their
	 * clicks only read it after it is set.
	 */
	private ModelSpeakerDetailResponce.ModelSpeaker speakerItem;
	/**
	 * Set on any accepted favourite change and never reset, so one success followed by a refused
	 * toggle still yields RESULT_OK.
	 */
	protected boolean isUpated = false;
	private ProgressDialogCustom progressDialog;
	protected List<ModelSpeakerDetailResponce.ModelSpeakerInfo> sponcersList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speaker_detail);
		setScreenViews();
		// Must run before both loads because each URL includes speakerID; a missing extra is
		// swallowed and leaves speakerID null, which is passed on as is.
		getLastActivityData();
		loadSpeaker();
		loadSponcers();
	}

	private void getLastActivityData() {
		try {
			speakerID = getIntent().getExtras().getString("speaker_id");
		} catch (Exception e) {
		}
	}

	private void setScreenViews() {
		listViewSpeaker = (ListView) findViewById(R.id.listview_speakers);

		View header = getLayoutInflater().inflate(
				R.layout.layout_header_speaker_detail, listViewSpeaker, false);
		View footer = getLayoutInflater().inflate(
				R.layout.includer_socil_btns, listViewSpeaker, false);

		// Header and footer are added before setAdapter, which ListView requires on older platform
		// versions. Passing false makes them non-selectable rows.
		listViewSpeaker.addHeaderView(header, null, false);
		listViewSpeaker.addFooterView(footer, null, false);

		((TextView) findViewById(R.id.tv_title_header_back))
				.setText(getResources().getString(R.string.presentador));

		listAdapter = new SpeakerInfoListAdapter(this);
		listViewSpeaker.setAdapter(listAdapter);
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);

		ivFacebook = (ImageView) findViewById(R.id.iv_fb_bottom);
		ivFacebook.setOnClickListener(this);
		// Each social icon starts hidden; setValues shows only those whose link is non-blank.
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
		// INVISIBLE rather than GONE keeps the box's space in the layout for anonymous users while
		// hiding it.
		if (LoginUserInfo.getLoginUserToken(this).equals(TagConstants.ANONYMOUS)) {
			cbFav.setVisibility(View.INVISIBLE);
		}
		tvName = (TextView) findViewById(R.id.tv_text_title);
		tvBio = (TextView) findViewById(R.id.tv_dis_bio);
	}

	@Override
	public void onClick(View v) {
		if (v == ibBack) {
			finish();
		} else if (v == rl2013) {
			Intent intent = new Intent(this, ActivityGallery.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("key", "2013");
			startActivity(intent);
		} else if (v == rl2014) {
			Intent intent = new Intent(this, ActivityGallery.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("key", "2014");
			startActivity(intent);
		} else if (v == ivFacebook) {
			try {
				Uri uriUrl = Uri.parse(speakerItem.getFacebook());
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(launchBrowser);
			} catch (Exception e) {
			}
		} else if (v == ivTwitter) {
			try {
				Uri uriUrl = Uri.parse(speakerItem.getTwitter());
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(launchBrowser);
			} catch (Exception e) {
			}
		} else if (v == ivInstagram) {
			try {
				Uri uriUrl = Uri.parse(speakerItem.getInstagram());
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(launchBrowser);
			} catch (Exception e) {
			}
		} else if (v == ivYoutube) {
			try {
				Uri uriUrl = Uri.parse(speakerItem.getYoutube());
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(launchBrowser);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The progress dialog is shown after the request is queued, and both the success and error
	 * callbacks dismiss it. A reply of the wrong type fails the cast and is ignored silently.
	 */
	@SuppressLint("NewApi")
	private void loadSpeaker() {
		try {
			Class<ModelSpeakerDetailResponce> c = ModelSpeakerDetailResponce.class;
			String urlToCall = ApiUrls.getSpeakerdetail(
					LoginUserInfo.getDeviceGCMToken(this),
					LoginUserInfo.getLoginUserToken(this), speakerID);
			RequestManager.volleyGetGsonNormalRequest(this, c, urlToCall,
					new Response.Listener<Object>() {
						@Override
						public void onResponse(Object response) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							try {
								ModelSpeakerDetailResponce reponceModel = (ModelSpeakerDetailResponce) response;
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
							new DialogCommon(ActivitySpeakerDetail.this, getResources().getString(R.string.request_failed)).show();
						}
					});
			if (progressDialog == null) {
				progressDialog = new ProgressDialogCustom(this);
			}
			progressDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Shows no progress dialog and ignores errors, so a failed sponsor load just leaves those rows
	 * empty.
	 */
	@SuppressLint("NewApi")
	private void loadSponcers() {
		try {
			String urlToCall = ApiUrls.getSponsor(
					LoginUserInfo.getDeviceGCMToken(this),
					LoginUserInfo.getLoginUserToken(this), "speaker", speakerID);
			RequestManager.volleyGetGsonNormalRequest(this,
					ModelSpeakerSponcersResponce.class, urlToCall,
					new Response.Listener<Object>() {
						@Override
						public void onResponse(Object response) {
							try {
								ModelSpeakerSponcersResponce reponceModel = (ModelSpeakerSponcersResponce) response;
								sponcersList = reponceModel.getSponcers();
								listAdapter
										.setSponcersValuesListVaues(sponcersList);
								listAdapter.notifyDataSetChanged();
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

	/**
	 * Overridden so that every exit, including the default Back handling, which calls finish,
	 * returns the launching intent with a result code based on isUpated.
	 */
	@Override
	public void finish() {
		Intent intent = getIntent();
		if (isUpated) {
			setResult(Activity.RESULT_OK, intent);
		} else {
			setResult(Activity.RESULT_CANCELED, intent);
		}
		super.finish();
	}

	protected void setValues(ModelSpeakerDetailResponce reponceModel) {
		try {
			speakerItem = reponceModel.getSpeaker();
			tvName.setText(reponceModel.getSpeaker().getName());
			tvBio.setText(reponceModel.getSpeaker().getBio());
			// Only the exact value "disable" unchecks the box; null or any other value, such as
			// "enable", checks it.
			if (reponceModel.getSpeaker().getFavorite() != null
					&& reponceModel.getSpeaker().getFavorite()
							.equals("disable")) {
				cbFav.setChecked(false);
			} else {
				cbFav.setChecked(true);
			}
			// The listener is attached only after the initial setChecked, so filling in the screen
			// does not send a favourite request.
			cbFav.setOnCheckedChangeListener(this);
			downloadImageRes(imageViewSpeaker, reponceModel.getSpeaker()
					.getImage_fullscreen());
			// A null content list leaves the adapter's info rows as they were.
			if (reponceModel.getSpeaker().getContent() != null) {
				listAdapter.setSpeakersInfos(reponceModel.getSpeaker()
						.getContent());
				listAdapter.notifyDataSetChanged();
			}

			// A link that is null, empty or only whitespace hides its icon. For example, a twitter
			// value of " " hides the Twitter icon.
			if(reponceModel.getSpeaker().getTwitter() != null && !reponceModel.getSpeaker().getTwitter().trim().equals("")) {
				ivTwitter.setVisibility(View.VISIBLE);	
			} else {
				ivTwitter.setVisibility(View.GONE);
			}
			
			if(reponceModel.getSpeaker().getFacebook() != null && !reponceModel.getSpeaker().getFacebook().trim().equals("")) {
				ivFacebook.setVisibility(View.VISIBLE);	
			} else {
				ivFacebook.setVisibility(View.GONE);
			}
			
			if(reponceModel.getSpeaker().getYoutube() != null && !reponceModel.getSpeaker().getYoutube().trim().equals("")) {
				ivYoutube.setVisibility(View.VISIBLE);	
			} else {
				ivYoutube.setVisibility(View.GONE);
			}
			
			if(reponceModel.getSpeaker().getInstagram() != null && !reponceModel.getSpeaker().getInstagram().trim().equals("")) {
				ivInstagram.setVisibility(View.VISIBLE);	
			} else {
				ivInstagram.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
		}
	}

	/**
	 * A failed load shows the launcher icon, and images are cached on disk and in memory without
	 * scaling. RGB_565 uses 2 bytes per pixel instead of 4, and each image fades in over 100 ms. A
	 * null or empty URL loads nothing.
	 */
	private void downloadImageRes(ImageView imageViewToDisplacy, String imageUrl) {
		try {
			ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.ic_launcher).delayBeforeLoading(0)
					.cacheOnDisc(true).cacheInMemory(true)
					.imageScaleType(ImageScaleType.NONE)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(100)).build();

			if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
				imageLoader.displayImage(

				imageUrl, imageViewToDisplacy, options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								// While loading, the view is made visible and cleared, so an
								// earlier bitmap does not show until the new one fades in.
								view.setVisibility(View.VISIBLE);
								((ImageView) view).setImageResource(0);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
							}
						});
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == cbFav) {
			makeFav(isChecked);
		}
	}

	@SuppressLint("NewApi")
	private void makeFav(final boolean isChecked) {
		try {
			// The checked state maps to "enable", unchecked to "disable".
			String status = "";
			if (isChecked) {
				status = "enable";
			} else {
				status = "disable";
			}

			ArrayList<NameValuePair> valuesList = new ArrayList<NameValuePair>();
			valuesList.add(new BasicNameValuePair("speaker", speakerID));
			valuesList.add(new BasicNameValuePair("status", status));
			valuesList.add(new BasicNameValuePair("userToken", LoginUserInfo
					.getLoginUserToken(this)));
			valuesList.add(new BasicNameValuePair("deviceToken", LoginUserInfo
					.getDeviceGCMToken(this)));
			PostGetRequestAsyncThread requestThread = new PostGetRequestAsyncThread(
					new OnThreadCompleted() {
						@Override
						public void onThreadCompleted(String result,
								int threadId) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							// Used whenever the reply is not valid JSON, or is refused without a
							// msg.
							String message = getResources().getString(R.string.request_failed);
							try {
								JSONObject resultJSon = new JSONObject(result);
								// Any reply but a false status is a stored change; a refusal
								// shows its message, if it has one.
								if (resultJSon.optBoolean("status", true)) {
									isUpated = true;
									return;
								}
								message = resultJSon.optString("msg", message);
							} catch (Exception e) {
							}
							DialogCommon dialog = new DialogCommon(
									ActivitySpeakerDetail.this, message);
							dialog.show();
							// The box goes back without its listener, so no new request is sent.
							cbFav.setOnCheckedChangeListener(null);
							// isChecked is the state the tap produced, so its negation restores
							// the state from before the tap.
							cbFav.setChecked(!isChecked);
							cbFav.setOnCheckedChangeListener(ActivitySpeakerDetail.this);
						}
					}, valuesList, ApiUrls.getFavorite(), 123);
			// SERIAL_EXECUTOR runs favourite requests one at a time, so two quick taps reach the
			// server in order.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				requestThread.executeOnExecutor(
						AsyncTask.SERIAL_EXECUTOR, null);
			}
			else {
			requestThread.execute((Void[]) null);	
			}
		} catch (Exception e) {
		}

	}
}
