/*
 * Builds a sponsors screen from a server list, laying out each sponsor as a name and a remote
 * image. loadSponcers sends a Volley request and shows a progress dialog; the response stores the
 * list in sponcersList and, when it is not null, addSponcers inflates rows into llContainer in
 * list order. Each sponsor's priority string picks a layout with one, two or three slots, and
 * consecutive sponsors of the same priority share a row. Images go through the shared Universal
 * Image Loader instance with the options built in onCreate, and both must be set before any row is
 * added.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtaren.tag.models.ModelSponcersResponce;
import com.obtaren.tag.models.RequestManager;
import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.ProgressDialogCustom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;

public class ActivitySponcers extends Activity implements View.OnClickListener {
	protected List<ModelSponcersResponce.ModelSponcer> sponcersList;
	private HashMap<String, List<ModelSponcersResponce.ModelSponcer>> listDataChild;
	private ProgressDialogCustom progressDialog;
	private ImageButton ibBack;
	private LinearLayout llContainer;
	/**
	 * Shared singleton from the image library, set in onCreate before the request is sent so
	 * downloadImageRes can use it when the response arrives.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alianz);
		setScreenViews();
		// init image loader
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk, kept unscaled, and decoded as 16-bit RGB_565 to
		// use half the memory of ARGB_8888. They follow EXIF orientation and fade in over 100 ms,
		// and a failed load shows the launcher icon.
		options = new DisplayImageOptions.Builder().showImageOnFail(
				R.drawable.ic_launcher).delayBeforeLoading(0)
				.cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		loadSponcers();
	}

	private void setScreenViews() {
		TextView tvHeaderTitle = (TextView) findViewById(R.id.tv_title_header_back);
		tvHeaderTitle.setText(getResources().getString(R.string.alidos));
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		llContainer = (LinearLayout) findViewById(R.id.ll_contaner_sponcers);
	}

	@Override
	public void onClick(View v) {
		if (v == ibBack) {
			finish();
		}
	}

	/**
	 * The callbacks arrive on the main thread after this method returns, so the dialog shown at
	 * the end is already up when either callback cancels it.
	 */
	@SuppressLint("NewApi")
	private void loadSponcers() {
		try {
			Class<ModelSponcersResponce> c = ModelSponcersResponce.class;
			String urlToCall = ApiUrls.getAllSponsor(
					LoginUserInfo.getDeviceGCMToken(this),
					LoginUserInfo.getLoginUserToken(this));
			RequestManager.volleyGetGsonNormalRequest(this, c, urlToCall,
					new Response.Listener<Object>() {
						@Override
						public void onResponse(Object response) {
							try {
								if (progressDialog != null) {
									progressDialog.cancel();
								}
								ModelSponcersResponce reponceModel = (ModelSponcersResponce) response;
								sponcersList = reponceModel.getSponcers();
								// A response with no sponsor list leaves the container empty.
								if (sponcersList != null) {
									addSponcers();
								}

							} catch (Exception e) {
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (progressDialog != null) {
								progressDialog.cancel();
							}
						}
					});

			if (progressDialog == null) {
				progressDialog = new ProgressDialogCustom(this);
			}
			progressDialog.show();

		} catch (Exception e) {
		}
	}

	/**
	 * Called from the response callback. It appends to llContainer without clearing it first, so a
	 * second call would add a second set of rows below the first.
	 */
	protected void addSponcers() {
		try {
			RelativeLayout rlSingleItm;
			LayoutInflater layoutInflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// sponsors of the same priority are grouped into rows of one, two or three
			for (int i = 0; i < sponcersList.size(); i++) {
				// The inner catch skips only the current sponsor, for example one whose priority
				// is null, and the loop carries on with the next one.
				try {
					// Priority "1" gets a full-width row of its own. A priority other than "1",
					// "2" or "3" matches no branch, so that sponsor is not shown.
					if (sponcersList.get(i).getPriority().equals("1")) {
						rlSingleItm = (RelativeLayout) layoutInflator.inflate(
								R.layout.layout_item_single_image, null, false);
						TextView tvHomeSingleItem = (TextView) rlSingleItm
								.findViewById(R.id.tv_sponcer_name);
						ImageView ivHomeSingle = (ImageView) rlSingleItm
								.findViewById(R.id.iv_img);
						tvHomeSingleItem.setText(sponcersList.get(i).getName());
						downloadImageRes(ivHomeSingle, sponcersList.get(i)
								.getImage());
						llContainer.addView(rlSingleItm);
					} else if (sponcersList.get(i).getPriority().equals("2")) {
						TableRow trImagesRow = (TableRow) layoutInflator
								.inflate(R.layout.layout_item_two_image, null,
										false);
						TextView tvHomeOne = (TextView) trImagesRow
								.findViewById(R.id.tv_home_sec_one);
						ImageView ivHomeOne = (ImageView) trImagesRow
								.findViewById(R.id.iv_home_sec_one);
						tvHomeOne.setText(sponcersList.get(i).getName());
						downloadImageRes(ivHomeOne, sponcersList.get(i)
								.getImage());

						// Look ahead one sponsor. If it is also priority "2" it fills the second
						// slot; otherwise i steps back so the loop's own i++ visits it next. For
						// priorities [2,2,2,1], the first row holds items 0 and 1. At i=2 the peek
						// sees priority 1, so i returns to 2, and item 3 then gets its own single
						// row. An unfilled slot keeps whatever the layout shows by default.
						i++;
						if (i < sponcersList.size()
								&& sponcersList.get(i).getPriority().equals("2")) {
							TextView tvHomeTwo = (TextView) trImagesRow
									.findViewById(R.id.tv_home_sec_two);
							ImageView ivHomeTwo = (ImageView) trImagesRow
									.findViewById(R.id.iv_home_sec_two);
							tvHomeTwo.setText(sponcersList.get(i).getName());
							downloadImageRes(ivHomeTwo, sponcersList.get(i)
									.getImage());
						} else {
							i--;
						}

						llContainer.addView(trImagesRow);
					} else if (sponcersList.get(i).getPriority().equals("3")) {
						TableRow trImagesRow = (TableRow) layoutInflator
								.inflate(R.layout.layout_item_three_image, null,
										false);
						TextView tvHomeOne = (TextView) trImagesRow
								.findViewById(R.id.tv_home_sec_one);
						ImageView ivHomeOne = (ImageView) trImagesRow
								.findViewById(R.id.iv_home_sec_one);
						tvHomeOne.setText(sponcersList.get(i).getName());
						downloadImageRes(ivHomeOne, sponcersList.get(i)
								.getImage());

						// The same look-ahead is done twice to fill up to three slots. Each failed
						// peek steps back one, so i ends on the last sponsor placed. For [3,3,1],
						// i=0 fills slot one and i=1 fills slot two; at i=2 the peek fails and i
						// returns to 1, so the loop continues at 2 with a single row. When the
						// second peek fails, the third peek checks that same sponsor again and
						// fails too.
						i++;
						if (i < sponcersList.size()
								&& sponcersList.get(i).getPriority().equals("3")) {
							TextView tvHomeTwo = (TextView) trImagesRow
									.findViewById(R.id.tv_home_sec_two);
							ImageView ivHomeTwo = (ImageView) trImagesRow
									.findViewById(R.id.iv_home_sec_two);
							tvHomeTwo.setText(sponcersList.get(i).getName());
							downloadImageRes(ivHomeTwo, sponcersList.get(i)
									.getImage());
						} else {
							i--;
						}
						i++;
						if (i < sponcersList.size()
								&& sponcersList.get(i).getPriority().equals("3")) {
							TextView tvHomeThree = (TextView) trImagesRow
									.findViewById(R.id.tv_home_sec_three);
							ImageView ivHomeThree = (ImageView) trImagesRow
									.findViewById(R.id.iv_home_sec_three);
							tvHomeThree
									.setText(sponcersList.get(i).getName());
							downloadImageRes(ivHomeThree, sponcersList.get(i)
									.getImage());
						} else {
							i--;
						}
						llContainer.addView(trImagesRow);
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * load images in discplay
	 */
	private void downloadImageRes(final ImageView imageViewToDisplacy,
			String imageUrl) {
		// A null or empty url skips loading, so the view keeps its layout image.
		if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
			imageLoader.displayImage(imageUrl, imageViewToDisplacy, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// Shows the target view as soon as loading begins.
							view.setVisibility(View.VISIBLE);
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
	}

	@Override
	public void finish() {
		super.finish();
	}
}
