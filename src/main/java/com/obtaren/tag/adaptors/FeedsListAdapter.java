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
import com.obtaren.tag.models.ModelFeedsResponce;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * Binds feed models to rows that show a title, a text, a small source image and a larger picture.
 * Each bind first clears all four views, because rows are recycled. It then fills only the fields
 * that are present, so a missing value leaves its view blank rather than showing stale content
 * from another feed. Image URLs that are null or blank after trimming are skipped, and both image
 * views share one set of cache and display options.
 */
public class FeedsListAdapter extends BaseAdapter {

	/**
	 * Held by reference; setListVaues replaces it, and the rows change after notifyDataSetChanged.
	 */
	private List<ModelFeedsResponce.ModelFeed> feedsList;
	private LayoutInflater layoutInflator;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;

	public FeedsListAdapter(Context context,
			List<ModelFeedsResponce.ModelFeed> feedsListLocal) {
		this.feedsList = feedsListLocal;
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
		layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_launcher).delayBeforeLoading(0)
				.cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return feedsList != null ? feedsList.size() : 0;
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
		// Views are looked up only on inflation and kept in the holder for later binds of the same
		// row.
		if (v == null) {
			v = layoutInflator.inflate(R.layout.layout_item_feeds_list, parent, false);
			holder = new ViewHolder();
			holder.imageViewSrc = (ImageView) v.findViewById(R.id.iv_feed_src);
			holder.tvTitle = (TextView) v.findViewById(R.id.tv_feed_title);
			holder.ivBackground = (ImageView) v.findViewById(R.id.iv_feed_img);
			holder.tvDesc = (TextView) v.findViewById(R.id.tv_feed_desc);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Both images are cleared so a recycled row shows neither old picture while new loads run
		// or when a URL is missing.
		holder.imageViewSrc.setImageDrawable(null);
		holder.imageViewSrc.setImageResource(0);
		holder.ivBackground.setImageDrawable(null);
		holder.ivBackground.setImageResource(0);
		// Clearing the texts means a null title or text shows as blank instead of the previous
		// feed's value.
		holder.tvTitle.setText("");
		holder.tvDesc.setText("");
		
		
		try {
			if (feedsList.get(position).getTitle() != null) {
				holder.tvTitle.setText(feedsList.get(position).getTitle());
			}
			if (feedsList.get(position).getText() != null) {
				holder.tvDesc.setText(feedsList.get(position).getText());
			}
			
			// The trim means a URL of only spaces, such as "  ", starts no load.
			if (feedsList.get(position).getSource_img() != null
					&& !feedsList.get(position).getSource_img()
							.trim().equals("")) {
				downloadImageRes(holder.imageViewSrc, feedsList.get(position).getSource_img());
			}
			if (feedsList.get(position).getImage() != null
					&& !feedsList.get(position).getImage()
							.trim().equals("")) {
				downloadImageRes(holder.ivBackground, feedsList.get(position).getImage());
			}
			
		} catch (Exception e) {
		}
		return v;
	}
	
	private void downloadImageRes(final ImageView imageViewToDisplacy,
			String imageUrl) {
		if (imageUrl != null
				&& (!imageUrl.equalsIgnoreCase(""))) {
			imageLoader.displayImage(imageUrl, imageViewToDisplacy, options,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
							// The listener only makes the view visible; the picture itself comes
							// from the options' displayer.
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

	

	public void setListVaues(List<ModelFeedsResponce.ModelFeed> feedsList) {
		this.feedsList = feedsList;
	}

	static class ViewHolder {		
		ImageView imageViewSrc;
		ImageView ivBackground;
		TextView tvDesc, tvTitle;
	}
}
