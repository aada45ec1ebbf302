/*
 * Lets the user pick interest categories with seven check boxes and saves the choice to the
 * server. When the is_from_profile extra is present, the boxes come from the interest JSON cached
 * in LoginUserInfo. Otherwise they are fetched from the server, and that fetch also refreshes the
 * cache. Continue sends the checked ids in a PUT request; on success the screen either finishes
 * back to its caller or opens HomeScreenActivity. One lazily created ProgressDialogCustom is shown
 * while a request runs, and each callback dismisses it.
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
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.DialogCommon;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.OnThreadCompleted;
import com.obtaren.utils.PostGetRequestAsyncThread;
import com.obtaren.utils.ProgressDialogCustom;
import com.obtaren.utils.PutRequestAsyncThread;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityProfileTitleSelection extends Activity implements
		View.OnClickListener {

	private Button btnContinue;
	private ImageButton ibBack;
	/**
	 * Set only when the launching intent carries is_from_profile; it decides where the boxes come
	 * from and where Continue leads.
	 */
	private boolean isFromProfile = false;

	private CheckBox cbArteDigital, cbCine, cbDiseno, cbMusica, cbNuevosMedios,
			cbPerformance, cbTechnology;

	private ProgressDialogCustom progressDialog;
	/**
	 * Interest entries, each with name and user_status; null until setProfilesTitles or the
	 * loadTitles reply sets it.
	 */
	protected JSONArray jsonArrayInterest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_selection);

		setScreenViews();
		getLastActivityData();

	}

	private void setScreenViews() {
		btnContinue = (Button) findViewById(R.id.btn_continue_sel);
		btnContinue.setOnClickListener(this);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title_header_back);
		tvTitle.setText(R.string.selection_team);

		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		// Hidden, so this screen offers no header back arrow; onClick reacts only to btnContinue.
		ibBack.setVisibility(View.GONE);

		cbArteDigital = (CheckBox) findViewById(R.id.checkBox_art_digital);
		cbCine = (CheckBox) findViewById(R.id.checkBox_cine);
		cbDiseno = (CheckBox) findViewById(R.id.checkBox_diseno);
		cbMusica = (CheckBox) findViewById(R.id.checkBox_musica);
		cbNuevosMedios = (CheckBox) findViewById(R.id.checkBox_nuevos_medios);
		cbPerformance = (CheckBox) findViewById(R.id.checkBox_performance);
		cbTechnology = (CheckBox) findViewById(R.id.checkBox_tecnologia);

	}

	/**
	 * getExtras() returns null when no extras were sent; the NullPointerException is caught and
	 * isFromProfile stays false. Only the key's presence counts, so is_from_profile set to false
	 * still takes the profile path.
	 */
	private void getLastActivityData() {

		try {
			Bundle iGetMyBundle = getIntent().getExtras();
			if (iGetMyBundle.containsKey("is_from_profile")) {
				isFromProfile = true;
			}
		} catch (Exception e) {
		}

		if (isFromProfile) {
			setProfilesTitles();
		} else {
			loadTitles();
		}

	}

	/**
	 * Uses the cache with no network call; a missing cache or bad JSON leaves every box unchecked.
	 */
	private void setProfilesTitles() {

		try {
			jsonArrayInterest = new JSONArray(LoginUserInfo.getProfileJson(this));
			setSelectedInterests();
		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View clickedView) {

		if (clickedView == btnContinue) {
			makeSaveProfileCall();
		}

	}

	@SuppressLint("NewApi")
	private void makeSaveProfileCall() {
		try {

			String urlToCall = ApiUrls.getInterestes();

			// Get Params
			ArrayList<NameValuePair> valuesList = new ArrayList<NameValuePair>();
			// Three form fields: user token, device token, and selected, the JSON array text from
			// getSelectedJson.
			valuesList.add(new BasicNameValuePair("userToken",
					LoginUserInfo.getLoginUserToken(this)));
			valuesList.add(new BasicNameValuePair("deviceToken",
					LoginUserInfo.getDeviceGCMToken(this)));
			valuesList.add(new BasicNameValuePair("selected", getSelectedJson()));

			OnThreadCompleted mOnThreadCompleted = new OnThreadCompleted() {

				@Override
				public void onThreadCompleted(String result, int threadId) {

					// Dismissed before parsing so the dialog closes even when the reply cannot be
					// parsed.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					try {
						JSONObject jsonObjectResponce = new JSONObject(
								result);
						// Only a false status that also carries msg keeps the user here and shows
						// the message; a false status without msg falls through and navigates as
						// on success.
						if (jsonObjectResponce.has("status")
								&& jsonObjectResponce.getBoolean("status") == false
								&& jsonObjectResponce.has("msg")) {
							new DialogCommon(ActivityProfileTitleSelection.this,
									jsonObjectResponce.getString("msg")).show();
						} else if (isFromProfile) {
							finish();
						} else {
							Intent homeIntent = new Intent(
									ActivityProfileTitleSelection.this,
									HomeScreenActivity.class);
							startActivity(homeIntent);
							// Finishing after starting the home screen takes this picker off the
							// back stack, so pressing back does not return to it.
							finish();
						}

					} catch (Exception e) {
					}
				}
			};

			AsyncTask<Void, Void, String> requestThread;
			// Unlike the loads, this task is a PutRequestAsyncThread and sends valuesList as its
			// parameters.
			requestThread = new PutRequestAsyncThread(mOnThreadCompleted,
					valuesList, urlToCall, 123);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				requestThread.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else
				requestThread.execute((Void[]) null);

			// Shown after the task starts; created once and reused by later calls.
			if (progressDialog == null) {
				progressDialog = new ProgressDialogCustom(this);
			}
			progressDialog.show();

		} catch (Exception e2) {
		}

	}

	// Builds the JSON array of the server-side ids of the checked interests
	private String getSelectedJson() {

		// Returned if building the array throws; the server then receives "{}" instead of an
		// array.
		String returnString = "{}";
		try {
			JSONArray tempJson = new JSONArray();
			// Each box adds a fixed id in the order of these checks, not sorted by id: with Cine
			// and Música checked the result is [5,3]; with none checked it is [].
			if (cbArteDigital.isChecked())
				tempJson.put(6);
			if (cbCine.isChecked())
				tempJson.put(5);
			if (cbDiseno.isChecked())
				tempJson.put(4);
			if (cbMusica.isChecked())
				tempJson.put(3);
			if (cbNuevosMedios.isChecked())
				tempJson.put(2);
			if (cbPerformance.isChecked())
				tempJson.put(7);

			if (cbTechnology.isChecked())
				tempJson.put(1);
			returnString = tempJson.toString();

		} catch (Exception e) {

		}

		return returnString;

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

					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					try {
						JSONObject resultJSon = new JSONObject(result);
						if (resultJSon.getBoolean("status")) {
							// Assigned before setSelectedInterests, which reads the field, then
							// written to the cache that ActivityProfile reads.
							jsonArrayInterest = resultJSon.getJSONObject(
									"data").getJSONArray("interest");
							setSelectedInterests();
							LoginUserInfo
									.setProfileJson(jsonArrayInterest.toString());
						}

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

			if (progressDialog == null) {
				progressDialog = new ProgressDialogCustom(this);
			}
			progressDialog.show();

		} catch (Exception e) {
		}

	}

	/**
	 * Checks a box when an entry's name matches its label exactly, accents included, and its
	 * user_status is not the text "null". Boxes are only ever checked, never cleared, and names
	 * without a box are skipped. A missing key, or jsonArrayInterest still null, throws into the
	 * empty catch and the remaining entries are not processed.
	 */
	protected void setSelectedInterests() {
		try {
			for (int i = 0; i < jsonArrayInterest.length(); i++) {
				if (jsonArrayInterest.getJSONObject(i).getString("name")
						.equals("Arte Digital")
						&& !jsonArrayInterest.getJSONObject(i)
								.getString("user_status").equals("null"))
					cbArteDigital.setChecked(true);
				else if (jsonArrayInterest.getJSONObject(i).getString("name")
						.equals("Cine")
						&& !jsonArrayInterest.getJSONObject(i)
								.getString("user_status").equals("null"))
					cbCine.setChecked(true);
				else if (jsonArrayInterest.getJSONObject(i).getString("name")
						.equals("Diseño")
						&& !jsonArrayInterest.getJSONObject(i)
								.getString("user_status").equals("null"))
					cbDiseno.setChecked(true);
				else if (jsonArrayInterest.getJSONObject(i).getString("name")
						.equals("Música")
						&& !jsonArrayInterest.getJSONObject(i)
								.getString("user_status").equals("null"))
					cbMusica.setChecked(true);
				else if (jsonArrayInterest.getJSONObject(i).getString("name")
						.equals("Nuevos Medios")
						&& !jsonArrayInterest.getJSONObject(i)
								.getString("user_status").equals("null"))
					cbNuevosMedios.setChecked(true);
				else if (jsonArrayInterest.getJSONObject(i).getString("name")
						.equals("Performance")
						&& !jsonArrayInterest.getJSONObject(i)
								.getString("user_status").equals("null"))
					cbPerformance.setChecked(true);
				else if (jsonArrayInterest.getJSONObject(i).getString("name")
						.equals("Tecnología")
						&& !jsonArrayInterest.getJSONObject(i)
								.getString("user_status").equals("null"))
					cbTechnology.setChecked(true);
			}
		} catch (Exception e) {
		}
	}
}
