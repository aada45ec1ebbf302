/*
 * Shows sponsor models as rows with a name and an image whose width depends on the sponsor's
 * priority. The list comes from the constructor or setSponcers, which also rebinds the list;
 * screenWidth, fixed at construction, is the base for the priority widths. getView reuses rows
 * through a holder kept in the view's tag, resets the text and image, then fills them from the
 * model at that position and starts an asynchronous download through the shared ImageLoader.
 */
package com.obtaren.tag.adaptors;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtaren.tag.R;
import com.obtaren.tag.models.ModelSponcersResponce;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class AdaptorSponcersListview extends BaseAdapter {

	private Context activityContext;
	private List<ModelSponcersResponce.ModelSponcer> sponcersList;
	private LayoutInflater layoutInflator;
	/**
	 * Divided by 2, 3 or 4 for priority "2" to "4" rows; for example 1080 gives 540, 360 or 270
	 * pixels.
	 */
	private int screenWidth;
	private DisplayImageOptions options;

	private ImageLoader imageLoader;

	public AdaptorSponcersListview(Context context, int screenWidth, List<ModelSponcersResponce.ModelSponcer> sponcers) {
		super();
		this.activityContext = context;
		this.sponcersList = sponcers;
		layoutInflator = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.screenWidth = screenWidth;
		this.imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disc, decoded unscaled as RGB_565 (two bytes per
		// pixel), rotated by EXIF data and faded in over 100 ms; the launcher icon shows when a
		// load fails.
		this.options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_launcher).delayBeforeLoading(0)
				.cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(100))
				.build();
	}

	class CountriesViewHolder {
		public TextView tvText;
		public ImageView ivSponcer;
	}

	@Override
	public int getCount() {
		return this.sponcersList != null ? this.sponcersList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		CountriesViewHolder sponcerItemView;
		if (convertView == null) {
			convertView = layoutInflator.inflate(R.layout.layout_item_sponcer_item, parent, false);
			sponcerItemView = new CountriesViewHolder();
			sponcerItemView.tvText = (TextView) convertView.findViewById(R.id.tv_sponcer_name);
			sponcerItemView.ivSponcer = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(sponcerItemView);
		} else {
			sponcerItemView = (CountriesViewHolder) convertView.getTag();
		}

		// The reset runs for new and recycled rows alike, so a row does not keep the name or
		// picture of the sponsor it showed before.
		sponcerItemView.tvText.setText("");
		sponcerItemView.ivSponcer.setImageDrawable(null);
		sponcerItemView.ivSponcer.setImageResource(0);
		try {
			sponcerItemView.tvText.setText(this.sponcersList.get(position).getName());
			// The small image is used when it holds non-blank text; the full image is only the
			// fallback, and with neither the image stays cleared.
			if (this.sponcersList.get(position).getImage_small() != null
					&& !this.sponcersList.get(position).getImage_small().trim().equals("")) {
				downloadImageRes(sponcerItemView.ivSponcer, this.sponcersList.get(position).getImage_small());
			} else if (this.sponcersList.get(position).getImage() != null
					&& !this.sponcersList.get(position).getImage().trim().equals("")) {
				downloadImageRes(sponcerItemView.ivSponcer, this.sponcersList.get(position).getImage());
			}
			// Priority picks the image width: "1" fills the parent, "2" to "4" take that fraction
			// of screenWidth, and any other value leaves the width as it is. If getPriority
			// returns null, equals throws and the empty catch ends the binding with name and image
			// already set.
			if (this.sponcersList.get(position).getPriority().equals("1")) {
				sponcerItemView.ivSponcer.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
			} else if (this.sponcersList.get(position).getPriority().equals("2")) {
				sponcerItemView.ivSponcer.getLayoutParams().width = this.screenWidth / 2;
			} else if (this.sponcersList.get(position).getPriority().equals("3")) {
				sponcerItemView.ivSponcer.getLayoutParams().width = this.screenWidth / 3;
			} else if (this.sponcersList.get(position).getPriority().equals("4")) {
				sponcerItemView.ivSponcer.getLayoutParams().width = this.screenWidth / 4;
			}

		} catch (Exception e) {

		}
		return convertView;
	}

	private void downloadImageRes(ImageView imageViewToDisplacy, String imageUrl) {
		// Only the empty string is rejected here; the caller has already skipped blank strings.
		if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
			this.imageLoader.displayImage(imageUrl, imageViewToDisplacy, this.options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// Makes the view visible as the load begins; the failure and completion
					// callbacks do nothing, leaving the fail image to the options.
					view.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				}
			});
		}
	}

	public void setSponcers(List<ModelSponcersResponce.ModelSponcer> sponcersArray) {
		this.sponcersList = sponcersArray;
		this.notifyDataSetChanged();
	}

}
