/*
 * Home screen fragment that shows a countdown, opens other screens or outside links from fixed
 * views, and builds a list of tiles fetched from the server. onCreateView binds the views into
 * fields through setScreenViews, and then onViewCreated builds the image options and starts
 * loadDashBoard and setValues, which both rely on those fields. The countdown timer is kept in a
 * field that setValues fills and onDestroyView cancels. Each tile text view carries its dashboard
 * item as its tag, and the tile click listener reads that tag to choose which screen to open.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtaren.tag.models.ModelDashboardsResponce;
import com.obtaren.tag.models.RequestManager;
import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.TagConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A single onClick serves every fixed view and tells them apart by identity against the fields
 * below, so a new clickable view must be stored in a field, given this listener and added to the
 * onClick chain.
 */
public class FragmentHomeScreen extends Fragment implements  View.OnClickListener {


	private ImageView ivHomeEsTag;
	/**
	 * tvDays, tvHours, tvMints and tvSeconds are written only by CounterClass, as two-digit
	 * zero-padded numbers.
	 */
	private TextView tvDays;
	private TextView tvHours;
	private TextView tvMints;
	private TextView tvSeconds;

	private RelativeLayout rl2013;
	private RelativeLayout rl2014;
	
	private LinearLayout llAuditrio;
	/**
	 * Tile rows are appended here by addDeskTopItems, and nothing in this class removes them, so
	 * each call adds to what is already there.
	 */
	private LinearLayout llContanerDyanamic;

	private ImageView ivFacebook,ivInstagram,ivYoutube,ivTwitter;
	private TextView tvDescubeYVota;
	
	private LinearLayout llRegister;

	private TextView tvAgenda, tvNotices;
	private ImageLoader imageLoader;
	/**
	 * Null until onViewCreated runs, and downloadImageRes passes it to every image load.
	 */
	private DisplayImageOptions imgLoadingOptions;

	private ProgressBar progressBArLoadingTiles; // progress bar used while loading tiles data from server
	private CounterClass timer; // countdown of this view, stopped when the view goes
	
	/**
	 * @return instance of the class
	 */
	public static Fragment getInstance() {
		// Creates the fragment without an arguments Bundle, because nothing here reads arguments.
		return new FragmentHomeScreen();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With a null parent the root's layout_ attributes from the XML are not applied, which is
		// why the lint warning is suppressed above.
		View view = inflater.inflate(R.layout.fragment_home, null);
		// Fields must be bound before onViewCreated, because loadDashBoard and setValues use them
		// straight away.
		setScreenViews(view);
		return view;
	}

