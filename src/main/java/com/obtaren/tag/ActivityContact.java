/*
 * Contact screen that fills its info texts from the server and sends a message form. onCreate
 * binds the views, starts the info request, then prefills name and email from the stored login
 * data. The info reply writes the first two entries of a contact array into two text views. The
 * send button requires all three fields and posts them, trimmed, to ApiUrls.getEmail(), then shows
 * the server's message in a dialog. Both requests share one lazily created progress dialog, which
 * each reply dismisses.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.DialogCommon;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.OnThreadCompleted;
import com.obtaren.utils.PostGetRequestAsyncThread;
import com.obtaren.utils.ProgressDialogCustom;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityContact extends Activity implements View.OnClickListener {
	private ImageButton ibBack;
	private TextView tvGuide,tvEstrivoValue,tvLiasValue;
	private EditText etName,etEmail,etMsg;
	private Button btnsubmit;
	private ProgressDialogCustom progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacto);
		setScreenViews();
		loadContact();
		// Prefilling runs on the main thread right after the info request is started and does not
		// wait for its reply.
		setValues();
	}

	private void setScreenViews(){
		((TextView)findViewById(R.id.tv_title_header_back)).setText(getResources().getString(R.string.contacto));
		ibBack = (ImageButton)findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		
		etMsg = (EditText)findViewById(R.id.et_contact_msg);
		tvEstrivoValue = (TextView)findViewById(R.id.tv_escrbeonis_value);
		tvGuide = (TextView)findViewById(R.id.tv_guide_value);
		tvLiasValue = (TextView)findViewById(R.id.tv_lias_value);
		etName = (EditText)findViewById(R.id.et_nombre_contact);
		etEmail = (EditText)findViewById(R.id.et_email_contact);
		btnsubmit = (Button)findViewById(R.id.brn_envorn_contacto);
		btnsubmit.setOnClickListener(this);
	}
	
	private void setValues(){
		try{
			etEmail.setText(LoginUserInfo.getLoginUserEmail(ActivityContact.this));
			// Joins the first name and the M last name with one space. If a lookup throws, the
			// empty catch leaves the fields as they were, for the user to type.
			etName.setText(LoginUserInfo.getLoginUserFirstName(ActivityContact.this) +" "+
			LoginUserInfo.getLoginUserLastnameM(ActivityContact.this));
		}catch(Exception e){
			
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == ibBack){
			finish();	
		}else if(v == btnsubmit){
			// The check trims each field, so input made only of spaces counts as empty and blocks
			// the send.
			if(etEmail.getText().toString().trim().equals("")  || etName.getText().toString().trim().equals("")
					|| etMsg.getText().toString().trim().equals("")){
				new DialogCommon(ActivityContact.this, getResources().getString(R.string.fill_in_all_fields)).show();
			}else{
				sentEmail();
			}
		}
	}
	
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void loadContact() {
		try{
			String urlToCall = ApiUrls.getEventtext();
			AsyncTask<Void, Void, String> requestThread = new PostGetRequestAsyncThread(new OnThreadCompleted() {
					@SuppressLint("NewApi")
					@Override
					public void onThreadCompleted(String result, int threadId) {
						if(progressDialog != null){
							progressDialog.dismiss();
						}
						try{
							JSONObject resultJSon = new JSONObject(result);
			                // A missing status makes getBoolean throw, which shows that the
			                // request failed. The dialog is already dismissed.
			                if (resultJSon.getBoolean("status")) {
			                	 // When status is false, nothing is written and no dialog appears,
			                	 // and the texts keep their layout values.
			                	 JSONObject resultData = resultJSon.getJSONObject("data");
					             JSONArray  contactArray = resultData.getJSONArray("contact");
					             // Entry 0 goes to tvGuide and entry 1 to tvEstrivoValue. With a
					             // single entry, tvGuide is set first, then getString(1) throws
					             // and the failure dialog shows. Formatting with %s only converts
					             // the entry to a string.
					             tvGuide.setText(String.format(Locale.ENGLISH, "%s",contactArray.getString(0)));
					             tvEstrivoValue.setText(String.format(Locale.ENGLISH, "%s",contactArray.getString(1)));
							}                	
						}catch(Exception e){
							new DialogCommon(ActivityContact.this, getResources().getString(R.string.request_failed)).show();
						}
					}
				}, null, urlToCall, 123);
			// From Honeycomb onward the thread-pool executor runs this task in parallel with other
			// AsyncTasks. Older versions only offer execute.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				requestThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void[]) null);
			}
			else{
				requestThread.execute((Void[]) null);
			}
			if(progressDialog == null){
				progressDialog = new ProgressDialogCustom(ActivityContact.this);
			}
			progressDialog.show();
		}catch(Exception e){
		}
	}
	
	@SuppressLint("NewApi")
	private void sentEmail(){
		try{
    		String urlToCall = ApiUrls.getEmail();
    		ArrayList<NameValuePair> valuesList = new ArrayList<NameValuePair>();
    		// Unlike the check in onClick, the values themselves are trimmed here before they are
    		// sent.
    		valuesList.add(new BasicNameValuePair("name", etName.getText().toString().trim()));
    		valuesList.add(new BasicNameValuePair("email", etEmail.getText().toString().trim()));
    		valuesList.add(new BasicNameValuePair("message", etMsg.getText().toString().trim()));
    		AsyncTask<Void, Void, String> requestThread = new PostGetRequestAsyncThread(new OnThreadCompleted() {
				@Override
				public void onThreadCompleted(String result,int threadId) {
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					try {
						JSONObject resultJSon = new JSONObject(result);
						// A success shows its msg if there is one; a refusal shows its msg. A reply
						// that isn't JSON, or a refusal without msg, shows that the request failed.
						if(resultJSon.has("status") && resultJSon.getBoolean("status")){
							if(resultJSon.has("msg")){
								new DialogCommon(ActivityContact.this,resultJSon.getString("msg")).show();	
							}
						} else {
							new DialogCommon(ActivityContact.this,resultJSon.getString("msg")).show();
						}
					} catch (Exception e) {
						new DialogCommon(ActivityContact.this, getResources().getString(R.string.request_failed)).show();
					}
				}
			}, valuesList, urlToCall, 123);
    		
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				requestThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void[]) null);
			else
				requestThread.execute((Void[]) null);
			
			// If the info request is still running, this reuses its dialog, and whichever reply
			// arrives first dismisses it.
			if(progressDialog == null){
				progressDialog = new ProgressDialogCustom(ActivityContact.this);
			}
			progressDialog.show();
		}catch(Exception e){}
	}

}
