/*
 * Shows a terms-and-conditions dialog that fetches its text over the network as soon as it is
 * constructed. The constructor inflates the layout, wires the back and OK buttons, then calls
 * loadTerms. loadTerms builds a URL carrying the device token, starts a PostGetRequestAsyncThread
 * and shows a progress dialog. The request's callback dismisses that progress dialog and, when the
 * JSON reply has a true "status", shows the first "data" entry's "terms" text. Either button
 * cancels the dialog.
 */
package com.obtaren.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtaren.tag.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class TermsDialog extends Dialog implements View.OnClickListener{

	private ImageButton ibBack;
	private Button btnOk; 
	private TextView tvTermsText; 
	private ProgressDialogCustom progressDialog;
	public TermsDialog(Context context) {
		super(context, R.style.dialog_style_animation);
		this.setContentView(R.layout.dialog_terms);
		
		setCanceledOnTouchOutside(true);
		setScreenViews();
		try {
			Window window = this.getWindow();
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} catch (Exception e) {
		}
		loadTerms();
	}
	
	/**
	 * Must run before loadTerms, because the request callback writes into tvTermsText, which is
	 * assigned here.
	 */
	private void setScreenViews() {
		TextView tvTitle = (TextView) this.findViewById(R.id.tv_title_header_back);
		tvTitle.setText(this.getContext().getResources().getString(R.string.terms_and_conditions));
		ibBack = (ImageButton) this.findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		
		tvTermsText = (TextView) this.findViewById(R.id.tv_terms_value);
		btnOk = (Button) this.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
	}
	
	@SuppressLint("NewApi")
	private void loadTerms() {
		try {
			// The device token goes into a query parameter exactly as the getter returns it.
			String urlToCall = ApiUrls.getTermsLink() + "?deviceToken=" + LoginUserInfo.getDeviceGCMToken(this.getContext());

			OnThreadCompleted onTermsLoaded = new OnThreadCompleted() {

						@Override
						public void onThreadCompleted(String result,
								int threadId) {
							
							// Dismissed before parsing, so the spinner also goes away when the
							// reply is not valid JSON or its status is false.
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							
							try {
								JSONObject resultJSon = new JSONObject(result);
								boolean status = resultJSon.getBoolean("status");
								if (status) {
									JSONArray dataJsonArray = resultJSon.getJSONArray("data");
									JSONObject termsTextJson = dataJsonArray.getJSONObject(0);
									// For a reply such as
									// {"status":true,"data":[{"terms":"Text"}]} the view shows
									// "Text" followed by three newlines, leaving blank space under
									// it. Only index 0 is read, and an empty array throws into the
									// catch, leaving the view empty.
									tvTermsText.setText(termsTextJson.getString("terms") + "\n\n\n");
								}

							} catch (Exception e) {
							}
						}
					};
					
			AsyncTask<Void, Void, String> requestThread = new PostGetRequestAsyncThread(onTermsLoaded,null,
							urlToCall, 123);
			// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread pool
			// executor lets this request run alongside other tasks instead of queuing behind them.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				requestThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							(Void[]) null);

			} else {
				requestThread.execute((Void[]) null);
			}
			
			// The progress dialog is created on first use and shown after the request has started.
			if(progressDialog == null){
				progressDialog = new ProgressDialogCustom(this.getContext());
			}
			progressDialog.show();
		} catch (Exception e) {
		}
	}
	

	@Override
	public void onClick(View clickedView) {
		// Both buttons only close the dialog and record nothing.
		if(clickedView == ibBack || clickedView == btnOk){
			try {
				cancel();
			} catch (Exception e) {
			}
		}
	}

}
