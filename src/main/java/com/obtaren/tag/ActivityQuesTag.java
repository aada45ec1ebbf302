/*
 * Shows an event information page: four text blocks fetched from the server, icons that open
 * social network links, and two tiles that open ActivityGallery for one of two years. onCreate
 * binds the views, then starts the request and shows a progress dialog that the reply callback
 * dismisses. Once the reply parses as JSON, the info container is set visible; its texts are
 * filled only when status is true.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.OnThreadCompleted;
import com.obtaren.utils.PostGetRequestAsyncThread;
import com.obtaren.utils.ProgressDialogCustom;
import com.origamilabs.library.views.JustifiedTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityQuesTag extends Activity implements View.OnClickListener {

	private ImageView ivFacebook, ivInstagram, ivTwitter,ivYoutube;

	private TextView tvQuanto, tvDonda;
	private ImageButton ibBack;
	private JustifiedTextView tvDescTop, tvDescBottom;
	private RelativeLayout rl2013, rl2014;

	private ProgressDialogCustom progressDialog;
	private LinearLayout llContaiener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ques_tag);

		setScreenViews();
		loadQuesTag();
	}

	/**
	 * Binds each view once; every clickable view is matched by identity in onClick.
	 */
	private void setScreenViews() {

		TextView tvTitle = (TextView) findViewById(R.id.tv_title_header_back);
		tvTitle.setText(getResources().getString(R.string.tagcdma_2015));

		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);

		tvQuanto = (TextView) findViewById(R.id.tv_quanto_value);
		tvDonda = (TextView) findViewById(R.id.tv_donda_value);
		tvDescTop = (JustifiedTextView) findViewById(R.id.tv_tag_1st_desc);
		tvDescBottom = (JustifiedTextView) findViewById(R.id.tv_last_desc_value);

		ivFacebook = (ImageView) findViewById(R.id.iv_fb_bottom);
		ivFacebook.setOnClickListener(this);

		ivTwitter = (ImageView) findViewById(R.id.iv_twitter_bottom);
		ivTwitter.setOnClickListener(this);

		ivInstagram = (ImageView) findViewById(R.id.iv_instagram_bottom);
		ivInstagram.setOnClickListener(this);
		
		ivYoutube = (ImageView) findViewById(R.id.iv_youtube_bottom);
		ivYoutube.setOnClickListener(this);

		llContaiener = (LinearLayout) findViewById(R.id.info_contaner);

		rl2013 = (RelativeLayout) findViewById(R.id.rl_note_1);
		rl2013.setOnClickListener(this);

		rl2014 = (RelativeLayout) findViewById(R.id.rl_note_2);
		rl2014.setOnClickListener(this);

	}

	@Override
	public void onClick(View clickedView) {

		if (clickedView == ibBack) {
			finish();
		} else if (clickedView == ivFacebook) {
			Uri uriUrl = Uri.parse(ApiUrls.getFbLink());
			// ACTION_VIEW lets the system choose the app that opens the link; the other social
			// icons below work the same way.
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(launchBrowser);

		} else if (clickedView == ivInstagram) {
			Uri uriUrl = Uri.parse(ApiUrls.getInsagramLink());
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(launchBrowser);

		}
		else if (clickedView == rl2013){
			Intent iIntent = new Intent(this, ActivityGallery.class);
			iIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// ActivityGallery gets the year as a string under "key"; the two tiles differ only in
			// this value.
			iIntent.putExtra("key","2013");
			startActivity(iIntent);	
		}
		else if (clickedView == rl2014){
			Intent iIntent = new Intent(this, ActivityGallery.class);
			iIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			iIntent.putExtra("key","2014");
			startActivity(iIntent);	
		}else if (clickedView == ivYoutube) {
			Uri uriUrl = Uri.parse(ApiUrls.getYoutubeLink());
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(launchBrowser);

		}else if (clickedView == ivTwitter) {
			Uri uriUrl = Uri.parse(ApiUrls.getTwitterLink());
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(launchBrowser);

		}

	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	private void loadQuesTag() {

		try {

			// A fixed endpoint with no tokens, so every user gets the same text.
			String urlToCall = ApiUrls.getEventtext();

			OnThreadCompleted mOnThreadCompleted = new OnThreadCompleted() {

				@Override
				public void onThreadCompleted(String result, int threadId) {
					// Dismissed first so the dialog closes even if the body fails to parse.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					try {
						JSONObject resultJSon = new JSONObject(result);
						// Made visible as soon as the body parses, even when status is false, in
						// which case the views keep what they already hold.
						llContaiener.setVisibility(View.VISIBLE);
						if (resultJSon.getBoolean("status") == true) {
							JSONArray qtagArray = resultJSon.getJSONObject(
									"data").getJSONArray("qtag");
							// The array is read by position: 0 fills tvDescTop, 1 tvQuanto, 2
							// tvDonda and 3 tvDescBottom. An array shorter than four throws after
							// the earlier fields are set, and the rest stay as they were.
							tvDescTop.setText(qtagArray.getString(0));
							tvQuanto.setText(qtagArray.getString(1));
							tvDonda.setText(qtagArray.getString(2));
							tvDescBottom.setText(qtagArray.getString(3));

						}

					} catch (Exception e) {

					}

				}
			};

			AsyncTask<Void, Void, String> requestThread;
			// Null means no request parameters are sent; 123 is the id passed back to the
			// callback, which ignores it.
			requestThread = new PostGetRequestAsyncThread(mOnThreadCompleted,
					null, urlToCall, 123);

			// From Honeycomb on, the thread pool executor lets this request run alongside other
			// tasks instead of queueing behind them.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				requestThread.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else
				requestThread.execute((Void[]) null);

			// Created lazily and shown after the task starts; loadQuesTag runs only from onCreate,
			// so one dialog serves the one request.
			if (progressDialog == null) {
				progressDialog = new ProgressDialogCustom(this);
			}
			progressDialog.show();

		} catch (Exception e) {
		}

	}
}
