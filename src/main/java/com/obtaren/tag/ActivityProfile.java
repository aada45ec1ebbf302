/*
 * Shows the signed-in user's profile: name, a cover photo and a small rounded photo, and a line of
 * chosen interests, with links to the interest picker, profile editing, favourites and agendas.
 * onCreate binds the views, starts the image loads, asks the server for the profile, and fills the
 * interests line from the interest JSON cached in LoginUserInfo, so text shows before any reply.
 * Each onResume fetches the interests again and rereads the name, so changes made on the screens
 * opened from here appear on return. Both network callbacks swallow every error and leave the
 * screen as it was.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.DialogCommon;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.OnThreadCompleted;
import com.obtaren.utils.PostGetRequestAsyncThread;
import com.obtaren.utils.TagConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityProfile extends Activity implements View.OnClickListener {

	private ImageButton ibBack;
	private String progressMsg;
	private TextView tvProfileName, tvInterestes,tvEditor,tvMisFav,tvMiAgenda;
	private ImageView ivProfileHero, ivProfilePhoto;
	private RelativeLayout rlInterestesContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		progressMsg = getResources().getString(R.string.in_progress_app);

		setScreenViews();

		loadProfileImage();

		// No code orders this reply against the interests fetch started in onResume, so the two
		// may complete in either order.
		getProfile();
		
		// Fills the interests line from the cache at once; the reply to loadTitles in onResume
		// later redraws it.
		setSelectedInterests();

	}
	/**
	 * Runs on every onResume and reads the name fresh from LoginUserInfo, so a name changed in
	 * ActivityEditProfile shows when the user comes back.
	 */
	private void setScreenValues() {
		tvProfileName.setText(LoginUserInfo.getLoginUserFirstName(this)+" "+LoginUserInfo.getLoginUserLastnameM(this));
	}

	/**
	 * Looks up each view once and routes the clickable ones to onClick; it must run before
	 * onResume, which writes to tvProfileName.
	 */
	private void setScreenViews() {

		TextView tvTitle = (TextView) findViewById(R.id.tv_title_header_back);
		tvTitle.setText(getResources().getString(R.string.profile));

		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		
		tvProfileName = (TextView) findViewById(R.id.tv_profile_username);
		

		ivProfileHero = (ImageView) findViewById(R.id.iv_pf_hero);
		ivProfilePhoto = (ImageView) findViewById(R.id.iv_pf_small);
		tvInterestes = (TextView) findViewById(R.id.tv_interestes);
		rlInterestesContainer = (RelativeLayout) findViewById(R.id.ll_interest_container);
		rlInterestesContainer.setOnClickListener(this);
		
		tvEditor = (TextView) findViewById(R.id.tv_editor);
		tvEditor.setOnClickListener(this);
		tvMisFav = (TextView) findViewById(R.id.tv_misfav);
		tvMisFav.setOnClickListener(this);
		tvMiAgenda = (TextView) findViewById(R.id.tv_mi_agenda);
		tvMiAgenda.setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one after onCreate, so interests saved in
		// ActivityProfileTitleSelection show once that screen finishes.
		loadTitles();
		setScreenValues();
		super.onResume();
	}

	@Override
	public void onClick(View clickedView) {
		// Views are compared by identity with the fields set in setScreenViews; a click on any
		// other view does nothing.
		if (clickedView == ibBack) {
			finish();
		}else if (clickedView == rlInterestesContainer) {
			Intent iProf = new Intent(ActivityProfile.this,
					ActivityProfileTitleSelection.class);
			iProf.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// ActivityProfileTitleSelection only tests that this key exists, then fills its boxes
			// from the cache instead of fetching.
			iProf.putExtra("is_from_profile", true);
			startActivityForResult(iProf, TagConstants.ID_RESULT_INTERESTS_SELECTION);
		}else if (clickedView == tvEditor) {
			Intent iProf = new Intent(ActivityProfile.this,
					ActivityEditProfile.class);
			iProf.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(iProf);
		}else if (clickedView == tvMisFav) {
			Intent intentFav = new Intent(this,ActivityFavourites.class);
			intentFav.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intentFav);
		}else if (clickedView == tvMiAgenda) {
			Intent intentFav = new Intent(this,ActivityMyAgendas.class);
			intentFav.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intentFav);
		}
	}

	private void showMessageInProgress(String message) {
		DialogCommon tempDialog = new DialogCommon(this, message);
		tempDialog.show();
	}

	/**
	 * Shows the stored profile image in both views: the cover keeps its shape, while the small
	 * photo gets rounded corners. Disc and memory caching let a later load reuse the image. It
	 * runs only from onCreate, so a photo changed elsewhere shows once this activity is created
	 * again.
	 */
	private void loadProfileImage() {
		String imageUrl = LoginUserInfo.getLoginUserProfileImageToken(this);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// RGB_565 takes two bytes per pixel and has no alpha; ImageScaleType.NONE keeps the source
		// size; a failed load shows the launcher icon; the image fades in over 100 ms.
		DisplayImageOptions optionsRec = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_launcher).delayBeforeLoading(0)
				.cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();

		// Same settings, except a 500 px corner radius that rounds the small photo.
		DisplayImageOptions optionsCircle = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_launcher).delayBeforeLoading(0)
				.cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(500)).build();

		// A null or empty address skips both loads.
		if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
			imageLoader.displayImage(imageUrl, ivProfileHero, optionsRec);
			imageLoader.displayImage(imageUrl, ivProfilePhoto, optionsCircle);
		}

	}
	
	@SuppressLint("NewApi")
	private void loadTitles() {

		try {
			String urlToCall = ApiUrls.getSelectedInterestes(
					LoginUserInfo.getDeviceGCMToken(this),
					LoginUserInfo.getLoginUserToken(this));

			OnThreadCompleted mOnThreadCompleted = new OnThreadCompleted() {

				@Override
				public void onThreadCompleted(String result, int threadId) {

					try {
						JSONObject resultJSon = new JSONObject(result);
						// Only a true status replaces the cache; a false status, an unparsable
						// body or a missing data.interest path leaves cache and text unchanged,
						// since the exception is swallowed.
						if (resultJSon.getBoolean("status")) {
							JSONArray jsonArrayInterest = resultJSon.getJSONObject("data").getJSONArray("interest");
							// The cache is written before the redraw because setSelectedInterests
							// reads LoginUserInfo, not this array.
							LoginUserInfo.setProfileJson(jsonArrayInterest.toString());	
							setSelectedInterests();
						}

					} catch (Exception e) {

					}

				}
			};

			AsyncTask<Void, Void, String> requestThread;
			// Null means no request parameters are sent; 123 is the id handed back to the
			// callback, which ignores it.
			requestThread = new PostGetRequestAsyncThread(mOnThreadCompleted,
					null, urlToCall, 123);

			// From Honeycomb on, execute() runs tasks one at a time, so the thread pool executor
			// lets this request overlap others; older versions use execute().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				requestThread.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else
				requestThread.execute((Void[]) null);

		} catch (Exception e) {
		}

	}
	/**
	 * Rebuilds the interests line from the cache. org.json's getString returns the text "null" for
	 * a JSON null, so an entry whose user_status is null counts as not selected. No cache, bad
	 * JSON or a missing key ends in the empty catch before setText, leaving the old text.
	 */
	protected void setSelectedInterests() {
		try {
			JSONArray jsonArrayInterest = new JSONArray(LoginUserInfo.getProfileJson(this));
			// Each selected entry appends " - name", for example "" then " - Cine" then " - Cine -
			// Música". substring(2) then gives " Cine - Música". With no selected entry the text
			// view is emptied.
			String interestString="";
			// Locale.ENGLISH keeps the format call independent of the device locale; names pass
			// through unchanged.
			for (int i = 0;i < jsonArrayInterest.length();i++){
				if (!jsonArrayInterest.getJSONObject(i).getString("user_status").equals("null")) 
					interestString = String.format(Locale.ENGLISH,"%s - %s",interestString,jsonArrayInterest.getJSONObject(i).getString("name"));
			}
			// Drop the leading separator
			tvInterestes.setText(interestString
					.substring(Math.min(2, interestString.length())));
			
		}catch (Exception e) {
		}
	}
	@SuppressLint("NewApi")
	protected void getProfile() {
		try {

			// The path is the profile endpoint, then the device token, then the user token, joined
			// by slashes, with the tokens inserted without URL encoding.
			String urlToCall = ApiUrls.getProfile()+"/"+LoginUserInfo.getDeviceGCMToken(this)+"/"+LoginUserInfo.getLoginUserToken(this);

			OnThreadCompleted mOnThreadCompleted = new OnThreadCompleted() {

				@Override
				public void onThreadCompleted(String result, int threadId) {

					try {
						JSONObject resultJSon = new JSONObject(result);
						// No status check here: the whole parsed reply goes to LoginUserInfo, and
						// this screen is not redrawn afterwards.
						LoginUserInfo.processResponce(ActivityProfile.this, resultJSon);
					} catch (Exception e) {
					}

				}
			};

			AsyncTask<Void, Void, String> requestThread;
			requestThread = new PostGetRequestAsyncThread(mOnThreadCompleted,
					null, urlToCall, 123);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				requestThread.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else
				requestThread.execute((Void[]) null);

		} catch (Exception e) {
		}

	}
}
