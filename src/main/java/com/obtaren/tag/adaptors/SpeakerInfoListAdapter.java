/*
 * Shows one list that mixes two kinds of entries from the same model class: detail rows with a
 * title, date, description, duration and location, and named rows with an image. setSpeakersInfos
 * puts its entries at the front and setSponcersValuesListVaues puts its entries at the end, so
 * detail entries come before named ones whichever is called first. getView picks the row kind for
 * each entry and loads images through the shared ImageLoader with the options built in the
 * constructor.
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
import com.obtaren.tag.models.ModelSpeakerDetailResponce;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class SpeakerInfoListAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter and only ever added to. Neither setter notifies, so the caller must
	 * call notifyDataSetChanged after filling it.
	 */
	private List<ModelSpeakerDetailResponce.ModelSpeakerInfo> speakersList = new ArrayList<ModelSpeakerDetailResponce.ModelSpeakerInfo>();
	private LayoutInflater layoutInflator;
	private ImageLoader imageLoader;
	private Context context;
	private DisplayImageOptions options;

	public SpeakerInfoListAdapter(Context context) {
		this.context = context;
		layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_launcher).delayBeforeLoading(0)
				.cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(100)).build();
	}

	@Override
	public int getCount() {
		return (speakersList != null) ? speakersList.size() : 0;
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
			convertView = layoutInflator.inflate(R.layout.layout_item_speaker_info, parent, false);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_info_title);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_spekar_info_desc);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_spekar_info_date);
			holder.tvDuration = (TextView) convertView.findViewById(R.id.tv_spekar_info_duration);
			holder.tvLocatiom = (TextView) convertView.findViewById(R.id.tv_spekar_info_location);
			holder.ivSponcer = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is reset to empty and hidden before binding, so a recycled row of the other
		// kind shows none of its old content.
		holder.tvTitle.setText("");
		holder.tvDate.setText("");
		holder.tvDesc.setText("");
		holder.tvDuration.setText("");
		holder.tvLocatiom.setText("");

		holder.tvDate.setVisibility(View.GONE);
		holder.tvDesc.setVisibility(View.GONE);
		holder.tvDuration.setVisibility(View.GONE);
		holder.tvLocatiom.setVisibility(View.GONE);
		holder.ivSponcer.setVisibility(View.GONE);
		
		// Clearing the image keeps a recycled named row from showing its previous picture.
		holder.ivSponcer.setImageResource(0);
		holder.ivSponcer.setImageDrawable(null);
		try {
			// A detail row needs a non-null title and no small image. An entry with both a title
			// and an image, for example, takes the else branch and shows its name instead of its
			// title.
			if (speakersList.get(position).getTitle() != null && speakersList.get(position).getImage_small() == null) {
				holder.tvTitle.setText(speakersList.get(position).getTitle());
				holder.tvDate.setVisibility(View.VISIBLE);
				holder.tvDate.setText(speakersList.get(position).getDate());
				holder.tvDesc.setVisibility(View.VISIBLE);
				holder.tvDesc.setText(speakersList.get(position).getDescription());
				holder.tvDuration.setVisibility(View.VISIBLE);
				holder.tvDuration.setText(speakersList.get(position).getDuration());
				holder.tvLocatiom.setVisibility(View.VISIBLE);
				holder.tvLocatiom.setText(speakersList.get(position).getLocation());
			} else {
				holder.tvTitle.setText(speakersList.get(position).getName());
				holder.ivSponcer.setVisibility(View.VISIBLE);
				// The image view is shown even when there is no address, so the row keeps an empty
				// image slot. Because of trim, an address made only of spaces also starts no load.
				if(speakersList.get(position).getImage_small() != null && !speakersList.get(position).getImage_small().trim().equals("")){
					downloadImageRes(holder.ivSponcer, speakersList.get(position).getImage_small());
				}
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	public void setSpeakersInfos(List<ModelSpeakerDetailResponce.ModelSpeakerInfo> content) {
		// Inserting at index 0 keeps these ahead of anything already added. For example, named
		// entries [S1, S2] followed by details [I1] gives [I1, S1, S2]. Calling either setter
		// twice adds the entries again.
		this.speakersList.addAll(0, content);
	}

	public void setSponcersValuesListVaues(List<ModelSpeakerDetailResponce.ModelSpeakerInfo> sponcersList) {
		this.speakersList.addAll(sponcersList);
	}
	private void downloadImageRes(ImageView imageViewToDisplacy, String imageUrl) {
		
		if(imageUrl != null && !imageUrl.equalsIgnoreCase("")){
			imageLoader.displayImage(imageUrl, imageViewToDisplacy, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// agenda_bg stands in while the image loads and also replaces it when loading
					// fails.
					view.setVisibility(View.VISIBLE);
					((ImageView) view).setImageResource(R.drawable.agenda_bg);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					((ImageView) view).setImageResource(R.drawable.agenda_bg);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	
				}
			});
		}
	}

	static class ViewHolder {
		ImageView ivSponcer;
		TextView tvTitle;
		TextView tvDesc;
		TextView tvDate;
		TextView tvDuration;
		TextView tvLocatiom;
	}
}
