/*
 * Shows vote items fetched from the server one at a time and sends a yes or no vote for the item
 * on screen. onCreate prepares the image options and views, then loadQuestions requests the vote
 * list and fills votesQusArray from the reply. setVoteQuesValues takes the head of that list into
 * currentVoteItem and shows it, or finishes the activity once the list is empty. The tick and
 * cross buttons call makeVoteRequest, whose reply either shows the server's message in a dialog or
 * moves on to the next item. Both requests share one lazily created progress dialog, which is
 * shown after the task starts and dismissed in the callback.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.DialogCommon;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.OnThreadCompleted;
import com.obtaren.utils.PostGetRequestAsyncThread;
import com.obtaren.utils.ProgressDialogCustom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityVote extends Activity implements View.OnClickListener {

	private Button btnCrossVote;
	private Button btnTickVote;
	private Button btnInfo;
	private Button btnShare;

	private TextView tvVoteTitle;
	private TextView tvUserName;
	private ImageView ivImg;
	private TextView tvVoteDetail;
	private TextView tvVoteQues;
	private ImageButton ibBack;
	private ProgressDialogCustom progressDialog;
	/**
	 * Items not yet shown. setVoteQuesValues removes from the front, so the item on screen is
	 * never in this list; it is held in currentVoteItem.
	 */
	private ArrayList<JSONObject> votesQusArray;

	private ImageLoader imageLoader;
	private DisplayImageOptions optionsRec;

	/**
	 * The item on screen; its "id" goes out as "recommend" when voting. It is null until the first
	 * item is shown, so a vote click before then throws inside makeVoteRequest's try and sends
	 * nothing.
	 */
	private JSONObject currentVoteItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote);
		setUpImagLoader();
		// The list must exist before loadQuestions starts, because the request callback appends to
		// it.
		votesQusArray = new ArrayList<JSONObject>();
		setScreenViews();
		loadQuestions();
	}

	/**
	 * Set Up Image Loader
	 */
	private void setUpImagLoader() {
		imageLoader = ImageLoader.getInstance();
		// A failed load shows the launcher icon. Images are cached in memory and on disk, are not
		// scaled, are decoded as RGB_565 and fade in over 100 ms. setVoteQuesValues uses these
		// options for every item picture.
		optionsRec = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_launcher).delayBeforeLoading(0).cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(100)).build();
	}

	private void setScreenViews() {
		((TextView) findViewById(R.id.tv_title_header_back)).setText(getResources().getString(R.string.desc_vota));
		this.ibBack = (ImageButton) findViewById(R.id.ib_back);
		this.ibBack.setOnClickListener(this);
		this.btnInfo = (Button) findViewById(R.id.btn_info);
		this.btnInfo.setOnClickListener(this);
		this.btnShare = (Button) findViewById(R.id.btn_compartir);
		this.btnShare.setOnClickListener(this);
		this.tvVoteTitle = (TextView) findViewById(R.id.tv_vota_title);
		this.tvVoteQues = (TextView) findViewById(R.id.tv_vota_qes);
		this.tvVoteDetail = (TextView) findViewById(R.id.tv_vota_detail);
		// The description starts collapsed to three lines; the info button raises the limit to 100
		// in onClick.
		this.tvVoteDetail.setMaxLines(3);
		this.tvUserName = (TextView) findViewById(R.id.tv_profile_username);
		this.ivImg = (ImageView) findViewById(R.id.iv_img_vota_head);
		this.btnCrossVote = (Button) findViewById(R.id.btn_cross_vote);
		this.btnCrossVote.setOnClickListener(this);
		this.btnTickVote = (Button) findViewById(R.id.btn_tick_vote);
		this.btnTickVote.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void loadQuestions() {
		try {
			// The URL is built from the device GCM token and the login token. makeVoteRequest
			// builds the same URL and adds the vote values as parameters.
			String urlToCall = ApiUrls.getVote(LoginUserInfo.getDeviceGCMToken(this), LoginUserInfo.getLoginUserToken(this));

			// The callback dismisses the dialog and parses the reply. A true "status" appends
			// every element of "data" in order and shows the first one; if "data" is empty, a
			// dialog closes the screen when the user presses Done. A false "status" shows the
			// server's "msg" in a dialog that also closes the screen on Done.
			AsyncTask<Void, Void, String> requestThread = new PostGetRequestAsyncThread(new OnThreadCompleted() {

				@Override
				public void onThreadCompleted(String result, int threadId) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if (result == null) {
						finish();
					}
					try {
						JSONObject resultJSon = new JSONObject(result);
						if (resultJSon.getBoolean("status")) {
							JSONArray voteQuesJsonArray = resultJSon.getJSONArray("data");
							for (int i = 0; i < voteQuesJsonArray.length(); i++) {
								votesQusArray.add(voteQuesJsonArray.getJSONObject(i));
							}
							if (votesQusArray.size() > 0) {
								setVoteQuesValues();
							} else {
								DialogCommon dilaogCommon = new DialogCommon(ActivityVote.this, getResources().getString(R.string.no_vote_item), new DialogCommon.DialogDoneListner() {
									@Override
									public void onDoneSelected() {
										finish();
									}
								});
								dilaogCommon.show();
							}
						} else {
							DialogCommon dilaogCommon = new DialogCommon(ActivityVote.this, resultJSon.getString("msg"), new DialogCommon.DialogDoneListner() {
								@Override
								public void onDoneSelected() {
									finish();
								}
							});
							dilaogCommon.show();
						}
					} catch (Exception e) {
					}
				}

			}, null, urlToCall, 123);

			// From Honeycomb on, the task runs on the shared thread pool rather than the default
			// serial executor; older versions only have execute.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				requestThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
			} else {
				requestThread.execute((Void) null);
			}
			// A single dialog is created once and reused by both requests. It is shown only after
			// the task has started and is dismissed at the top of each callback.
			if (progressDialog == null) {
				progressDialog = new ProgressDialogCustom(this);
			}
			progressDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Show the next vote item, or close the screen when none are left
	 */
	
	protected void setVoteQuesValues() {
		try {
			if (votesQusArray.size() > 0) {
				// Each call consumes one item. For example, with three items loaded, the first
				// call shows item 0 and leaves two, and each accepted vote shows the next one. The
				// call after the third vote finds the list empty and finishes the activity.
				currentVoteItem = votesQusArray.remove(0);
				// The fields are filled in order, so a missing key throws at that point. The
				// fields after it, including the picture, keep their earlier content, while
				// currentVoteItem already points to the new item.
				this.tvUserName.setText(currentVoteItem.getString("name") + " " + currentVoteItem.getString("lastname"));
				this.tvVoteDetail.setText(currentVoteItem.getString("description"));
				this.tvVoteQues.setText(currentVoteItem.getString("title"));
				this.tvVoteTitle.setText(currentVoteItem.getString("type"));
				imageLoader.displayImage(currentVoteItem.getString("picture"), this.ivImg, optionsRec);
			} else {
				finish();
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields assigned in setScreenViews.
		if (v == ibBack) {
			finish();
		} else if (v == btnInfo) {
			this.tvVoteDetail.setMaxLines(100);
		} else if (v == btnCrossVote) {
			makeVoteRequest("no");
		} else if (v == btnTickVote) {
			makeVoteRequest("yes");
		} else if (v == btnShare) {
			shareVote();
		}

	}

	/**
	 * Share the share title with user name
	 */
	private void shareVote() {
		try {
			// The shared text is the share title plus whatever name is on screen. Before any item
			// loads, that is the layout's initial text.
			String textToShare = getResources().getString(R.string.share_title) + "\n " + tvUserName.getText();
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
			sendIntent.setType("text/plain");
			// The system chooses the app that receives the text/plain text. An exception while
			// starting it is caught, and nothing else happens.
			startActivity(sendIntent);
		} catch (Exception e) {
		}
	}

	/**
	 * Make Vote Request to server
	 * 
	 * @param status "yes" or "no"
	 */
	@SuppressLint("NewApi")
	private void makeVoteRequest(String status) {
		try {

			String urlToCall = ApiUrls.getVote(LoginUserInfo.getDeviceGCMToken(this), LoginUserInfo.getLoginUserToken(this));

			ArrayList<NameValuePair> valuesList = new ArrayList<NameValuePair>();
			// "status" carries "yes" or "no" from the button pressed, and "recommend" carries the
			// id of the item on screen.
			valuesList.add(new BasicNameValuePair("status", status));
			valuesList.add(new BasicNameValuePair("recommend", currentVoteItem.getString("id")));

			AsyncTask<Void, Void, String> requestThread = new PostGetRequestAsyncThread(new OnThreadCompleted() {

				@Override
				public void onThreadCompleted(String result, int threadId) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					try {
						JSONObject resultJSon = new JSONObject(result);
						// Only an explicit false "status" with a "msg" counts as a rejection; in
						// that case the same item stays on screen. Any other reply advances to the
						// next item. For example, {"status":true,"msg":"ok"} advances and shows a
						// toast saying "ok". {"status":false} without a "msg" also advances, but
						// getString("msg") then throws, so no toast appears.
						if (resultJSon.has("status") && !resultJSon.getBoolean("status") && resultJSon.has("msg")) {
							DialogCommon dilaogCommon = new DialogCommon(ActivityVote.this, resultJSon.getString("msg"));
							dilaogCommon.show();
						} else {
							// If the voted item was the last one, this call finishes the activity
							// before the toast is built.
							setVoteQuesValues();
							Toast toastToExit = new Toast(ActivityVote.this);
							toastToExit.setGravity(Gravity.BOTTOM, 0, 30);
							toastToExit.setDuration(Toast.LENGTH_SHORT);
							View layout = getLayoutInflater().inflate(R.layout.layout_exit_toast, null);
							// The inflated root is cast directly, so the layout's root view must
							// be a TextView or no toast is shown.
							TextView tv = (TextView) layout;
							tv.setText(resultJSon.getString("msg"));
							toastToExit.setView(layout);
							toastToExit.show();
						}
					} catch (Exception e) {
					}
				}

			}, valuesList, urlToCall, 123);

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				requestThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
			} else {
				requestThread.execute((Void) null);
			}
			if (progressDialog == null) {
				progressDialog = new ProgressDialogCustom(this);
			}
			progressDialog.show();
		} catch (Exception e) {
		}
	}
}
