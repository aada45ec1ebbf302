package com.obtaren.tag.adaptors;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtaren.tag.R;
import com.obtaren.utils.DialogImageDisplay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shows a gallery in rows of one or two images, each row taken from a JSONObject with an "img_1"
 * key and an optional "img_2" key. A row with one image gives the first view weight 2; a row with
 * two sets it to 1. Each image view keeps its URL as its tag, and tapping it opens
 * DialogImageDisplay with that URL. The click listeners are attached once, when the row is
 * inflated.
 */
public class GalleryAdapter extends BaseAdapter {

	/**
	 * Each entry is one row, not one image; getCount is the number of rows.
	 */
	private ArrayList<JSONObject> imagesJsonArray;
	private LayoutInflater layoutInflator;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private Context context;

	public GalleryAdapter(Context context,
			ArrayList<JSONObject> arrayListImages) {
		this.imagesJsonArray = arrayListImages;
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
		layoutInflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_launcher).delayBeforeLoading(0)
				.cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	@Override
	public int getCount() {
		return imagesJsonArray != null ? imagesJsonArray.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public String getItem(int position) {
		return "";
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row gets click listeners; recycled rows keep the ones set here.
		if (v == null) {
			v = layoutInflator.inflate(R.layout.layout_gallery_item, parent,
					false);
			holder = new ViewHolder();
			holder.imageViewOne = (ImageView) v.findViewById(R.id.iv_gallery_1);
			setClickListnerIVOne(holder.imageViewOne);
			holder.imageViewTwo = (ImageView) v.findViewById(R.id.iv_gallery_2);
			setClickListnerIVTwo(holder.imageViewTwo);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Both views are cleared so a recycled row does not show earlier images before the new
		// loads finish.
		holder.imageViewOne.setImageDrawable(null);
		holder.imageViewOne.setImageResource(0);
		holder.imageViewTwo.setImageDrawable(null);
		holder.imageViewTwo.setImageResource(0);

		// The cast requires the image's parent to be a LinearLayout. The weight is changed on the
		// existing params object, so it is set again on every bind.
		LinearLayout.LayoutParams loparams = (LinearLayout.LayoutParams) holder.imageViewOne
				.getLayoutParams();
		loparams.weight = 2;

		try {

			// For example, a row with only "img_1" keeps weight 2, while a row that also has
			// "img_2" gets weight 1.
			if (imagesJsonArray.get(position).has("img_2"))
				loparams.weight = 1;
			// getString throws if "img_1" is missing; the catch then leaves the row with cleared
			// images.
			holder.imageViewOne.setTag(imagesJsonArray.get(position).getString(
					"img_1"));
			downloadImageRes(holder.imageViewOne, imagesJsonArray.get(position)
					.getString("img_1"));

			if (imagesJsonArray.get(position).has("img_2")) {
				holder.imageViewTwo.setTag(imagesJsonArray.get(position)
						.getString("img_2"));
				downloadImageRes(holder.imageViewTwo, imagesJsonArray.get(
						position).getString("img_2"));
			}
		} catch (Exception e) {
		}

		return v;
	}

	private void setClickListnerIVTwo(ImageView imageViewTwo) {
		try {
			imageViewTwo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The dialog shows the URL stored as this view's tag in getView.
					new DialogImageDisplay(context, v.getTag().toString()).show();
				}
			});
		} catch (Exception e) {
		}
	}

	private void setClickListnerIVOne(ImageView imageViewOne) {
		try {
			imageViewOne.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new DialogImageDisplay(context, v.getTag().toString()).show();
				}
			});
		} catch (Exception e) {
		}
	}

	private void downloadImageRes(final ImageView imageViewToDisplacy,
			String imageUrl) {
		// A null or empty URL leaves the view cleared.
		if (imageUrl != null && (!imageUrl.equalsIgnoreCase(""))) {
			imageLoader.displayImage(imageUrl, imageViewToDisplacy, options,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

							// Clearing the image when the load starts keeps an earlier bitmap out
							// of view during the fade-in.
							view.setVisibility(View.VISIBLE);
							((ImageView) view).setImageResource(0);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}
					});
		}
	}

	static class ViewHolder {
		ImageView imageViewOne, imageViewTwo;
	}
}