	/**
	 * @param view
	 * sets views from xml we need to interact
	 */
	private void setScreenViews(View view) {
		
		// The register row gets its listener here, but setValues decides whether the row is shown.
		llRegister = (LinearLayout)view.findViewById(R.id.ll_registrater);
		llRegister.setOnClickListener(this);
		
		llAuditrio = (LinearLayout)view.findViewById(R.id.ll_auditrio);
		llAuditrio.setOnClickListener(this);
	
		ivHomeEsTag = (ImageView)view.findViewById(R.id.iv_buble_registrar);
		ivHomeEsTag.setOnClickListener(this);
		
		tvDays = (TextView)view.findViewById(R.id.tv_days);
		tvHours = (TextView)view.findViewById(R.id.tv_hours);
		tvMints = (TextView)view.findViewById(R.id.tv_min);
		tvSeconds = (TextView)view.findViewById(R.id.tv_seconds);
		
		rl2013 = (RelativeLayout)view.findViewById(R.id.rl_home_note_2013);
		rl2013.setOnClickListener(this);
		
		rl2014 = (RelativeLayout)view.findViewById(R.id.rl_home_note_2014);
		rl2014.setOnClickListener(this);
		
		llContanerDyanamic = (LinearLayout)view.findViewById(R.id.ll_dynamic_tabs_container);
		
		ivFacebook = (ImageView)view.findViewById(R.id.iv_fb_bottom);
		ivFacebook.setOnClickListener(this);
		
		ivTwitter = (ImageView)view.findViewById(R.id.iv_twitter_bottom);
		ivTwitter.setOnClickListener(this);
		
		ivInstagram = (ImageView)view.findViewById(R.id.iv_instagram_bottom);
		ivInstagram.setOnClickListener(this);
		
		ivYoutube = (ImageView)view.findViewById(R.id.iv_youtube_bottom);
		ivYoutube.setOnClickListener(this);
		
		tvDescubeYVota = (TextView)view.findViewById(R.id.tv_descurbe_y_vota);
		tvDescubeYVota.setOnClickListener(this);
		
		tvNotices = (TextView)view.findViewById(R.id.tv_notices);
		tvNotices.setOnClickListener(this);
		
		tvAgenda = (TextView)view.findViewById(R.id.tv_agenda);
		tvAgenda.setOnClickListener(this);
		
		// Made visible by loadDashBoard once the request is sent, and hidden again by either
		// response listener.
		progressBArLoadingTiles = (ProgressBar)view.findViewById(R.id.progress_bar_loading_tiles);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		//initialize image loader to load images from internet
		imageLoader = ImageLoader.getInstance();
		//image loading options
		imgLoadingOptions = new DisplayImageOptions.Builder()
		.delayBeforeLoading(0)	
		.cacheOnDisc(true)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.NONE)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(100))
        .build();
		// Sends the tile request first and then starts the countdown. imageLoader and
		// imgLoadingOptions are already set above, so a tile response can safely call
		// downloadImageRes.
		loadDashBoard();
		setValues();
		super.onViewCreated(view, savedInstanceState);
	}



	private void setValues() {
		try {
			// set values in timer
			Calendar endCalanderObj = Calendar.getInstance(Locale.ENGLISH);
			// The target is 30 June at 06:45 of the current year. Seconds and milliseconds are left
			// at the current time's values.
			endCalanderObj.set(Calendar.MONTH, Calendar.JUNE);
			// Example: at 10 March 14:20:15 the target is 30 June 06:45:15 of the same year, so
			// the countdown starts at 111 days, 16 hours and 25 minutes. The default time zone is
			// used, because the Locale argument does not change the zone.
			endCalanderObj.set(Calendar.DAY_OF_MONTH, 30);
			endCalanderObj.set(Calendar.HOUR_OF_DAY, 6);
			endCalanderObj.set(Calendar.MINUTE, 45);

			// get current time
			Calendar currnetCalanderObj = Calendar.getInstance(Locale.ENGLISH);

			// get remaning time between end time and current time
			long remaningTime = endCalanderObj.getTimeInMillis()
					- currnetCalanderObj.getTimeInMillis();
			// After 30 June 06:45 the difference is zero or negative, no timer starts, and the
			// text views keep whatever the layout gave them.
			if (remaningTime > 0) {
				// The timer ticks once a second and is kept in the field so that onDestroyView can
				// cancel it.
				timer = new CounterClass(remaningTime, 1000);
				timer.start();
			}
		} 
		catch (Exception e) {
		
		}
		//If User is anonymus we should display to register in event
		if(LoginUserInfo.getLoginUserToken(getActivity()).equals(TagConstants.ANONYMOUS)){
			// The row is only ever made visible here and never hidden, so for a logged-in user its
			// visibility is whatever the layout sets.
			llRegister.setVisibility(View.VISIBLE);
		}
		
	}



	@Override
	public void onDestroyView() {
		// The timer writes into this view's text views, so it stops with them.
		if (timer != null) {
			// timer stays null when setValues found no time left or threw before creating it.
			timer.cancel();
		}
		super.onDestroyView();
	}

	/**
	 * An inner class, so that its callbacks can write to the fragment's text views directly.
	 * CountDownTimer calls onTick at each interval and onFinish when the time runs out.
	 */
	public class CounterClass extends CountDownTimer {
		public CounterClass(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			//update timer to 00.00.00
			tvDays.setText(String.format("%02d", 0));
			tvHours.setText(String.format("%02d", 0));
			tvMints.setText(String.format("%02d", 0));
			tvSeconds.setText(String.format("%02d", 0));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			//update timer with the remaining time
			tvDays.setText(String.format(
					"%02d",
					TimeUnit.MILLISECONDS.toDays(millisUntilFinished)));
			// Each unit is the total in that unit minus what the next larger unit already covers.
			// For example, 90,061,000 ms gives toDays 1, toHours 25 minus 24 = 1, toMinutes 1501
			// minus 1500 = 1 and toSeconds 90061 minus 90060 = 1, so the display reads 01 01 01
			// 01. A count of 100 or more days prints three digits.
			tvHours.setText(String.format(
					"%02d",
					TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished))));
			tvMints.setText(String.format(
					"%02d",
					TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))));
			tvSeconds.setText(String.format(
					"%02d",
					TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
		}
	}



	@Override
	public void onClick(View v) {
		// A view that matches none of the branches does nothing.
		if(v == ivHomeEsTag){
			showQuesScreen();
		}
		else if (v == rl2013){
			//show gallery 2013 activity
			Intent intent =  new Intent(getActivity(), ActivityGallery.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// The "key" extra carries the year as a string, and ActivityGallery receives "2013" or
			// "2014" depending on which note was tapped.
			intent.putExtra("key", "2013");
			startActivity(intent);
		}

		else if (v == llAuditrio){
			// show maps activity
			Intent intentMap = new Intent(getActivity() , ActivityMap.class);
			intentMap.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intentMap);
		}
		else if (v == llRegister){
			// register in event
			Intent intent = new Intent(getActivity(), ActivityLogin.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			// Finishes the hosting activity after starting login, so pressing back from login does
			// not return to this screen.
			getActivity().finish();
		}
		else if (v == rl2014){
			//show gallery 2014 activity
			Intent intent =  new Intent(getActivity(), ActivityGallery.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("key", "2014");
			startActivity(intent);
		}

		else if (v == ivFacebook){
			//launch facebook account in web browser
			Uri uriUrl = Uri.parse(ApiUrls.getFbLink());
			// ACTION_VIEW with a web URI is handled by whichever installed app claims that link,
			// not only by a browser.
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(launchBrowser);
		}

		else if (v == ivInstagram){
			//launch instagram account
			Uri uriUrl = Uri.parse(ApiUrls.getInsagramLink());
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(launchBrowser);
		}

		else if (v == ivYoutube){
			//launch youtube
			Uri uriUrl = Uri.parse(ApiUrls.getYoutubeLink());
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(launchBrowser);
		}
		else if (v == ivTwitter){
			//launch twitter account
			Uri uriUrl = Uri.parse(ApiUrls.getTwitterLink());
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(launchBrowser);
		}

		else if (v == tvDescubeYVota){
			//show vote page
			Intent intent = new Intent(getActivity() , ActivityVote.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		}

		else if (v == tvNotices){
			//show Notices screen
			Intent intent = new Intent(getActivity(), ActivityNotices.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		}

		else if (v == tvAgenda){
			//show Agenda screen
			Intent intentAgenda = new Intent(getActivity() , ActivityAgenda.class);
			intentAgenda.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intentAgenda);
		}
	}
	
	/**
	 * 
	 *Shows Question screen
	 */
	private void showQuesScreen() {
		// Opens the question screen without a transition animation, like every other launch in
		// this class.
		Intent intent = new Intent(getActivity() , ActivityQuesTag.class);
		intent.setFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}
	
	/**
	 * fetch dashboard(Desktop) tiles info from server
	 */
	@SuppressLint("NewApi")
	private void loadDashBoard() {
		try {
			
			// The dashboard URL is built from the device push token and the login token, both read
			// from LoginUserInfo for the hosting activity.
			String urlToCall = ApiUrls.getDashboard(LoginUserInfo.getDeviceGCMToken(getActivity()), LoginUserInfo.getLoginUserToken(getActivity()));
			// Both listeners run later. Volley delivers results on the main thread by default, so
			// the progress bar is shown before either listener can hide it.
			RequestManager.volleyGetGsonNormalRequest(getActivity(), ModelDashboardsResponce.class, urlToCall, new Response.Listener<Object>() {

				@Override
				public void onResponse(Object response) {
					// The progress bar is hidden before parsing, so it disappears even when the
					// catch below drops the response.
					progressBArLoadingTiles.setVisibility(View.GONE);
					// A response that is not a ModelDashboardsResponce, or has a null item list,
					// is dropped by the catch, leaving the tile area empty.
					try {
						ModelDashboardsResponce reponceModel = (ModelDashboardsResponce) response;
						//here adding desktop tiles to UI
						addDeskTopItems(reponceModel.getItems());
					}
					 catch (Exception e) {
					
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network or server error the tile area stays empty, and nothing here
					// retries the request.
					progressBArLoadingTiles.setVisibility(View.GONE);
				}
			});
			// If building the URL or sending the request throws, the catch skips this line and the
			// progress bar is never shown.
			progressBArLoadingTiles.setVisibility(View.VISIBLE);
			}

			catch (Exception e) {
			
			}
	}
	/**
	 * Items with a rectangle image become full-width rows, and the other items are paired two per
	 * row. Example: for [R, S, S, S] the rows are R, then S+S, then S alone. The partner is taken
	 * without checking its rectangle field, so in [S, R] the R item fills the second half with its
	 * square image.
	 */
	protected void addDeskTopItems(List<ModelDashboardsResponce.ModelDashboardItem> items) {
		// Any exception, including a null list, ends the loop, and rows added before the failure
		// stay on screen.
		try {
			//each tile is either a full width rectangle or a row of two squares
			LayoutInflater layoutInflator = (LayoutInflater)getActivity(). getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < items.size(); i++) {
				// Any non-null rectangle value chooses the full-width layout, even an empty
				// string, in which case downloadImageRes loads nothing.
				if (items.get(i).getRectangle()!= null) {
					//this tile has one item in a row and full width
					RelativeLayout rlSingleItm  = (RelativeLayout) layoutInflator.inflate(R.layout.layout_home_reactangle, null, false);
					TextView tvHomeSingleItem = (TextView) rlSingleItm.findViewById(R.id.tv_home_rect);
					ImageView ivHomeSingle = (ImageView)rlSingleItm.findViewById(R.id.iv_home_rec);
					tvHomeSingleItem.setText(items.get(i).getTitle());
					// The item is stored as the tag so that the listener from setClickListner can
					// read it back when the tile is tapped.
					tvHomeSingleItem.setTag(items.get(i));
					downloadImageRes(ivHomeSingle, items.get(i).getRectangle());
					setClickListner(tvHomeSingleItem);
					llContanerDyanamic.addView(rlSingleItm);
				}
				else {
					//this tile has 2 items in a row
					TableRow trImagesRow = (TableRow)layoutInflator. inflate(R.layout.layout_home_sequre, null, false);
					TextView tvHomeOne = (TextView) trImagesRow.findViewById(R.id.tv_home_sec_one);
					ImageView ivHomeOne = (ImageView)trImagesRow.findViewById(R.id.iv_home_sec_one);
					tvHomeOne.setText(items.get(i).getTitle());
					tvHomeOne.setTag(items.get(i));
					downloadImageRes(ivHomeOne, items.get(i).getSquare());
					setClickListner(tvHomeOne);
					
					TextView tvHomeTwo = (TextView) trImagesRow.findViewById(R.id.tv_home_sec_two);
					ImageView ivHomeTwo = (ImageView)trImagesRow.findViewById(R.id.iv_home_sec_two);
					// The ++i pulls in the partner square. A square item that is last has no
					// partner, and its row keeps the second half empty.
					if (i + 1 < items.size()) {
						// The ++i moves the loop index as well, so the loop's own i++ skips past
						// the partner that was just used.
						tvHomeTwo.setText(items.get(++i).getTitle());
						tvHomeTwo.setTag(items.get(i));
						downloadImageRes(ivHomeTwo, items.get(i).getSquare());
						setClickListner(tvHomeTwo);
					}
					
					llContanerDyanamic.addView(trImagesRow);
				}
			}
		} 
		catch (Exception e) {
		}
	}
	
	
	/**
	 * @param tvHomeSingleItem
	 * sets click listener to tiles
	 */
	private void setClickListner(TextView tvHomeSingleItem) {
		// A tap opens a detail screen only when clickeable is "yes" and section is "speaker" or
		// "content"; every other item does nothing. A null clickeable value throws and is
		// swallowed by the outer catch.
		tvHomeSingleItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View tvClicked) {
				try {
					ModelDashboardsResponce.ModelDashboardItem deskTopItem = (ModelDashboardsResponce.ModelDashboardItem) tvClicked.getTag();
					if (deskTopItem.getClickeable().equals("yes") && deskTopItem.getSection() != null && deskTopItem.getSection().equals("speaker")) {
					//if user clicks speaker tile
						Intent intent = new Intent(getActivity(), ActivitySpeakerDetail.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						// The item's section_id is passed on as the "speaker_id" extra, and the
						// content branch passes the same field as "content_id".
						intent.putExtra("speaker_id", deskTopItem.getSection_id());
						getActivity().startActivity(intent);
					}
					else if (deskTopItem.getClickeable().equals("yes") && deskTopItem.getSection() != null &&  deskTopItem.getSection().equals("content")) {
						try {
							//if user clicks content tile
							Intent intent = new Intent(getActivity(),  ActivityContentDetail.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							intent.putExtra("content_id", deskTopItem.getSection_id());
							getActivity().startActivity(intent);
						} catch (Exception e) {

						}
					}
				} catch (Exception e) {
				}
			}
		});
		
	}
	
	
	/**
	 * @param imageViewToDisplacy
	 * @param imageUrl
	 * downloads image from the server and displays to desktop tiles
	 */
	private void downloadImageRes(ImageView imageViewToDisplacy, String imageUrl) {
		// A null or empty URL skips loading entirely, and the image view keeps its state from the
		// layout.
		if(imageUrl!=null && !imageUrl.equalsIgnoreCase("")){
			imageLoader.displayImage(imageUrl, imageViewToDisplacy,
					imgLoadingOptions, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// The view is made visible as soon as loading starts. The loader sets
							// the bitmap itself, so the failure and completion callbacks are left
							// empty.
							view.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
						}
					});}
	}
	
}
