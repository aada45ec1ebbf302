/*
 * Shows an intro pager of tutorial pages with a circle indicator, plus links that replace this
 * screen with login or registration. The pager starts with no pages because tutorialsJsonArray is
 * null. loadTutorials requests the intro data, and its callback stores the "data" array and
 * notifies the adapter, so getCount and getItem then read from that array. A progress dialog
 * covers the request and is dismissed by the callback or by onDestroy.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.CirclePageIndicator;
import com.obtaren.utils.DialogCommon;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.OnThreadCompleted;
import com.obtaren.utils.PostGetRequestAsyncThread;
import com.obtaren.utils.ProgressDialogCustom;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentActivityTutorials extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPagerAdapter pagerAdaptor;
	private ViewPager swapPager;
	private TextView tvLogin;
	private TextView tvRegister;
	private ProgressDialogCustom progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_howitworks);
		// The adapter is created before any data exists, so it reports zero pages until the
		// request completes.
		pagerAdaptor = new ViewPagerAdapter(getSupportFragmentManager());
		this.swapPager = (ViewPager) findViewById(R.id.pager);
		swapPager.setAdapter(pagerAdaptor);
		swapPager.setCurrentItem(0);
		swapPager.setOnPageChangeListener(this);

		CirclePageIndicator indicatorSwapPager = (CirclePageIndicator) findViewById(R.id.indicator);
		// The indicator is bound after the pager has its adapter, so it follows the pager's page
		// count and position.
		indicatorSwapPager.setViewPager(swapPager);
		indicatorSwapPager.setCurrentItem(0);

		tvRegister = (TextView) findViewById(R.id.tv_registrar);
		tvRegister.setOnClickListener(this);
		tvLogin = (TextView) findViewById(R.id.tv_login);
		tvLogin.setOnClickListener(this);

		setScreenViews();
		loadTutorials();
	}

	/**
	 * View Pager Adapter
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// A null array yields zero pages.
			return tutorialsJsonArray != null ? tutorialsJsonArray.length() : 0;
		}

		@Override
		public float getPageWidth(int position) {
			// Each page takes the full pager width.
			return 1f;
		}

		@Override
		public Fragment getItem(int position) {
			try {
				// Each page is built from the "640x690" string of the array element at that
				// position. A missing key or a non-object element throws, and that position gets a
				// page built with an empty string instead.
				return FragmentTutorialPhoto.newInstance(tutorialsJsonArray.getJSONObject(position).getString("640x690"));
			} catch (Exception e) {
				return FragmentTutorialPhoto.newInstance("");
			}
		}
	}

	private void setScreenViews() {
	}

	@Override
	protected void onDestroy() {
		// The tutorial request may still be running; its dialog goes with this screen.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View clickedView) {
		if (clickedView == tvLogin) {
			try {
				// Opens login without a transition and finishes this screen, so Back does not
				// return to the tutorials.
				Intent login = new Intent(this, ActivityLogin.class);
				login.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(login);
				finish();
			} catch (Exception e) {
			}
		} else if (clickedView == tvRegister) {
			try {
				Intent registration = new Intent(this, ActivityRegistrar.class);
				registration.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(registration);
				finish();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int pageNumber) {

	}

	@Override
	public void onPageScrolled(int pageNumber, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int pageNumber) {

	}

	/**
	 * Null until the first reply containing a "data" array; the adapter reads it on every getCount
	 * and getItem call.
	 */
	protected JSONArray tutorialsJsonArray;

	/**
	 * Load Tutorials With Async Thread
	 */
	@SuppressLint("NewApi")
	private void loadTutorials() {
		try {
			// The intro URL plus "/" and the device GCM token; no login token is used here.
			String urlToCall = ApiUrls.getIntro() + "/" + LoginUserInfo.getDeviceGCMToken(this);

			AsyncTask<Void, Void, String> requestThread = new PostGetRequestAsyncThread(new OnThreadCompleted() {

				@Override
				public void onThreadCompleted(String result, int threadId) {

					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					try {
						JSONObject resultJSon = new JSONObject(result);
						// A non-JSON reply or a missing "data" leaves the array unchanged and tells
						// the user the request failed.
						tutorialsJsonArray = resultJSon.getJSONArray("data");
						// Tells the pager to read getCount again, so pages appear once the array
						// is set.
						pagerAdaptor.notifyDataSetChanged();
					} catch (Exception e) {
						new DialogCommon(FragmentActivityTutorials.this, getResources().getString(R.string.request_failed)).show();
					}
				}
			}, null, urlToCall, 123);

			// Uses the same executor choice as the other requests: the thread pool from Honeycomb
			// on, and execute on older versions.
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
