/*
 * Signs a user in by email and password or through Facebook, and registers the device with the
 * server when the screen opens. Email login sends a GET with URL-encoded credentials; Facebook
 * login opens an SDK session, fetches the user, and posts its access token and id. Both paths
 * handle the reply the same way. A false status with a msg shows that msg. Anything else goes to
 * LoginUserInfo.processResponce, then to profile title selection when data.profile is empty or the
 * home screen otherwise, and this activity finishes.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.DialogCommon;
import com.obtaren.utils.DialogForgetPass;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.OnThreadCompleted;
import com.obtaren.utils.PostGetRequestAsyncThread;
import com.obtaren.utils.ProgressDialogCustom;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ActivityLogin extends Activity implements View.OnClickListener {
	private TextView tvFBLogin, tvBack, tvNext, tvResetPass;
	private Button btnLogin;
	private EditText etEmail, etPass;

	private ProgressDialogCustom progressDialog;
	private String userFBLoginJsonInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Created up front so the Facebook session callback, which shows the dialog only if it is
		// non-null, has one to show.
		progressDialog = new ProgressDialogCustom(this);
		setScreenViews();
		// Registration runs in the background on every start. Its callback passes the returned
		// device id to LoginUserInfo.setDeviceGCMToekn, while both login requests read a device
		// token through LoginUserInfo.getDeviceGCMToken.
		saveRegistrationId();
	}

	private void setScreenViews() {
		etEmail = (EditText) findViewById(R.id.et_login_email);
		etPass = (EditText) findViewById(R.id.et_pass);

		btnLogin = (Button) findViewById(R.id.brn_login_done);
		btnLogin.setOnClickListener(this);

		tvFBLogin = (TextView) findViewById(R.id.tv_facebook_login);
		tvFBLogin.setOnClickListener(this);

		tvBack = (TextView) findViewById(R.id.tv_back);
		tvBack.setOnClickListener(this);

		tvNext = (TextView) findViewById(R.id.tv_next);
		tvNext.setOnClickListener(this);

		tvResetPass = (TextView) findViewById(R.id.tv_forget_pass);
		tvResetPass.setOnClickListener(this);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The Facebook login UI returns through this result, and forwarding it to the active
			// session lets the session reach its opened state; with no active session the call
			// throws and is ignored.
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		} catch (Exception e) {
		}
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	@Override
	public void onClick(View clickedView) {
		if (clickedView == tvResetPass) {
			new DialogForgetPass(this).show();
		} else if (clickedView == btnLogin) {
			// Fields that are empty or only whitespace are rejected, but the values sent are the
			// untrimmed text.
			if (etEmail.getText().toString().trim().equals("")
					|| etPass.getText().toString().trim().equals("")) {
				new DialogCommon(this, getResources().getString(
						R.string.fill_in_all_fields)).show();
			} else {
				try {
					// URLEncoder keeps characters such as & or = in the email or password from
					// breaking the query string.
					String urlToCall = ApiUrls.getLoginSignup()
							+ "?deviceToken="
							+ LoginUserInfo.getDeviceGCMToken(this)
							+ "&email=" + URLEncoder.encode(etEmail.getText().toString(), "UTF-8")
							+ "&password=" + URLEncoder.encode(etPass.getText().toString(), "UTF-8");

					AsyncTask<Void, Void, String> requestThread = new PostGetRequestAsyncThread(
							new OnThreadCompleted() {
								@Override
								public void onThreadCompleted(String result,
										int threadId) {
									if (progressDialog != null) {
										progressDialog.dismiss();
									}
									try {
										JSONObject resultJSon = new JSONObject(
												result);
										// Only a reply with status false and a msg shows the
										// server message; the Facebook callback uses the same
										// check. A false status without msg falls to the success
										// branch, where a missing data.profile throws and the
										// generic failure dialog appears.
										if (resultJSon.has("status")
												&& !resultJSon
														.getBoolean("status")
												&& resultJSon
														.has("msg")) {
											new DialogCommon(
													ActivityLogin.this,
													resultJSon.getString("msg"))
													.show();
										} else {
											LoginUserInfo.processResponce(
													ActivityLogin.this,
													resultJSon);
											Intent loginIntent = null;
											if (resultJSon
													.getJSONObject(
															"data")
													.getJSONArray(
															"profile")
													.length() == 0) {
												loginIntent = new Intent(
														ActivityLogin.this,
														ActivityProfileTitleSelection.class);
												startActivity(loginIntent);
											} else {
												loginIntent = new Intent(
														ActivityLogin.this,
														HomeScreenActivity.class);
												startActivity(loginIntent);
											}

											finish();
										}
									} catch (Exception e) {
										new DialogCommon(ActivityLogin.this, getResources().getString(R.string.request_failed)).show();
									}
								}
							}, null, urlToCall, 123);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						requestThread
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										(Void[]) null);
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
		} else if (clickedView == tvFBLogin) {

			simpleFacebookLogin();
		} else if (clickedView == tvBack) {
			// Back returns to the tutorials and Next opens the home screen without signing in;
			// both finish this activity.
			Intent loginIntent = new Intent(this,
					FragmentActivityTutorials.class);
			startActivity(loginIntent);
			finish();
		} else if (clickedView == tvNext) {
			Intent loginIntent = new Intent(this, HomeScreenActivity.class);
			startActivity(loginIntent);
			finish();
		}
	}

	/**
	 * Builds a publish-permission open request. Once the session is opened, its callback shows the
	 * progress dialog and requests the current user's graph profile, which then goes to
	 * doFacebookLoging.
	 */
	private void simpleFacebookLogin() {
		try{
		Session.OpenRequest open=new Session.OpenRequest(this);
		// SUPPRESS_SSO makes the SDK sign in through its own web dialog rather than the installed
		// Facebook app.
		open.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
		open.setPermissions(Arrays.asList("publish_actions", "publish_stream", "email"));
		open.setCallback(new Session.StatusCallback() {
	     public void call(Session session, SessionState state, Exception exception) {
			try {
				if (state.isOpened()) {
					if (progressDialog != null) {
						progressDialog.show();
					}
					Request.newMeRequest(session, new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user, Response response) {
							doFacebookLoging(user, response);
						}
					}).executeAsync();
				
				}
			} catch (Exception e) {
			}			
				
	     }
	});
		Session s = new Session(this);
		s.openForPublish(open);
		// The new session is made active so onActivityResult and doFacebookLoging can reach it
		// through Session.getActiveSession.
		Session.setActiveSession(s);
		}catch(Exception e){
			
		}
	}
	
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void doFacebookLoging(GraphUser user, Response response) {
		try {
			userFBLoginJsonInfo = user.getInnerJSONObject().toString();
		} catch (Exception e) {
		}

		try {
			ArrayList<NameValuePair> valuesList = new ArrayList<NameValuePair>();
			valuesList.add(new BasicNameValuePair("token_hash", Session.getActiveSession()
					.getAccessToken()));
			valuesList.add(new BasicNameValuePair("fb_id", user.getId()));
			valuesList.add(new BasicNameValuePair("deviceToken", LoginUserInfo
					.getDeviceGCMToken(ActivityLogin.this)));

			AsyncTask<Void, Void, String> requestThread = new PostGetRequestAsyncThread(
					new OnThreadCompleted() {
						@Override
						public void onThreadCompleted(String result,
								int threadId) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							try {
								JSONObject resultJSon = new JSONObject(result);
								if (resultJSon.has("status")
										&& !resultJSon.getBoolean("status")
										&& resultJSon.has("msg")) {
									new DialogCommon(
											ActivityLogin.this,
											resultJSon.getString("msg"))
											.show();
								} else {
									LoginUserInfo.processResponce(
											ActivityLogin.this,
											resultJSon);
									Intent loginIntent = null;
									if (resultJSon.getJSONObject("data")
											.getJSONArray("profile")
											.length() == 0) {
										loginIntent = new Intent(
												ActivityLogin.this,
												ActivityProfileTitleSelection.class);
										startActivity(loginIntent);
									} else {
										loginIntent = new Intent(
												ActivityLogin.this,
												HomeScreenActivity.class);
										startActivity(loginIntent);
									}

									finish();
								}
							} catch (Exception e) {
								new DialogCommon(ActivityLogin.this, getResources().getString(R.string.request_failed)).show();
							}
						}
					}, valuesList, ApiUrls.getFbLogin(), 123);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				requestThread.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else {
				requestThread.execute((Void[]) null);
			}

			if (progressDialog == null) {
				progressDialog = new ProgressDialogCustom(this);
			}
			progressDialog.show();
		} catch (Exception e) {
			// No Facebook user came back: the dialog shown when the session opened is closed.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			new DialogCommon(this, getResources().getString(R.string.request_failed)).show();
		}
	}

	/**
	 * Posts the ANDROID_ID, the Android release string and the os name to the register endpoint
	 * with no progress dialog. Any failure, including a reply without data.device.id, is ignored.
	 */
	@SuppressLint("NewApi")
	public void saveRegistrationId(){
		try {
			ArrayList<NameValuePair> valuesList = new ArrayList<NameValuePair>();
			valuesList.add(new BasicNameValuePair("id", getDeviceUnqId()));
			valuesList
					.add(new BasicNameValuePair("version", getAndroidVersionNo()));
			valuesList.add(new BasicNameValuePair("os", "android"));
			
			AsyncTask<Void, Void, String> requestThread = new PostGetRequestAsyncThread(
					new OnThreadCompleted() {
						@Override
						public void onThreadCompleted(String result,
								int threadId) {
							try {
								JSONObject resultJSon = new JSONObject(result);
								String token = resultJSon
										.getJSONObject("data")
										.getJSONObject("device").getString("id");
								LoginUserInfo.setDeviceGCMToekn(token);
							} catch (Exception e) {
							}
						}
					}, valuesList, ApiUrls.getRegister(), 123);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				requestThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						(Void[]) null);
			} else {
				requestThread.execute((Void[]) null);
			}					
					
		} catch (Exception e) {
		}
	}
	
	private String getAndroidVersionNo() {
		return Build.VERSION.RELEASE;
	}
	
	private String getDeviceUnqId() {
		// Falls back to an empty id when the secure setting cannot be read, so the registration
		// request is still sent.
		String uuid = "";
		try {
			uuid = Settings.Secure.getString(this.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return uuid;
	}
	
}
