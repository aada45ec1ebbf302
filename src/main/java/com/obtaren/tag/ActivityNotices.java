/*
 * Shows a list of news posts fetched in two steps. loadNotices asks the API, on a background
 * AsyncTask, for a JSON reply whose data.urljson holds a second URL. loadsNoticesData then fetches
 * that URL through Volley, parses it into ModelRSSFeeds and hands its items to the adapter that
 * setScreenViews attached. One progress dialog field is shared by both steps: it is created once,
 * shown while either request runs, and dismissed by the final Volley callback or on failure.
 * Tapping a row opens ActivityNoticesDetail with the chosen post.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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

public class ActivityNotices extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Created by the first request and reused afterwards, so the second request shows the same
	 * dialog instead of stacking a new one.
	 */
	private ProgressDialogCustom progressDialog;

	private ListView listViewFeeds;

	private ImageButton ibBack;

	private NoticesListAdapter listAdapter;

	/**
	 * Null until the feed loads. Each successful response replaces it, and onItemClick indexes it
	 * directly by row position.
	 */
	protected List<ModelRSSFeeds.Post> rssItemsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feed_social);

		setScreenViews();

		// Runs after setScreenViews because the request callbacks write into listAdapter.
		loadNotices();
	}

	private void setScreenViews() {

		listViewFeeds = (ListView) findViewById(R.id.listview_feeds);

		listViewFeeds.setOnItemClickListener(this);

		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);

		TextView tvTitleHeader = (TextView) findViewById(R.id.tv_title_header_back);
		tvTitleHeader.setText(getResources().getString(R.string.noticias_small));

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
						// If status is false and msg is present, the message is shown and loading
						// stops. If status is false without msg, the code still reads
						// data.urljson. Any parse error closes the dialog and shows that the
						// request failed.
						JSONObject resultJSon = new JSONObject(result);
						if (resultJSon.has("status")
								&& !resultJSon.getBoolean("status")) {

							if (resultJSon.has("msg")) {

								if (progressDialog != null)
									progressDialog.dismiss();

								DialogCommon dialogCommon = new DialogCommon(
										ActivityNotices.this,
										resultJSon.getString("msg"));
								dialogCommon.show();
								return;
							}
						}

						String rssUrl = resultJSon.getJSONObject("data")
								.getString("urljson");

						// The progress dialog stays up here; loadsNoticesData shows the same
						// instance again, and its Volley callbacks dismiss it.
						loadsNoticesData(rssUrl);
					} catch (Exception e) {

						if (progressDialog != null)
							progressDialog.dismiss();
						new DialogCommon(ActivityNotices.this, getResources().getString(R.string.request_failed)).show();

					}

				}
			};

			PostGetRequestAsyncThread requestThread = new PostGetRequestAsyncThread(
					onComplete, null, urlToCall, 123);

			// On Honeycomb and later, plain execute runs AsyncTasks one after another on a single
			// background thread. The pool executor lets this request run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				requestThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						null);
			else
				requestThread.execute((Void[]) null);

			if (progressDialog == null)
				progressDialog = new ProgressDialogCustom(this);

			progressDialog.show();

		} catch (Exception e) {

		}
	}

	protected void loadsNoticesData(String rssUrl) {

		try {

			RequestManager.volleyGetGsonNormalRequest(this,
					ModelRSSFeeds.class, rssUrl,
					new Response.Listener<Object>() {

						@Override
						public void onResponse(Object response) {

							if (progressDialog != null)
								progressDialog.dismiss();

							try {
								// The cast relies on volleyGetGsonNormalRequest having parsed with
								// ModelRSSFeeds.class. A failed cast is caught before rssItemsList
								// is touched, so the list keeps its previous rows.
								ModelRSSFeeds reponceModel = (ModelRSSFeeds) response;

								rssItemsList = reponceModel.getItems();

								listAdapter.setListVaues(rssItemsList);
								listAdapter.notifyDataSetChanged();

							} catch (Exception e) {

							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							// Only closes the dialog, so a failure of this second request shows no
							// message, unlike a failure of the first.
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
	public void onClick(View v) {

		if (v == ibBack) {
			finish();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long arg3) {

		try {
			Intent openDetailNotice = new Intent(this,
					ActivityNoticesDetail.class);
			openDetailNotice.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// Position indexes rssItemsList directly because this list has no header views. The
			// detail screen reads the post back with getSerializableExtra under the same "post"
			// key. A tap while the list is still null throws, and the exception is only logged.
			openDetailNotice.putExtra("post", rssItemsList.get(position));
			startActivity(openDetailNotice);
		} catch (Exception e) {
			Log.e("Err:", e.toString());
		}
	}
}
