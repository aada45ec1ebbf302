/*
 * Shows RSS posts as rows with an HTML-rendered title and body and an image taken from the first
 * attachment's medium size. The caller's list is held by reference. getView reads each post from
 * it and hands the image address to downloadImageRes, which starts a load through the shared
 * ImageLoader using the caching and fade settings built in the constructor. Rows without an
 * address fall back to the notics_bg drawable.
 */
package com.obtaren.tag.adaptors;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtaren.tag.R;
import com.obtaren.tag.models.ModelRSSFeeds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class NoticesListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflator;
	private ImageLoader imageLoader;
	private Context context;
	private List<ModelRSSFeeds.Post> rssItemsList;
	private DisplayImageOptions options;
	public NoticesListAdapter(Context context, List<ModelRSSFeeds.Post> rssItemsList) {
		this.rssItemsList = rssItemsList;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Per these options, images are cached in memory and on disc, decoded as RGB_565 without
		// scaling, faded in over 100 ms, and replaced by ic_launcher on failure.
		options = new DisplayImageOptions.Builder()
        .showImageOnFail(R.drawable.ic_launcher)
        .delayBeforeLoading(0)
        .cacheOnDisc(true)
        .cacheInMemory(true)
        .imageScaleType(ImageScaleType.NONE)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .displayer(new FadeInBitmapDisplayer(100))
        .build();
	}

	@Override
	public int getCount() {
		return (rssItemsList != null)?rssItemsList.size():0;
	}

	@Override
	public String getItem(int position) {
		return "";
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflator.inflate(R.layout.layout_item_rss_item, parent, false);
			holder = new ViewHolder();
			holder.imageViewNotices = (ImageView) convertView.findViewById(R.id.iv_notices_img);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_spekar_name);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_spekar_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The image is cleared first so a recycled row does not show the previous post's picture
		// while the new one loads or if binding fails.
		holder.imageViewNotices.setImageDrawable(null);
		holder.imageViewNotices.setImageResource(0);
		
		try {
			// Html.fromHtml turns the post's markup into styled text for both fields.
			holder.tvName.setText(Html.fromHtml(rssItemsList.get(position).getTitle()));
			holder.tvDesc.setText(Html.fromHtml(rssItemsList.get(position).getContent()));
			
					// The whole chain must be non-null and the list must hold an attachment. A
					// post with no attachments throws at get(0), the exception is swallowed, and
					// the row keeps the cleared image rather than notics_bg.
					if(rssItemsList.get(position).getAttachments().get(0).getImages().getMedium().getUrl() != null && !rssItemsList.get(position).getAttachments().get(0).getImages().getMedium().getUrl().equals("")){
						downloadImageRes(holder.imageViewNotices ,rssItemsList.get(position).getAttachments().get(0).getImages().getMedium().getUrl());
					}
					else{
						holder.imageViewNotices.setImageResource(R.drawable.notics_bg);
					}
				
		} catch (Exception e) {
		}
		return convertView;
	}

	private void downloadImageRes(ImageView imageViewToDisplacy, String imageUrl) {
		
		// Repeats the caller's check, so a null or empty address starts no load.
		if(imageUrl != null && !imageUrl.equalsIgnoreCase("")){
			imageLoader.displayImage(imageUrl, imageViewToDisplacy, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					view.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					((ImageView) view).setImageResource(R.drawable.notics_bg);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	
				}
			});
		}
	}
	/**
	 * Swaps the list reference without notifying, so the caller must call notifyDataSetChanged to
	 * redraw.
	 */
	public void setListVaues(List<ModelRSSFeeds.Post> rssItemsList) {
		this.rssItemsList = rssItemsList;
	}
	static class ViewHolder {
		ImageView imageViewNotices;
		TextView tvName;
		TextView tvDesc;
	}
}
