/*
 * Asks for an email and requests a password reset for it. A confirm click rejects a blank field;
 * otherwise it builds the forget URL from the device token and email, starts a
 * PostGetRequestAsyncThread and shows a progress dialog. The completion callback hides the
 * progress dialog and reads the JSON reply. A false status shows its msg and keeps this dialog
 * open, any other reply shows msg with a done listener that closes this dialog, and an unreadable
 * reply shows a generic failure message.
 */
package com.obtaren.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtaren.tag.R;

import org.json.JSONObject;

public class DialogForgetPass extends Dialog implements View.OnClickListener {

	public interface DialogYesNoSelection {
		public void onYesSelected();
	}

	private Context context; 
	private EditText etEmail;
	private ProgressDialogCustom progressDialog;
	private TextView textViewNo, textViewYes;

	public DialogForgetPass(Context context) {
		super(context, R.style.dialog_style_simple);
		setContentView(R.layout.layout_popup_reset_pass);
		this.context = context;
		textViewYes = (TextView) findViewById(R.id.textview_popup_yes);
		textViewYes.setOnClickListener(this);
		textViewNo = (TextView) findViewById(R.id.textview_popup_no);
		textViewNo.setOnClickListener(this);
		etEmail = (EditText) findViewById(R.id.et_email_forget_pass);
	}

	@Override
	public void onClick(View clickedView) {
		if (clickedView == textViewNo) {
			cancel();
		} else if (clickedView == textViewYes) {
			// Trimming makes a whitespace-only entry count as empty; the error is shown and the
			// reset dialog stays open.
			if (etEmail.getText().toString().trim().equals("")) {
				DialogCommon dialogCommon = new DialogCommon(context, context.getString(R.string.email_filed_req));
				dialogCommon.show();
			} else {
				doForgetProcess();
			}
		}
	}

	@SuppressLint("NewApi")
	private void doForgetProcess() {
		try {
			String deviceToken = LoginUserInfo.getDeviceGCMToken(context);
			String mEmail = etEmail.getText().toString().trim();
			String urlToLoginCall = ApiUrls.getForget(deviceToken, mEmail);
			AsyncTask<Void, Void, String> requestThread = new PostGetRequestAsyncThread(new OnThreadCompleted() {
				@Override
				public void onThreadCompleted(String result, int threadId) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					try {
						DialogCommon dialogCommon = null;
						JSONObject resultJSon = new JSONObject(result);
						// When status is false but msg is absent, nothing is shown and the dialog
						// stays open for another attempt.
						if (resultJSon.has("status") && !resultJSon.getBoolean("status")) {
							if (resultJSon.has("msg")) {
								dialogCommon = new DialogCommon(context, resultJSon.getString("msg"));
								dialogCommon.show();
							}
						} else {
							// If "msg" is missing here, getString throws and the failure message
							// is shown instead.
							dialogCommon = new DialogCommon(context,resultJSon.getString("msg"), new DialogCommon.DialogDoneListner() {
								
								@Override
								public void onDoneSelected() {
									// The reset dialog closes only once the user acknowledges the
									// success message.
									DialogForgetPass.this.cancel();									
								}
							});
							dialogCommon.show();
							
						}
					} catch (Exception e) {
						// Also reached for a result that is not a JSON object.
						new DialogCommon(context, context.getString(R.string.request_failed)).show();
					}
				}
			}, null, urlToLoginCall, 123);
			// From Honeycomb on, execute runs tasks one at a time on a shared serial executor, so
			// the thread pool executor is chosen to let this request run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				requestThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			else
				requestThread.execute((Void[]) null);
			// The progress dialog is created once and reused if the user retries after a failure.
			if (progressDialog == null) {
				progressDialog = new ProgressDialogCustom(context);
			}
			progressDialog.show();
		} catch (Exception e) {
		}
	}
	/***
	 * Show the Dialog..
	 */
	public void showCommonDialog() {
		show();
	}

}
