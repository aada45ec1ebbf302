/*
 * Shows a push notification given as a JSON string and can lead to the item it refers to. The
 * constructor shows the payload's body. When a non-empty notification id is present, it disables
 * the OK button and fetches the notification from the server; otherwise OK is enabled at once as a
 * close button. The fetch callback stores the reply's data object in notifcationResponce, replaces
 * the body text and labels OK by the data's type. A click on OK then uses that same object to open
 * a speaker or content screen before closing.
 */
package com.obtaren.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.obtaren.tag.ActivityContentDetail;
import com.obtaren.tag.ActivitySpeakerDetail;
import com.obtaren.tag.R;

import org.json.JSONObject;

public class DialogNotifcations extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {
	/**
	 * Null until the fetch succeeds; onClick reads type and type_id from it.
	 */
	protected JSONObject notifcationResponce;
	private ProgressDialogCustom progressDialog;
	private Context context;
	private TextView textViewOk;
	private JSONObject pushJson;

	public DialogNotifcations(Context context, String message) {
		super(context, R.style.dialog_style_simple);
		setContentView(R.layout.layout_popup_notifcations);
		this.context = context;
		textViewOk = (TextView) findViewById(R.id.textview_popup_ok);
		textViewOk.setOnClickListener(this);
		// Kept disabled while a fetch is pending, so OK cannot be pressed before
		// notifcationResponce is filled.
		textViewOk.setEnabled(false);
		try {
			pushJson = new JSONObject(message);
			if (pushJson.has("body")) {
				TextView textViewMesage = (TextView) findViewById(R.id.textview_error_message);
				textViewMesage.setText(pushJson.getString("body"));
			}
			// An empty id counts as absent, so no request is sent.
			if (pushJson.has("notification") && !pushJson.getString("notification").equals("")) {
				loadNotification();
			} else {
				textViewOk.setEnabled(true);
				textViewOk.setText(context.getResources().getString(R.string.cerrar));
			}

		} catch (Exception e) {
		}
	}

	@SuppressLint("NewApi")
	private void loadNotification() {
		try {
			String deviceToken = LoginUserInfo.getDeviceGCMToken(context);
			String token = LoginUserInfo.getLoginUserToken(context);
			String urlToApiCall = ApiUrls.getNotification(deviceToken, token, pushJson.getString("notification"));
			AsyncTask<Void, Void, String> requestThread = new PostGetRequestAsyncThread(new OnThreadCompleted() {
				@Override
				public void onThreadCompleted(String result, int threadId) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					try {
						JSONObject resultJSon = new JSONObject(result);
						// A reply without a data object throws here; the label is left unchanged
						// and only the enabling below still runs.
						notifcationResponce = resultJSon.getJSONObject("data");
						if (notifcationResponce.has("body")) {
							TextView textViewMesage = (TextView) findViewById(R.id.textview_error_message);
							textViewMesage.setText(notifcationResponce.getString("body"));
						}
						// For example, data {"type":"content","type_id":"42"} labels the button
						// for content, and a click then opens ActivityContentDetail with
						// content_id 42.
						if (notifcationResponce.has("type") && notifcationResponce.getString("type").equals("speaker")) {
							textViewOk.setText(context.getResources().getString(R.string.ir_ponente));
						} else if (notifcationResponce.has("type") && notifcationResponce.getString("type").equals("content")) {
							textViewOk.setText(context.getResources().getString(R.string.ir_contendio));
						} else {
							textViewOk.setText(context.getResources().getString(R.string.cerrar));
						}
					} catch (Exception e) {
					}
					// Placed outside the try so the user can always press OK once a reply arrives,
					// even an unreadable one.
					textViewOk.setEnabled(true);
				}
			}, null, urlToApiCall, 123);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				requestThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			else
				requestThread.execute((Void[]) null);
			if (progressDialog == null) {
				progressDialog = new ProgressDialogCustom(context);
			}
			progressDialog.show();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View clickedView) {
		if (clickedView == textViewOk) {
			try {
				// When nothing was fetched, notifcationResponce is null, so the call throws, the
				// catch absorbs it and the dialog simply closes. The system type and unknown types
				// also just close.
				if (notifcationResponce.has("type") && notifcationResponce.getString("type").equals("speaker")) {
					Intent intent = new Intent(context, ActivitySpeakerDetail.class);
					// setFlags replaces any flags already on the intent with only the no-animation
					// flag.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("speaker_id", notifcationResponce.getString("type_id"));
					context.startActivity(intent);
				} else if (notifcationResponce.has("type") && notifcationResponce.getString("type").equals("content")) {
					Intent intent = new Intent(context, ActivityContentDetail.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("content_id", notifcationResponce.getString("type_id"));
					context.startActivity(intent);
				} else if (notifcationResponce.has("type") && notifcationResponce.getString("type").equals("system")) {
					/**
					 * reserved
					 */
				}
			} catch (Exception e) {
			}
			// Runs whether or not a screen was opened.
			cancel();
		}
	}
	/***
	 * Show the Dialog..
	 */
	public void showCommonDialog() {
		show();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

}
