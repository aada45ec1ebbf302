/*
 * Shows a gallery screen for one year key: a WebView header that embeds a YouTube player, with a
 * list of image rows below it. onCreate reads the year key first, because both the title and the
 * JSON lookup depend on it. It then builds the views, which the request callback needs, and only
 * then starts the request. In the response, data.<yearKey>.bottom becomes adapter rows through
 * processImagesArray, and data.<yearKey>.top supplies the video id. A progress dialog covers the
 * request and is dismissed in the callback.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obtaren.tag.adaptors.GalleryAdapter;
import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.DialogCommon;
import com.obtaren.utils.OnThreadCompleted;
import com.obtaren.utils.PostGetRequestAsyncThread;
import com.obtaren.utils.ProgressDialogCustom;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityGallery extends Activity implements View.OnClickListener {

	private ImageButton ibBack;
	private ProgressDialogCustom progressDialog;
	private ListView listViewGallery;
	private WebView webviewGallery;
	private String yearKey = "2014";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		getLastActitivyData();
		setScreenViews();
		loadGallery();
	}

	// ----------------------------- setting views and last activity data
	private void getLastActitivyData() {
		try {
			// Any exception here, such as a missing extras bundle, is swallowed and leaves the
			// 2014 default in place.
			yearKey = getIntent().getExtras().getString("key");
		} catch (Exception e) {
		}
	}

	private void setScreenViews() {
		listViewGallery = (ListView) findViewById(R.id.listview_gallery);
		View view = getLayoutInflater().inflate(
				R.layout.layout_header_youtube, listViewGallery, false);
		// The header is added here, before processImagesArray sets the adapter; false for
		// isSelectable keeps the player row from being selectable as a list item.
		listViewGallery.addHeaderView(view, null, false);

		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);

		// Only the exact key 2013 gets its own title; every other key, including the default,
		// shows the 2014 title.
		if (yearKey.equals("2013")) {
			((TextView) findViewById(R.id.tv_title_header_back))
					.setText(getResources().getString(R.string.tag_df_2013));
		} else {
			((TextView) findViewById(R.id.tv_title_header_back))
					.setText(getResources().getString(R.string.tag_cdmx_2014));
		}

		webviewGallery = (WebView) view.findViewById(R.id.webview_gallery);
		// JavaScript must be on, since the page loaded in the callback drives the player through
		// the YouTube iframe API.
		webviewGallery.getSettings().setJavaScriptEnabled(true);
		webviewGallery.setPadding(0, 0, 0, 0);
	}

	@SuppressLint("NewApi")
	private void loadGallery() {
		try {
			String urlToCall = ApiUrls.getGallery();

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
								boolean status = resultJSon
										.getBoolean("status");
								if (status) {
									JSONArray imagesArray = resultJSon
											.getJSONObject("data")
											.getJSONObject(yearKey)
											.getJSONArray("bottom");

									processImagesArray(imagesArray);
									
									final String mime = "text/html";
									final String encoding = "utf-8";

									// The video id is the last slash-separated part of the top
									// string, so a/b/XYZ yields XYZ, and a value with no slash is
									// used whole.
									String videoNameArry[] = (resultJSon
											.getJSONObject("data")
											.getJSONObject(yearKey).getString(
													"top")).split("/");
									String html = "<html><body style='margin:0px;padding:0px;'>"
											+ "<script type='text/javascript' src='http://www.youtube.com/iframe_api'></script>"
											+ "<script type='text/javascript'>"
											+ "function onYouTubeIframeAPIReady()"
											+ "{ytplayer=new YT.Player('playerId',{events:{onReady:onPlayerReady}})}"
											+ "function onPlayerReady(a)"
											+ "{ a.target.playVideo(); }"
											+ "</script>"
											+ "<iframe id='playerId' type='text/html' width='100%' height='100%'"
											+ " src='https://www.youtube.com/embed/"
											+ videoNameArry[videoNameArry.length - 1]
											+ "?enablejsapi=1&rel=0&playsinline=1&autoplay=0' frameborder='0'></body></html>";

									webviewGallery.loadDataWithBaseURL(null,
											html, mime, encoding, null);
								} else {
									new DialogCommon(ActivityGallery.this, resultJSon.getString("msg")).show();
								}
							} catch (Exception e) {
								// Any parse failure, including a null result or a missing year
								// object, lands here with the generic failure dialog; if it
								// happens before processImagesArray, the list gets no adapter.
								new DialogCommon(ActivityGallery.this, getResources().getString(R.string.request_failed)).show();
							}
						}
					}, null, urlToCall, 123);

			// From Honeycomb on, execute runs tasks one at a time, so the thread pool lets this
			// request run alongside other tasks.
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

	@Override
	protected void onDestroy() {
		try {
			// Loading a blank page before destroy unloads the embedded player; teardown errors are
			// ignored so super.onDestroy always runs.
			webviewGallery.loadUrl("about:blank");
			webviewGallery.removeAllViews();
			webviewGallery.destroy();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Packs the flat image list into rows for GalleryAdapter, each a JSONObject with img_1 and,
	 * for pair rows, img_2; each image uses square if present, else rectangle, else detail. Rows
	 * go pair, single, pair: five images give [0,1], [2], [3,4]; four give [0,1], [2], [3]. An
	 * exception stops the loop, but the rows built so far are still shown.
	 */
	protected void processImagesArray(JSONArray imagesJsonArray) {
		ArrayList<JSONObject> arrayListImages = new ArrayList<JSONObject>();

		try {
			boolean isSingle = true;
			for (int position = 0; position < imagesJsonArray.length(); position++) {

				// rows alternate between a pair of images and a single image
				if (isSingle) {
					// isSingle flips before it is used, so the first row is always a pair.
					isSingle = false;
				} else {
					isSingle = true;
				}

				JSONObject tempJson = new JSONObject();
				if (isSingle) {
					if (imagesJsonArray.getJSONObject(position).has(
							"square")) {
						tempJson.put(
								"img_1",
								imagesJsonArray.getJSONObject(position)
										.getString("square"));
					} else if (imagesJsonArray.getJSONObject(position).has(
							"rectangle")) {
						tempJson.put(
								"img_1",
								imagesJsonArray.getJSONObject(position)
										.getString("rectangle"));
					} else {
						tempJson.put(
								"img_1",
								imagesJsonArray.getJSONObject(position)
										.getString("detail"));
					}
					arrayListImages.add(tempJson);
				} else {
					if (imagesJsonArray.getJSONObject(position).has(
							"square")) {
						tempJson.put(
								"img_1",
								imagesJsonArray.getJSONObject(position)
										.getString("square"));
					} else if (imagesJsonArray.getJSONObject(position).has(
							"rectangle")) {
						tempJson.put(
								"img_1",
								imagesJsonArray.getJSONObject(position)
										.getString("rectangle"));
					} else {
						tempJson.put(
								"img_1",
								imagesJsonArray.getJSONObject(position)
										.getString("detail"));
					}

					// Advancing position here lets a pair row consume two images; the loop's own
					// increment then moves past the second one.
					position++;
					// An odd image left at the end gets a row of its own.
					if (position == imagesJsonArray.length()) {
						arrayListImages.add(tempJson);
						break;
					}

					if (imagesJsonArray.getJSONObject(position).has(
							"square")) {
						tempJson.put(
								"img_2",
								imagesJsonArray.getJSONObject(position)
										.getString("square"));
					} else if (imagesJsonArray.getJSONObject(position).has(
							"rectangle")) {
						tempJson.put(
								"img_2",
								imagesJsonArray.getJSONObject(position)
										.getString("rectangle"));
					} else {
						tempJson.put(
								"img_2",
								imagesJsonArray.getJSONObject(position)
										.getString("detail"));
					}

					arrayListImages.add(tempJson);
				}
			}
		} catch (Exception e) {
		}

		GalleryAdapter adapter = new GalleryAdapter(this, arrayListImages);
		listViewGallery.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		if (v == ibBack) {
			finish();
		}
	}
}
