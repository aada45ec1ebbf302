/*
 * Runs a sign-up screen that checks five text fields and, once they pass, posts them with a device
 * token to the signup endpoint as a background request. A successful reply goes to
 * LoginUserInfo.processResponce, then opens either the profile title selection or the home screen,
 * depending on whether the reply's data.profile array is empty. On creation it separately posts
 * the device's Android ID and OS release to the register endpoint and stores the returned
 * data.device.id through LoginUserInfo. Nothing orders the two requests: signup reads the device
 * token at click time, whether or not the registration reply has arrived.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.DialogCommon;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.OnThreadCompleted;
import com.obtaren.utils.PostGetRequestAsyncThread;
import com.obtaren.utils.ProgressDialogCustom;
import com.obtaren.utils.TermsDialog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ActivityRegistrar extends Activity implements View.OnClickListener {
	private EditText etNombre, etAppelios, etEmail, etPass, etConfirmPass;
	private TextView tvTermsConditions;
	private Button btnRegistrar;
	private ProgressDialogCustom progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registrar);
		setScreenViews();
		// Called on every creation, so a registration request goes out before the user can submit.
		saveRegistrationId();
	}

	private void setScreenViews() {
		etNombre = (EditText) findViewById(R.id.et_nombre);
		etAppelios = (EditText) findViewById(R.id.et_appelios);
		etEmail = (EditText) findViewById(R.id.et_email);
		etPass = (EditText) findViewById(R.id.et_contrasea);
		etConfirmPass = (EditText) findViewById(R.id.et_confirm_contrasea);
		tvTermsConditions = (TextView) findViewById(R.id.tv_terms_conditons);
		tvTermsConditions.setOnClickListener(this);
		btnRegistrar = (Button) findViewById(R.id.btn_registrar_done);
		btnRegistrar.setOnClickListener(this);
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	@Override
	public void onClick(View view) {
		if (view == tvTermsConditions) {
			TermsDialog termsDialog = new TermsDialog(this);
			termsDialog.show();
		} else if (view == btnRegistrar) {
			// This branch fires only when all five fields are blank; otherwise the next checks
			// report the first blank field in the order name, surname, email, password. A blank
			// confirmation with a filled password is reported as a mismatch.
			if (etNombre.getText().toString().trim().equals("")
					&& etAppelios.getText().toString().trim().equals("")
					&& etEmail.getText().toString().trim().equals("")
					&& etPass.getText().toString().trim().equals("")
					&& etConfirmPass.getText().toString().trim().equals("")) {
				DialogCommon dialog = new DialogCommon(this, getResources()
						.getString(R.string.fill_in_all_fields));
				dialog.show();
			} else if (etNombre.getText().toString().trim().equals("")) {
				DialogCommon dialog = new DialogCommon(this, getResources()
						.getString(R.string.nombro_filed_req));
				dialog.show();
			} else if (etAppelios.getText().toString().trim().equals("")) {
				DialogCommon dialog = new DialogCommon(this, getResources()
						.getString(R.string.apellidos_filed_req));
				dialog.show();
			} else if (etEmail.getText().toString().trim().equals("")) {
				DialogCommon dialog = new DialogCommon(this, getResources()
						.getString(R.string.email_filed_req));
				dialog.show();
			} else if (etPass.getText().toString().trim().equals("")) {
				DialogCommon dialog = new DialogCommon(this, getResources()
						.getString(R.string.pass_filed_req));
				dialog.show();
			} else if (!etPass.getText().toString().trim()
					.equals(etConfirmPass.getText().toString().trim())) {
				DialogCommon dialog = new DialogCommon(this, getResources()
						.getString(R.string.pass_filed_not_match));
				dialog.show();
			} else {
				try {
					// Values are sent as typed, without the trim used by the checks above.
					ArrayList<NameValuePair> valuesList = new ArrayList<NameValuePair>();
					valuesList.add(new BasicNameValuePair("firstname",
							etNombre.getText().toString()));
					valuesList.add(new BasicNameValuePair("lastname",
							etAppelios.getText().toString()));
					valuesList.add(new BasicNameValuePair("email", etEmail
							.getText().toString()));
					valuesList.add(new BasicNameValuePair("password", etPass
							.getText().toString()));
					valuesList.add(new BasicNameValuePair(
							"password_confirmation", etConfirmPass.getText()
									.toString()));
					valuesList
							.add(new BasicNameValuePair("deviceToken",
									LoginUserInfo
											.getDeviceGCMToken(ActivityRegistrar.this)));
					// The callback first dismisses the progress dialog, then parses the reply; a
					// null or non-JSON result throws and falls to the catch, which shows
					// request_failed.
					PostGetRequestAsyncThread requestThread = new PostGetRequestAsyncThread(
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
										// Only a failed status with a message is an error
										if (resultJSon.has("status")
												&& !resultJSon
														.getBoolean("status")
												&& resultJSon.has("msg")) {
											DialogCommon dialog = new DialogCommon(
													ActivityRegistrar.this,
													resultJSon.getString("msg"));
											dialog.show();
										} else {
											// A reply without data.profile throws at the next step
											// after processResponce has already run, so the user
											// stays here and sees request_failed.
											LoginUserInfo.processResponce(
													ActivityRegistrar.this,
													resultJSon);
											// An empty profile array sends the new user to pick a
											// profile title; any entries send them home.
											if (resultJSon.getJSONObject(
													"data").getJSONArray(
													"profile").length() == 0) {
												Intent loginIntent = new Intent(
														ActivityRegistrar.this,
														ActivityProfileTitleSelection.class);
												startActivity(loginIntent);
											} else {
												Intent loginIntent = new Intent(
														ActivityRegistrar.this,
														HomeScreenActivity.class);
												startActivity(loginIntent);
											}
											// Finishing removes the sign-up screen, so Back from
											// the next screen does not return to it.
											finish();
										}
									} catch (Exception e) {
										new DialogCommon(ActivityRegistrar.this, getResources().getString(R.string.request_failed)).show();
									}
								}
							}, valuesList, ApiUrls.getLoginSignup(), 123);
					// On Honeycomb and later, AsyncTask defaults to serial execution, so the
					// thread pool lets this request run alongside other tasks instead of waiting
					// behind them.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						requestThread
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR, null);
					} else {
						requestThread.execute((Void[]) null);
					}
					// One progress dialog is created lazily and reused across taps; the request
					// callback dismisses it.
					if (progressDialog == null) {
						progressDialog = new ProgressDialogCustom(this);
					}
					progressDialog.show();
				} catch (Exception e) {
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public void saveRegistrationId() {
		try {
			ArrayList<NameValuePair> valuesList = new ArrayList<NameValuePair>();
			valuesList.add(new BasicNameValuePair("id", getDeviceUnqId()));
			valuesList.add(new BasicNameValuePair("version",
					getAndroidVersionNo()));
			valuesList.add(new BasicNameValuePair("os", "android"));
			PostGetRequestAsyncThread requestThread = new PostGetRequestAsyncThread(
					new OnThreadCompleted() {
						@Override
						public void onThreadCompleted(String result,
								int threadId) {
							try {
								JSONObject resultJSon = new JSONObject(result);
								String token = resultJSon.getJSONObject("data")
										.getJSONObject("device")
										.getString("id");
								LoginUserInfo.setDeviceGCMToekn(token);
							} catch (Exception e) {
						}
						}
					}, valuesList, ApiUrls.getRegister(), 123);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				requestThread.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, null);
			}
			else {
			requestThread.execute((Void[]) null);	
			}
		} catch (Exception e) {
		}
	}

	private String getAndroidVersionNo() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Returns the ANDROID_ID setting, or the empty string if the lookup throws.
	 */
	private String getDeviceUnqId() {
		String s = "";
		try {
			s = android.provider.Settings.Secure.getString(
					getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return s;
	}
}
