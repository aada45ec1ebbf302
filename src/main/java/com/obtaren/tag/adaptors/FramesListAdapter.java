package com.obtaren.tag.adaptors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obtaren.tag.R;
import com.obtaren.tag.models.ModelGifFrames;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * Shows a preview image for each frame of a GIF and marks the selected frame with a white row
 * background. The selection is read from each model's getIsSelected flag; the adapter itself never
 * changes it. Every bind resets the background and the image first, because rows are recycled.
 */
public class FramesListAdapter extends BaseAdapter {

	private List<ModelGifFrames.ModelFrame> framesList;
	private LayoutInflater layoutInflator;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Resolved once in the constructor, so getView does not look up the resource for every row.
	 */
	private int colorWhite;
	private Context context;

	public FramesListAdapter(Context mContext,
			List<ModelGifFrames.ModelFrame> framesListLocal) {
		this.framesList = framesListLocal;
		context = mContext;
		this.imageLoader = ImageLoader.getInstance();
		layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_launcher).delayBeforeLoading(0)
				.cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		colorWhite = context.getResources().getColor(R.color.c_white);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return framesList != null ? framesList.size() : 0;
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
		if (v == null) {
			v = layoutInflator.inflate(R.layout.layout_item_frames_list, parent, false);
			holder = new ViewHolder();
			holder.ivFrame = (ImageView) v.findViewById(R.id.iv_frame_img);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// The reset keeps a recycled row from carrying the highlight of a previously selected
		// frame, including when reading the model throws.
		v.setBackgroundColor(Color.TRANSPARENT);
		// Without this, a frame with no preview URL would show the previous frame's image.
		holder.ivFrame.setImageDrawable(null);
		
		try {
			// A preview that is null or blank after trimming starts no load.
			if (framesList.get(position).getPreview() != null
					&& !framesList.get(position).getPreview().trim().equals("")) {
				downloadImageRes(holder.ivFrame, framesList.get(position).getPreview());
			} 
			
			// For example, only the frame whose flag is true gets the white background; every
			// other row stays transparent.
			if(framesList.get(position).getIsSelected()){
				v.setBackgroundColor(colorWhite);
			}else{
				v.setBackgroundColor(Color.TRANSPARENT);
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

	

	

	static class ViewHolder {		
		ImageView ivFrame;

	}
}
