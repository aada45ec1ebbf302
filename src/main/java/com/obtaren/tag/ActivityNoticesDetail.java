/*
 * Shows one news post passed in the launching intent, with a list of sponsors for that post below
 * it. The order in onCreate matters because each step uses fields set by the one before: bind the
 * views, read the post from the "post" extra, fill the header with its title, HTML body, date and
 * first attachment image, then request the sponsors. The sponsor request goes through Volley and
 * fills an adapter built with the screen width. The sponsors title is hidden when there are none
 * or the request fails. On close, the result code reports whether isUpated is set.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtaren.tag.adaptors.AdaptorSponcersListview;
import com.obtaren.tag.models.ModelRSSFeeds;
import com.obtaren.tag.models.ModelSponcersResponce;
import com.obtaren.tag.models.RequestManager;
import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.DialogCommon;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.ProgressDialogCustom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ActivityNoticesDetail extends Activity implements View.OnClickListener {

	private ImageButton ibBack;
	private ListView listViewSpeaker;

	private AdaptorSponcersListview listAdapter;

	private TextView tvDateTime, tvName;

	private WebView webViewNoticesDetail;

	private ImageView imageViewSpeaker;

	private TextView tvTitleSponcers, tvDescription;

	private ImageView ivFacebook, ivInstagram, ivYoutube, ivTwitter;

	/**
	 * Read by finish to choose between RESULT_OK and RESULT_CANCELED.
	 */
	protected boolean isUpated = false;

	/**
	 * Set by getLastActivityData from the "post" extra. If the extra is missing, this stays null,
	 * so setValues and loadSponcers throw inside their try blocks and do nothing.
	 */
	private ModelRSSFeeds.Post contentItem;
	protected List<ModelSponcersResponce.ModelSponcer> sponcersList;

	private ProgressDialogCustom progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_speaker_detail);

		setScreenViews();

		getLastActivityData();

		setValues();

		loadSponcers();
	}

	private void getLastActivityData() {
		try {

			Intent dataIntent = getIntent();
			// The extra must be a ModelRSSFeeds.Post, as ActivityNotices puts it. Any other type
			// throws ClassCastException, which is caught and leaves contentItem null.
			contentItem = (ModelRSSFeeds.Post) dataIntent
					.getSerializableExtra("post");

		} catch (Exception e) {

		}
	}

	private void setScreenViews() {

		listViewSpeaker = (ListView) findViewById(R.id.listview_speakers);

		View header = getLayoutInflater().inflate(
				R.layout.layout_header_notices_detail, listViewSpeaker, false);

		// Passing false makes the header row unselectable, so taps on the post itself produce no
		// item click.
		listViewSpeaker.addHeaderView(header, null, false);

		TextView tvTitleHeader = (TextView) findViewById(R.id.tv_title_header_back);
		tvTitleHeader.setText(getResources().getString(
				R.string.noticias_small));

		webViewNoticesDetail = (WebView) findViewById(R.id.webView_notices_detail);

		// Turned on so scripts inside the post's HTML can run.
		webViewNoticesDetail.getSettings().setJavaScriptEnabled(true);
		webViewNoticesDetail.setPadding(0, 0, 0, 0);
		webViewNoticesDetail.setVerticalScrollBarEnabled(false);
		webViewNoticesDetail.setHorizontalScrollBarEnabled(false);
		// Swallow move events so the list, not the web view, scrolls
		webViewNoticesDetail.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});

		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);

		imageViewSpeaker = (ImageView) findViewById(R.id.iv_speaker);
		tvName = (TextView) findViewById(R.id.tv_text_title);
		tvDateTime = (TextView) findViewById(R.id.tv_date_time);
		tvDescription = (TextView) findViewById(R.id.tv_discription);

		tvTitleSponcers = (TextView) findViewById(R.id.tv_sponcers);

		Display display = getWindowManager().getDefaultDisplay();
		// The screen width in pixels is handed to the sponsor adapter.
		int width = display.getWidth();

		// sponcersList is still null here; the sponsor rows arrive later through setSponcers in
		// the loadSponcers callback.
		listAdapter = new AdaptorSponcersListview(this, width, sponcersList);
		listViewSpeaker.setAdapter(listAdapter);

		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

		if (v == ibBack) {
			finish();
		}
	}

	@SuppressLint("NewApi")
	private void loadSponcers() {

		try {

			// The query is built from the values of getDeviceGCMToken and getLoginUserToken, the
			// fixed type "news" and the post id.
			String url = ApiUrls.getSponsor(
					LoginUserInfo.getDeviceGCMToken(this),
					LoginUserInfo.getLoginUserToken(this), "news",
					contentItem.getId());

			Log.e("URL:", url);

			RequestManager.volleyGetGsonNormalRequest(this,
					ModelSponcersResponce.class, url,
					new Response.Listener<Object>() {

						@Override
						public void onResponse(Object response) {

							try {
								ModelSponcersResponce reponceModel = (ModelSponcersResponce) response;

								sponcersList = reponceModel.getSponcers();

								// A null or empty list hides the section title, but it is still
								// passed on to the adapter below.
								if (sponcersList == null
										|| sponcersList.size() == 0)
									tvTitleSponcers.setVisibility(View.GONE);

								listAdapter.setSponcers(sponcersList);
								listAdapter.notifyDataSetChanged();

							} catch (Exception e) {

							}
						}
					}, new Response.ErrorListener() {

						// Unlike the success path, a failed request both hides the title and shows
						// a dialog.
						@Override
						public void onErrorResponse(VolleyError error) {
							tvTitleSponcers.setVisibility(View.GONE);
							new DialogCommon(ActivityNoticesDetail.this, getResources().getString(R.string.request_failed)).show();
						}
					});
		} catch (Exception e) {

		}
	}

	@Override
	public void finish() {

		Intent intent = getIntent();

		// The launching intent is returned unchanged as the result data in both cases.
		if (isUpated)
			setResult(RESULT_OK, intent);
		else
			setResult(RESULT_CANCELED, intent);

		super.finish();
	}

	@SuppressWarnings("deprecation")
	protected void setValues() {

		try {

			tvName.setText(contentItem.getTitle());

			if (contentItem.getContent() != null) {

				// The two replacements fit media to the screen width. For example, <img
				// src="a.jpg"> becomes <img height="auto" style="max-height:600px;" width="100%"
				// src="a.jpg">. Only frames with the exact text width="620" height="349"
				// frameborder="0" are widened to 100%; frames with other sizes are left as they
				// are.
				webViewNoticesDetail.loadDataWithBaseURL(null,
						contentItem.getContent()
								.replace("<img",
										"<img height=\"auto\" style=\"max-height:600px;\" width=\"100%\"")
								.replace(
										"width=\"620\" height=\"349\" frameborder=\"0\"",
										"width=\"100%\"  height=\"auto\" frameborder=\"0\" style=\"max-height:600px;\""),
						"text/html", "UTF8", null);
			}

			if (contentItem.getDate() != null)
				tvDateTime.setText(contentItem.getDate());

			// Runs last, so the title, body and date are already set if this chain fails. With no
			// attachments, get(0) throws and the image is simply not loaded.
			downloadImageRes(imageViewSpeaker, contentItem
					.getAttachments().get(0).getImages().getMedium().getUrl());

		} catch (Exception e) {

		}
	}

	private void downloadImageRes(ImageView imageViewToDisplacy,
			String imageUrl) {
		try {

			ImageLoader imageLoader = ImageLoader.getInstance();
			// Failed loads show ic_launcher. Images are cached in memory and on disk and are not
			// scaled. They are decoded as RGB_565, which uses two bytes per pixel instead of the
			// four of ARGB_8888, and they fade in over 100 ms.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.ic_launcher).delayBeforeLoading(0)
					.cacheOnDisc(true).cacheInMemory(true)
					.imageScaleType(ImageScaleType.NONE)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(100)).build();

			// A null or empty URL skips loading, so the view keeps the image it already has.
			if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
				imageLoader.displayImage(imageUrl, imageViewToDisplacy,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

								// Clears the old image as the download starts, so no stale picture
								// shows while it loads.
								view.setVisibility(View.VISIBLE);
								((ImageView) view).setImageResource(0);

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {

							}
						});
			}

		} catch (Exception e) {
		}
	}
}
