/*
 * Lists agenda entries with title, speakers, time, location, duration, a mood image and a diary
 * toggle the user can flip. getView binds each row from the model list and stores the row's
 * position in the diary icon's tag; the one click listener attached when the row is inflated reads
 * that tag, flips the model's diary value and calls makeAgendaDiary. makeAgendaDiary posts the
 * change with the user and device tokens on a background task, and its completion callback undoes
 * the flip and rebinds the list when the reply is missing, unreadable or carries a false status.
 */
package com.obtaren.tag.adaptors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtaren.tag.R;
import com.obtaren.tag.models.ModelAgendaDetailResponce;
import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.DialogCommon;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.OnThreadCompleted;
import com.obtaren.utils.PostGetRequestAsyncThread;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AgendaDateListAdapter extends BaseAdapter {

	private List<ModelAgendaDetailResponce.ModelAgendaDetail> itemsList;
	private Context context;
	private LayoutInflater layoutInflator;
	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	/**
	 * The list reference is kept as given, so diary flips made by clicks change the caller's model
	 * objects as well.
	 */
	public AgendaDateListAdapter(Context context, List<ModelAgendaDetailResponce.ModelAgendaDetail> itemsListLocal) {
		this.itemsList = itemsListLocal;
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
		layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Memory and disc caching, unscaled RGB_565 decoding, EXIF rotation and a 100 ms fade-in;
		// the launcher icon is the options' fail image.
		this.options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_launcher).delayBeforeLoading(0)
				.cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(100))
				.build();
	}

	@Override
	public int getCount() {
		return this.itemsList != null ? this.itemsList.size() : 0;
	}

	@Override
	public String getItem(int position) {

		// Rows read itemsList directly by position, so getItem and getItemId carry no data.
		return "";
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	static class ViewHolder {
		ImageView ivDiary;
		ImageView ivShare, ivMode;
		TextView tvName, tvSpeakerName, tvAgendaTime, tvAgendaLocation, tvAgendaDuration;
	}

	public void setListVaues(List<ModelAgendaDetailResponce.ModelAgendaDetail> itemsListLocal) {

		// Only the reference is swapped; visible rows change once notifyDataSetChanged runs or the
		// rows are bound again.
		this.itemsList = itemsListLocal;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflator.inflate(R.layout.layout_item_agenda_date_list, parent, false);
			holder = new ViewHolder();
			holder.ivDiary = (ImageView) convertView.findViewById(R.id.iv_diary);

			// The listener is set once per inflated row and not rebound; it finds the current
			// entry through the position tag set on each bind below.
			setClickListener(holder.ivDiary);

			holder.ivShare = (ImageView) convertView.findViewById(R.id.iv_save);
			holder.ivMode = (ImageView) convertView.findViewById(R.id.iv_mood);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_agenda_name);
			holder.tvSpeakerName = (TextView) convertView.findViewById(R.id.tv_spekar_title);
			holder.tvAgendaTime = (TextView) convertView.findViewById(R.id.tv_agneda_time);
			holder.tvAgendaLocation = (TextView) convertView.findViewById(R.id.tv_agneda_location);
			holder.tvAgendaDuration = (TextView) convertView.findViewById(R.id.tv_agneda_duration);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Reset before binding so a recycled row does not keep the earlier entry's toggle state or
		// mood image.
		holder.ivDiary.setSelected(false);
		holder.ivMode.setImageResource(0);
		holder.ivMode.setImageDrawable(null);
		// A load still pending for the row's earlier entry must not land in it.
		this.imageLoader.cancelDisplayTask(holder.ivMode);
		// Must be set on every bind, because a recycled row stands for a different position than
		// when its listener was attached.
		holder.ivDiary.setTag(position);
		try {
			holder.tvName.setText(itemsList.get(position).getTitle());
			holder.tvSpeakerName.setText(itemsList.get(position).getSpeakers_title());
			holder.tvAgendaDuration.setText(itemsList.get(position).getDuration());
			holder.tvAgendaLocation.setText(itemsList.get(position).getLocation());
			holder.tvAgendaTime.setText(itemsList.get(position).getDate());
			// Any diary value except "disable" shows the icon selected, e.g. "enable" gives
			// selected. A null value throws here, and the empty catch ends binding before the mood
			// image load.
			if (itemsList.get(position).getDiary().equals("disable")) {
				holder.ivDiary.setSelected(false);
			} else {
				holder.ivDiary.setSelected(true);
			}

			// A null or empty URL starts no load, so the row keeps the cleared mood image.
			downloadImageRes(holder.ivMode, itemsList.get(position).getMoods_image());

		} catch (Exception e) {

		}

		return convertView;

	}

	private void downloadImageRes(ImageView imageViewToDisplacy, String imageUrl) {

		if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
			// onLoadingStarted clears the view so the reused ImageView shows nothing until the
			// bitmap fades in; a failed load puts agenda_bg in its place.
			this.imageLoader.displayImage(imageUrl, imageViewToDisplacy, this.options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					view.setVisibility(View.VISIBLE);
					((ImageView) view).setImageResource(0);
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

	private void setClickListener(ImageView cbFav) {
		try {
			cbFav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// The tag holds the position from this row's latest bind, which selects
						// the model the click acts on.
						int pos = (Integer) v.getTag();
						String status = "";
						// Only an exact "enable" turns the entry off. Any other value, including
						// "disable" and null, turns it on.
						if ("enable".equals(AgendaDateListAdapter.this.itemsList.get(pos).getDiary())) {
							v.setSelected(false);
							status = "disable";
							AgendaDateListAdapter.this.itemsList.get(pos).setDiary("disable");
						} else {
							status = "enable";
							v.setSelected(true);
							AgendaDateListAdapter.this.itemsList.get(pos).setDiary("enable");
						}

						// The model and the icon change before the request is sent. A failed or
						// refused request changes them back.
						makeAgendaDiary(status, AgendaDateListAdapter.this.itemsList.get(pos));
					} catch (Exception e) {

					}
				}
			});
		} catch (Exception e) {
		}
	}

	@SuppressLint("NewApi")
	private void makeAgendaDiary(final String status, final ModelAgendaDetailResponce.ModelAgendaDetail item) {

		try {
			// Form fields: content is the entry id, status the new state ("enable" or "disable"),
			// plus the stored login token and device token.
			ArrayList<NameValuePair> valuesList = new ArrayList<NameValuePair>();
			valuesList.add(new BasicNameValuePair("content", item.getId()));
			valuesList.add(new BasicNameValuePair("status", status));
			valuesList.add(new BasicNameValuePair("userToken", LoginUserInfo.getLoginUserToken(this.context)));
			valuesList.add(new BasicNameValuePair("deviceToken", LoginUserInfo.getDeviceGCMToken(this.context)));

			AsyncTask<Void, Void, String> requestThread = new PostGetRequestAsyncThread(new OnThreadCompleted() {

				@Override
				public void onThreadCompleted(String result, int threadId) {
					// Starts as the generic failure text and is replaced by the reply's msg field
					// when the server sends one with a false status.
					String message = context.getResources().getString(R.string.request_failed);
					try {
						// A null or non-JSON result throws here and skips to the revert with the
						// generic message.
						JSONObject reply = new JSONObject(result);
						// Any reply but a false status means the server stored the change.
						if (reply.optBoolean("status", true)) {
							return;
						}
						message = reply.optString("msg", message);
					} catch (Exception e) {
					}
					// Failed or refused: the entry goes back to its state before the click.
					item.setDiary(status.equals("enable") ? "disable" : "enable");
					// Rebinding redraws the icon from the reverted model: a click that set
					// "enable" and failed is back to "disable", which getView shows unselected.
					notifyDataSetChanged();
					new DialogCommon(context, message).show();
				}
			}, valuesList, ApiUrls.getDiaryMe(), 123);
			// SERIAL_EXECUTOR runs diary requests one at a time, so two quick clicks reach the
			// server in order.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				requestThread.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void[]) null);
			} else {
				requestThread.execute((Void[]) null);
			}

		} catch (Exception e) {

		}
	}

}
