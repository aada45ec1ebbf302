/*
 * Lists agenda days, each row showing a day-of-week label, a display date and a picture. Rows are
 * inflated once and reused through a holder kept in the view's tag; getView clears the picture,
 * sets the two texts, then either starts an asynchronous load through the shared ImageLoader or
 * shows agenda_bg when the entry has no image URL. setListVaues replaces the backing list without
 * notifying the list.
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
import com.obtaren.tag.models.ModelAgendaResponce;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class AgendaListAdapter extends BaseAdapter{
	
	/**
	 * Read by position in getView and getCount; a null list counts as zero rows.
	 */
	private List<ModelAgendaResponce.ModelAgenda> agendasList;
	private Context context;
	private LayoutInflater layoutInflator;
	private ImageLoader imageLoader;
	
	
	private DisplayImageOptions options;
	public AgendaListAdapter(Context context,List<ModelAgendaResponce.ModelAgenda> agendasList) {
		this.agendasList = agendasList;
		this.context = context;
		imageLoader=ImageLoader.getInstance() ;
		layoutInflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Memory and disc caching, unscaled RGB_565 decoding, EXIF rotation and a 100 ms fade-in;
		// the launcher icon is the options' fail image.
		this.options = new DisplayImageOptions.Builder()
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
		return this.agendasList!=null?this.agendasList.size():0;
	}

	@Override
	public String getItem(int position) {
		// Rows read agendasList directly, so neither the item nor its id is used.
		return "";
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	static class ViewHolder {
		ImageView imageViewSpeaker;
		TextView tvName, tvDesc;
	}

	public void setListVaues(List<ModelAgendaResponce.ModelAgenda> agendasListLocal) {
		
		// Visible rows change only after notifyDataSetChanged runs or rows are bound again.
		this.agendasList = agendasListLocal;
		
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflator.inflate(
					R.layout.layout_item_agenda_list,
					parent, false);
			holder = new ViewHolder();
			holder.imageViewSpeaker = (ImageView) convertView
					.findViewById(R.id.iv_speaker_img);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_spekar_name);
			holder.tvDesc = (TextView) convertView
					.findViewById(R.id.tv_spekar_desc);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// Cleared on every bind so a recycled row does not show the picture of the day it held
		// before.
		holder.imageViewSpeaker.setImageDrawable(null);
		holder.imageViewSpeaker.setImageResource(0);
		try {
			
			// tvName gets the day of week and tvDesc the display date.
			holder.tvName.setText(agendasList.get(position).getDayWeek());
			holder.tvDesc.setText(agendasList.get(position).getDateShow());
			
			// A null or blank URL, e.g. "  " after trimming, goes straight to agenda_bg without
			// starting a load.
			if(agendasList.get(position).getImage()!=null && !agendasList.get(position).getImage().trim().equals(""))
			{
				downloadImageRes(holder.imageViewSpeaker, agendasList.get(position).getImage());
			}else
			{
				holder.imageViewSpeaker.setImageResource(R.drawable.agenda_bg);;
			}
		
		} catch (Exception e) {
			
		}

		return convertView;
	}
	

	private void downloadImageRes(ImageView imageViewToDisplacy, String imageUrl) {
		
		if(imageUrl!=null && !imageUrl.equalsIgnoreCase(""))
		{
			this.imageLoader.displayImage(imageUrl, imageViewToDisplacy, this.options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// agenda_bg stands in while the bitmap loads and is set again if the load
					// fails, so the row is not empty during the load.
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


}
