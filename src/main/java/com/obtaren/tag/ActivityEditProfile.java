/*
 * Shows and edits the logged-in user's profile. The form is filled from values held by
 * LoginUserInfo, and the stored profile image is loaded into a plain hero view and a rounded
 * thumbnail. On every resume the user's interests are fetched, written back through LoginUserInfo,
 * and used to rebuild the interests label. Saving first checks the password fields, then takes one
 * of two paths: a picked photo is PNG-encoded and posted by UploadImageAsyncThread, otherwise the
 * form fields are posted through PostGetRequestAsyncThread. selectedImageBitmap decides the path;
 * the image selector callback sets it and a successful upload clears it, while the lazily created
 * progressDialog is dismissed by whichever callback finishes.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.CustomHttpClient;
import com.obtaren.utils.DialogCommon;
import com.obtaren.utils.ImageSelectorProcessor;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.OnThreadCompleted;
import com.obtaren.utils.PostGetRequestAsyncThread;
import com.obtaren.utils.ProgressDialogCustom;
import com.obtaren.utils.TagConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEditProfile extends Activity implements View.OnClickListener {

	private ProgressDialogCustom progressDialog;
	private ImageButton ibBack;		

	private TextView tvProfileName;
	private ImageView ivProfileHero;
	private ImageView ivProfilePhoto;
	private Button btnSave;
	private Button btnCancel;
	private TextView tvInterestes;
	private RelativeLayout rlInterestesContainer;
	private EditText etNombre;
	private EditText etAppelios;
	private EditText etPass;
	private EditText etConfirmPass;
	private ImageView ivChangePfImg;
	private EditText etTelefone;
	/**
	 * Created anew on each photo tap; until then it is null and activity results are not
	 * forwarded.
	 */
	private ImageSelectorProcessor imgSelector;
	/**
	 * Non-null means the next save uploads this image instead of sending the form fields.
	 */
	protected Bitmap selectedImageBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		// Must run first, because the calls after it write into the views it looks up.
		setScreenViews();
		loadProfileImage();
		setScreenValues();
		// Fills the label from the interests already stored, before onResume fetches fresh ones
		// from the server.
		setSelectedInterests();
	}

	private void setScreenValues() {
		tvProfileName.setText(LoginUserInfo.getLoginUserFirstName(this)+" "+LoginUserInfo.getLoginUserLastnameM(this));
		etNombre.setText(LoginUserInfo.getLoginUserFirstName(this));
		etAppelios.setText(LoginUserInfo.getLoginUserLastnameM(this));
		// The stored telephone can be the text "null"; in that case the field is left empty
		// instead of showing that word.
		if(!LoginUserInfo.getLoginUserTelephone(this).equals("null")){
			etTelefone.setText(LoginUserInfo.getLoginUserTelephone(this));
		}
	}

	private void setScreenViews() {
		((TextView)findViewById(R.id.tv_title_header_back)).setText(getResources().getString(R.string.profile));
		ibBack=(ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		tvProfileName=(TextView) findViewById(R.id.tv_profile_username);
		ivProfileHero=(ImageView) findViewById(R.id.iv_pf_hero);
		ivProfilePhoto=(ImageView) findViewById(R.id.iv_pf_small);
		btnSave=(Button) findViewById(R.id.brn_gardner);
		btnSave.setOnClickListener(this);
		btnCancel=(Button) findViewById(R.id.brn_canceler);
		btnCancel.setOnClickListener(this);
		tvInterestes=(TextView) findViewById(R.id.tv_interestes);
		rlInterestesContainer=(RelativeLayout) findViewById(R.id.ll_interest_container);
		rlInterestesContainer.setOnClickListener(this);
		etNombre=(EditText) findViewById(R.id.et_nombre);
		etAppelios=(EditText) findViewById(R.id.et_appelios);
		etPass=(EditText) findViewById(R.id.et_contrasea);
		etConfirmPass=(EditText) findViewById(R.id.et_confirm_contrasea);
		etTelefone=(EditText) findViewById(R.id.et_telephone);
		ivChangePfImg=(ImageView) findViewById(R.id.iv_pf_change);
		ivChangePfImg.setOnClickListener(this);
		
	}


	@Override
	protected void onResume() {
		// Runs on every return to this screen, so interests changed in the selection screen show
		// up here without handling its result.
		loadTitles();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v == ibBack) {
			finish();
		}
		else if(v==btnCancel){
			finish();
		}
		else if(v==rlInterestesContainer){
			Intent intent=new Intent(this, ActivityProfileTitleSelection.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("is_from_profile", true);
			// The result of this request reaches onActivityResult, which passes it only to
			// imgSelector; the new interests are picked up by the reload in onResume.
			startActivityForResult(intent, TagConstants.ID_RESULT_INTERESTS_SELECTION);
		}
		else if(v==ivChangePfImg){
			takeImage();
		}
		else if(v==btnSave){
			// A non-empty trimmed password shorter than 8 characters is rejected; an empty one
			// passes, meaning the password is not changed. For example "abc" (length 3) is
			// rejected, while "" goes on to the match check.
			if(etPass.getText().toString().trim().length()<8 && etPass.getText().toString().trim().length()>0){
				new DialogCommon(this, getResources().getString(R.string.pass_too_short)).show();
			}
			else if(!etPass.getText().toString().trim().equals(etConfirmPass.getText().toString().trim())){
				new DialogCommon(this, getResources().getString(R.string.pass_filed_not_match)).show();
			}
			else{
				updateProfile();
			}			
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Until takeImage has run, results, including the interests selection result, are dropped.
		if (imgSelector != null) {
			imgSelector.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void takeImage() {
		try {
			imgSelector=new ImageSelectorProcessor(ActivityEditProfile.this, null);
			imgSelector.setOnImageProcessDoneListner(new ImageSelectorProcessor.OnImageProcessDone() {
				
				@Override
				public void onImageProcessDone(byte[] imageToPostBytes, Bitmap imageBitMap,
						Uri imgUri) {					
					// A null bitmap clears any earlier pick, so the next save sends the form
					// fields instead.
					if(imageBitMap!=null){
						ivProfilePhoto.setImageBitmap(imageBitMap);
						selectedImageBitmap=imageBitMap;
					}
					else{
						selectedImageBitmap=null;
					}	
				}
			});
			imgSelector.showGetImageDialog();
		} catch (Exception e) {

		}
	}

	private void loadProfileImage() {
		String imgToken = LoginUserInfo.getLoginUserProfileImageToken(this);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The two option sets differ only in their displayer: a 100 ms fade-in for the hero, and a
		// RoundedBitmapDisplayer with corner radius 500 for the thumbnail.
		DisplayImageOptions optionsRec = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.ic_launcher)
		.delayBeforeLoading(0).cacheOnDisc(true).cacheInMemory(true)
		.imageScaleType(ImageScaleType.NONE)
		.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(100)).build();
		
		DisplayImageOptions optionsCircle = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.ic_launcher)
		.delayBeforeLoading(0).cacheOnDisc(true).cacheInMemory(true)
		.imageScaleType(ImageScaleType.NONE)
		.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(500)).build();
		// With a null or empty token both views keep whatever they showed before.
		if (imgToken != null && !imgToken.equalsIgnoreCase("")) {		
			imageLoader.displayImage(imgToken, ivProfileHero, optionsRec);
			imageLoader.displayImage(imgToken, ivProfilePhoto, optionsCircle);
		}
	}
	
	@SuppressLint("NewApi")
	private void loadTitles(){//load data on thread
		try {
			String urlToCall=ApiUrls.getSelectedInterestes(LoginUserInfo.getDeviceGCMToken(this), LoginUserInfo.getLoginUserToken(this));		
			AsyncTask<Void, Void, String> requestThread=new PostGetRequestAsyncThread(new OnThreadCompleted() {
				
				@Override
				public void onThreadCompleted(String result, int threadId) {					
					try {
						JSONObject resultJSon=new JSONObject(result);
						// Only a reply with status true replaces the stored interests; a false
						// status or a parse error leaves the label as it was.
						if(resultJSon.getBoolean("status")){							
							JSONArray jsonArrayInterest=resultJSon.getJSONObject("data").getJSONArray("interest");
							// Stored so that setSelectedInterests reads the fresh array back
							// through LoginUserInfo.getProfileJson.
							LoginUserInfo.setProfileJson(jsonArrayInterest.toString());
							setSelectedInterests();
						}
					} catch (Exception e) {

					}
				}
			}, null, urlToCall, 123);
			// From Honeycomb on, the thread pool executor lets this request run alongside other
			// tasks; older versions fall back to execute.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				requestThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else {
				requestThread.execute((Void[]) null);
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Each kept name is appended as " - name". For A and B the string is " - A - B", and
	 * substring(2) shows " A - B". Entries whose user_status is the text "null" are skipped. With
	 * no kept entries the label is emptied.
	 */
	protected void setSelectedInterests() {
		String interestString="";
		try {
			// If the stored text is missing or is not a JSON array, the exception leaves the label
			// unchanged.
			JSONArray jsonArrayInterest=new JSONArray(LoginUserInfo.getProfileJson(this));
			for (int i = 0; i < jsonArrayInterest.length(); i++) {				
				if(!jsonArrayInterest.getJSONObject(i).getString("user_status").equals("null")){
					interestString=String.format(Locale.ENGLISH, "%s - %s", interestString, jsonArrayInterest.getJSONObject(i).getString("name"));
				}
			}
			tvInterestes.setText(interestString.substring(Math.min(2, interestString.length())));
		
		} catch (Exception e1) {
			
		}
		
	}
	

	@SuppressLint("NewApi")
	private void updateProfile() {				
		// With a picked photo only the image is uploaded. Name, phone and password are sent only
		// when no photo is held; an uploaded photo is let go, so the next save sends them.
		if(selectedImageBitmap!=null){
			try {
				//saving image to the server
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect on the bytes.
				selectedImageBitmap.compress(Bitmap.CompressFormat.PNG, 100,baos);
				byte[] b = baos.toByteArray();
				String imageUploadUrl = ApiUrls.getProfilePicture();
				UploadImageAsyncThread imgUploadThread = new UploadImageAsyncThread(
						imageUploadUrl, b,
						LoginUserInfo.getDeviceGCMToken(this),
						LoginUserInfo.getLoginUserToken(this));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					imgUploadThread.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
				} else {
					imgUploadThread.execute((Void[]) null);
				}
				// The dialog is shown after the task starts and is dismissed in
				// UploadImageAsyncThread.onPostExecute.
				if (progressDialog == null) {
					progressDialog = new ProgressDialogCustom(
							this);
				}
				progressDialog.show();
			} catch (Exception e) {
				
			}
		}
		else{
			try {//save profile to server
				String urlToCall=ApiUrls.getProfile();
				ArrayList<NameValuePair> valuesList=new ArrayList<NameValuePair>();
				valuesList.add(new BasicNameValuePair("userToken", LoginUserInfo.getLoginUserToken(this)));
				valuesList.add(new BasicNameValuePair("deviceToken", LoginUserInfo.getDeviceGCMToken(this)));
				valuesList.add(new BasicNameValuePair("firstname", etNombre.getText().toString().trim()));
				valuesList.add(new BasicNameValuePair("lastname", etAppelios.getText().toString().trim()));			
				valuesList.add(new BasicNameValuePair("tel", etTelefone.getText().toString().trim()));
				// Both password fields are sent only when a password was typed; onClick has
				// already checked the length and the match.
				if(!etPass.getText().toString().trim().equals("")){
					valuesList.add(new BasicNameValuePair("password", etPass.getText().toString().trim()));
					valuesList.add(new BasicNameValuePair("password_confirmation", etConfirmPass.getText().toString().trim()));
				}
				AsyncTask<Void, Void, String> requestThread=new PostGetRequestAsyncThread(new OnThreadCompleted() {

					@Override
					public void onThreadCompleted(String result, int threadId) {
						if (progressDialog != null)
							progressDialog.dismiss();
						try {
							JSONObject resultJSon=new JSONObject(result);
							// Only a reply with status false and a msg shows a dialog; success is
							// silent and an unparsable reply is ignored.
							if(resultJSon.has("status")){
								if(!resultJSon.getBoolean("status")){
									if(resultJSon.has("msg")){
										new DialogCommon(ActivityEditProfile.this, resultJSon.getString("msg")).show();
									}									
								}
							}
						} catch (Exception e) {

						}
					}
				}, valuesList, urlToCall, 123);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					requestThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
				} else {
					requestThread.execute((Void[]) null);
				}
				if (progressDialog == null) {
					progressDialog = new ProgressDialogCustom(this);
				}
				progressDialog.show();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * A non-static inner class, so that on completion it can reach progressDialog,
	 * selectedImageBitmap and loadProfileImage of the activity.
	 */
	public class UploadImageAsyncThread extends
	AsyncTask<Void, Void, String> {

		private String url;
		private byte[] imageByte;
		private String deviceToken;
		private String userToken;

		public UploadImageAsyncThread(String url, byte[] imageByte,
				String deviceToken, String userToken) {
			this.url = url;
			this.imageByte = imageByte;
			this.deviceToken = deviceToken;
			this.userToken = userToken;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays null if the post throws, which onPostExecute reports as a failed request.
			String s = null;
			try {
				s = CustomHttpClient.executePostImage(url, imageByte,deviceToken,userToken);
			} catch (Exception e) {
				
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog != null)
				progressDialog.dismiss();
			if (result != null) {
				try {
					JSONObject tempJsonRes = new JSONObject(result);
					// Status is read as text, so a JSON boolean true also matches "true" here.
					if (tempJsonRes.getString("status").equals("true")) {
						LoginUserInfo.setLoginUserProfileImageToken(tempJsonRes.getJSONObject("data").getString("picture_profile"));
						// Clearing the bitmap makes the next save send the form fields, and the
						// reload shows the image from the new token.
						selectedImageBitmap = null;
						loadProfileImage();//reload profile image
					}
				} catch (JSONException e) {
					
				}
				// Logged for any non-null reply, including one whose status is not true.
				Log.i("ImageUploadResponse", result);
			} else {
				new DialogCommon(ActivityEditProfile.this, getResources().getString(R.string.request_failed)).show();
			}
			super.onPostExecute(result);
		}

	}

}
