/*
 * Fetches one streaming entry from the server and plays its video in an embedded YouTube player
 * inside a WebView. loadStreaming runs a background request and shows a progress dialog; its
 * callback parses the JSON reply into streamingJson, fills in the title and text, and hands the
 * first url to setVideo. The radio group switches between the "url" and "url2" entries of that
 * same object. The share button sends whichever url setVideo received last.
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
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.OnThreadCompleted;
import com.obtaren.utils.PostGetRequestAsyncThread;
import com.obtaren.utils.ProgressDialogCustom;

import org.json.JSONObject;

public class ActivityStreaming extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private WebView webviewVideo;
	private ImageButton ibBack;
	private ImageView ivshare;
	private ProgressDialogCustom progressDialog;
	/**
	 * Last url passed to setVideo and shared as plain text; it is null until a video has been set.
	 */
	private String currentSelectedViewUrl;
	private TextView tvTitle, tvDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_streaming);
		setScreenViews();
		loadStreaming();
	}

	private void setScreenViews() {
		TextView tvHeaderTitle = (TextView) findViewById(R.id.tv_title_header_back);
		tvHeaderTitle
				.setText(getResources().getString(R.string.streaming));
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_text_title);
		tvDetail = (TextView) findViewById(R.id.tv_guide_value);
		RadioGroup radioGroupUrls = (RadioGroup) findViewById(R.id.radio_group_streamin);
		radioGroupUrls.setOnCheckedChangeListener(this);
		webviewVideo = (WebView) findViewById(R.id.webview_video);
		// JavaScript must be on for the iframe API script that setVideo's page loads.
		webviewVideo.getSettings().setJavaScriptEnabled(true);
		webviewVideo.setPadding(0, 0, 0, 0);
		ivshare = (ImageView) findViewById(R.id.iv_share);
		ivshare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ibBack) {
			finish();
		} else if (v == ivshare) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			share.putExtra(Intent.EXTRA_TEXT, currentSelectedViewUrl);
			startActivity(Intent.createChooser(share, "Share Video!"));
		}
	}

	/**
	 * The "data" object of the last reply whose status was true. It stays null otherwise, so a
	 * radio change before then throws inside onCheckedChanged and is ignored.
	 */
	protected JSONObject streamingJson;

	@SuppressLint({ "InlinedApi", "NewApi" })
	private void loadStreaming() {
		try {
			String urlToCall = ApiUrls.getStreaming(
					LoginUserInfo.getDeviceGCMToken(this),
					LoginUserInfo.getLoginUserToken(this));
			AsyncTask<Void, Void, String> requestThread = new PostGetRequestAsyncThread(
					new OnThreadCompleted() {
						@SuppressLint("NewApi")
						@Override
						public void onThreadCompleted(String result,
								int threadId) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}

							try {
								// Expects an object with a boolean "status" and a "data" object
								// holding "title", "text" and "url". A missing key or an
								// unparsable reply ends in the empty catch and leaves the screen
								// blank.
								JSONObject resultJSon = new JSONObject(result);
								if (resultJSon.getBoolean("status")) {
									streamingJson = resultJSon
											.getJSONObject("data");
									tvTitle.setText(streamingJson
											.getString("title"));
									tvDetail.setText(streamingJson
											.getString("text"));
									setVideo(streamingJson.getString("url"));
								}
							} catch (Exception e) {
							}
						}
					}, null, urlToCall, 123);

			// From Honeycomb on, AsyncTask runs tasks one at a time by default, so the thread pool
			// executor lets this request run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				requestThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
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

	protected void setVideo(String url) {
		if (url != null) {
			try {
				currentSelectedViewUrl = url;
				String[] videoNameArry = url.split("/");
				String mime = "text/html";
				String encoding = "utf-8";
				// the last path segment of the url is used as the YouTube video id
				String urlHtmlVideo = "<html><body style='margin:0px;padding:0px;'><script type='text/javascript' src='https://www.youtube.com/iframe_api'></script><script type='text/javascript'>"
						+ "function onYouTubeIframeAPIReady(){ytplayer=new YT.Player('playerId',{events:{"
						+ "onReady:onPlayerReady}})}function onPlayerReady(a){"
						+ " a.target.playVideo(); "
						+ "}</script>"
						+ "<iframe id='playerId' type='text/html' width='100%' height='100%' src='https://www.youtube.com/embed/"
						+ Uri.encode(videoNameArry[(videoNameArry.length - 1)])
						+ "?enablejsapi=1&rel=0&playsinline=1&autoplay=0' frameborder='0'></body></html>";
				// The page's onPlayerReady calls playVideo, so playback starts once the player is
				// ready even though the embed url says autoplay=0. playsinline=1 keeps the video
				// inside the page.
				webviewVideo.loadDataWithBaseURL(null, urlHtmlVideo, mime,
						encoding, null);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		try {
			// Any checked button other than rbtn_map_tab1 selects the "url2" entry.
			if (group.getCheckedRadioButtonId() == R.id.rbtn_map_tab1) {
				setVideo(streamingJson.getString("url"));
			} else {
				setVideo(streamingJson.getString("url2"));
			}
		} catch (Exception e) {
		}
	}
}
