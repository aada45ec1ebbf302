/*
 * Loads a two-step news feed into a list. A background AsyncTask fetches a JSON reply whose
 * data.urljson names the feed, then loadsNoticesData fetches that feed through Volley and gives
 * its ModelRSSFeeds items to the adapter. One progress dialog field spans both requests; it is
 * closed by the Volley callbacks or by a failure while reading the first reply. A reply with
 * status false and a msg shows that message and stops the load. A row tap opens
 * ActivityAgendaDetail and passes only the post's date under "agenda_date".
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtaren.tag.adaptors.NoticesListAdapter;
import com.obtaren.tag.models.ModelRSSFeeds;
import com.obtaren.tag.models.RequestManager;
import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.DialogCommon;
import com.obtaren.utils.OnThreadCompleted;
import com.obtaren.utils.PostGetRequestAsyncThread;
import com.obtaren.utils.ProgressDialogCustom;

import java.util.List;

import org.json.JSONObject;

public class ActivityNoticesRSS extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ProgressDialogCustom progressDialog;

	private ListView listViewFeeds;

	private ImageButton ibBack;

	private NoticesListAdapter listAdapter;

	/**
	 * Null until the feed arrives; onItemClick indexes it by row position.
	 */
	protected List<ModelRSSFeeds.Post> rssItemsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feed_social);

		setScreenViews();

		loadNotices();
	}

	private void setScreenViews() {

		listViewFeeds = (ListView) findViewById(R.id.listview_feeds);

		listViewFeeds.setOnItemClickListener(this);

		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);

		TextView tvTitleHeader = (TextView) findViewById(R.id.tv_title_header_back);
		tvTitleHeader.setText(getResources().getString(R.string.noticias_small));

		// rssItemsList is still null here. The adapter gets its rows later through setListVaues.
		listAdapter = new NoticesListAdapter(this, rssItemsList);
		listViewFeeds.setAdapter(listAdapter);

	}

	@SuppressLint("NewApi")
	private void loadNotices() {

		try {

			String urlToCall = ApiUrls.getRssfeed();

			OnThreadCompleted onComplete = new OnThreadCompleted() {

				@Override
				public void onThreadCompleted(String result, int threadId) {

					try {
						JSONObject resultJSon = new JSONObject(result);
						// A false status with a msg shows the message and ends here. A false
						// status without a msg falls through and reads data.urljson as if the call
						// had succeeded.
						if (resultJSon.has("status")
								&& !resultJSon.getBoolean("status")) {

							if (resultJSon.has("msg")) {

								if (progressDialog != null)
									progressDialog.dismiss();

								DialogCommon dialogCommon = new DialogCommon(
										ActivityNoticesRSS.this,
										resultJSon.getString("msg"));
								dialogCommon.show();
								return;
							}
						}

						// A missing data or urljson key throws and goes to the catch, which closes
						// the dialog without showing a message.
						String rssUrl = resultJSon.getJSONObject("data")
								.getString("urljson");

						loadsNoticesData(rssUrl);
					} catch (Exception e) {

						if (progressDialog != null)
							progressDialog.dismiss();

					}

				}
			};

			PostGetRequestAsyncThread requestThread = new PostGetRequestAsyncThread(
					onComplete, null, urlToCall, 123);

			// Uses the pool executor on Honeycomb and later so this task does not wait behind
			// other AsyncTasks on the default serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				requestThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						null);
			else
				requestThread.execute((Void[]) null);

			// Created once and reused, so loadsNoticesData shows this same dialog rather than a
			// second one.
			if (progressDialog == null)
				progressDialog = new ProgressDialogCustom(this);

			progressDialog.show();

		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {

		if (v == ibBack) {
			finish();
		}

	}

	protected void loadsNoticesData(String rssUrl) {
		try {
			RequestManager.volleyGetGsonNormalRequest(this,
					ModelRSSFeeds.class, rssUrl,
					new Response.Listener<Object>() {

						@Override
						public void onResponse(Object response) {

							// Dismissed before parsing, so the dialog closes even if the cast or
							// the update below throws.
							if (progressDialog != null)
								progressDialog.dismiss();

							try {

								ModelRSSFeeds reponceModel = (ModelRSSFeeds) response;

								rssItemsList = reponceModel.getItems();

								// notifyDataSetChanged must follow setListVaues so the ListView
								// redraws with the new rows.
								listAdapter.setListVaues(rssItemsList);
								listAdapter.notifyDataSetChanged();

							} catch (Exception e) {

							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (progressDialog != null)
								progressDialog.dismiss();
						}
					});

			if (progressDialog == null)
				progressDialog = new ProgressDialogCustom(this);

			progressDialog.show();
		} catch (Exception e) {

		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long arg3) {
		try {

			Intent openDetailPost = new Intent(this,
					ActivityAgendaDetail.class);

			openDetailPost.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			// Only the tapped post's date is passed. If rssItemsList is still null or the position
			// is out of range, the exception is caught and nothing opens.
			openDetailPost.putExtra("agenda_date",
					rssItemsList.get(position).getDate());

			startActivity(openDetailPost);

		} catch (Exception e) {

		}
	}
}
