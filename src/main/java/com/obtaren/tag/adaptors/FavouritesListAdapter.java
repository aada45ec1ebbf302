/*
 * Binds a list of speaker models to rows that show a photo, the full name, a title and a favourite
 * toggle. Tapping the toggle flips the speaker's favorite value between "enable" and "disable" and
 * posts the change to the server. Rows are recycled through a ViewHolder kept as the row's tag.
 * The toggle's own tag holds the row position, so the one listener attached at inflation always
 * acts on the speaker the row currently shows. The model objects are shared with the caller:
 * clicks and server replies write into them directly, and notifyDataSetChanged redraws the rows
 * after a rollback.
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
import com.obtaren.tag.models.ModelSpeakersResponce;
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

public class FavouritesListAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so favorite changes made here are visible to whoever supplied
	 * the list.
	 */
	private List<ModelSpeakersResponce.ModelSpeaker> speakersList;
	private LayoutInflater layoutInflator;
	private ImageLoader imageLoader;
	/**
	 * One set of options serves every row: a failed load shows the launcher icon, images are
	 * cached in memory and on disc, decoded as RGB_565 without scaling, and faded in over 100 ms.
	 */
	private DisplayImageOptions options;
	private Context context;

	public FavouritesListAdapter(Context mContext,
			List<ModelSpeakersResponce.ModelSpeaker> speakersListLocal) {
		this.speakersList = speakersListLocal;
		context = mContext;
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
		// A null list gives an empty view instead of an exception.
		return speakersList != null ? speakersList.size() : 0;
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
		// A null v means a brand-new row, so it is inflated and its listener attached once; a
		// recycled row keeps both its holder and its listener.
		if (v == null) {
			v = layoutInflator.inflate(R.layout.layout_item_fav_list, parent, false);
			holder = new ViewHolder();
			holder.imageViewSpeaker = (ImageView) v.findViewById(R.id.iv_speaker_img);
			holder.cbFav = (TextView) v.findViewById(R.id.tv_fav_speaker_list);
			// The listener reads the position from the view's tag at click time, so it stays
			// correct after the row is recycled for another speaker.
			setClickListener(holder.cbFav);
			holder.tvName = (TextView) v.findViewById(R.id.tv_spekar_name);
			holder.tvDesc = (TextView) v.findViewById(R.id.tv_spekar_desc);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Clearing the image first stops a recycled row from showing the previous speaker's photo,
		// including when the new URL is empty and no load starts.
		holder.imageViewSpeaker.setImageDrawable(null);
		holder.imageViewSpeaker.setImageResource(0);
		// A load still pending for the row's earlier speaker must not land in it.
		imageLoader.cancelDisplayTask(holder.imageViewSpeaker);
		holder.cbFav.setSelected(false);
		// The tag is refreshed on every bind; the click handler depends on it to find the speaker.
		holder.cbFav.setTag(position);
		
		try {
			// For example, "enable" or null shows the toggle as selected, and only "disable" shows
			// it unselected.
			if (speakersList.get(position).getFavorite() != null
					&& speakersList.get(position).getFavorite()
							.equals("disable")) {
				holder.cbFav.setSelected(false);
			} else {
				holder.cbFav.setSelected(true);
			}			
			// A space joins the first and last names; a null part is printed as the text "null".
			holder.tvName.setText(speakersList.get(position).getName() + " "
					+ speakersList.get(position).getLastname());
			holder.tvDesc.setText(speakersList.get(position).getTitle());
			// A null or empty URL starts no load, so the cleared image stays blank.
			downloadImageRes(holder.imageViewSpeaker, speakersList.get(position).getImage_small());
		} catch (Exception e) {
		}
		return v;
	}
	
	private void setClickListener(TextView cbFav) {
		try {
			cbFav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try
					{
						String speakerId = "";
						String status = "";
						int pos = (Integer) v.getTag();
						// As in getView, every value but "disable", null included, is on and
						// switches to "disable"; "disable" switches to "enable".
						if (!"disable".equals(speakersList.get(pos).getFavorite())) {
							v.setSelected(false);
							status = "disable";
							// The model changes before the request is sent; the response handler
							// sets it back if the server did not store the change.
							speakersList.get(pos).setFavorite("disable");
						} else {
							v.setSelected(true);
							status = "enable";
							speakersList.get(pos).setFavorite("enable");
						}
						speakerId = speakersList.get(pos).getId();
						makeFav(status, speakerId, speakersList.get(pos));
					}catch(Exception e)
					{					
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	private void downloadImageRes(final ImageView imageViewToDisplacy,
			String imageUrl) {
		if (imageUrl != null
				&& (!imageUrl.equalsIgnoreCase(""))) {
			imageLoader.displayImage(imageUrl, imageViewToDisplacy, options,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
							// Clearing the image when the load starts keeps an old bitmap from
							// showing under the fade-in.
							view.setVisibility(View.VISIBLE);
							((ImageView) view).setImageResource(0);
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

	

	/**
	 * The list is only swapped; the rows change on screen after notifyDataSetChanged is called.
	 */
	public void setListVaues(List<ModelSpeakersResponce.ModelSpeaker> speakersList) {
		this.speakersList = speakersList;
	}

	static class ViewHolder {		
		ImageView imageViewSpeaker;
		TextView tvName, tvDesc;
		TextView cbFav;
	}
	
	/**
	 * Posts the speaker id, status, user token and device token to the favorite endpoint with
	 * request id 123. A failed or refused post puts the speaker back and tells the user.
	 */
	@SuppressLint("NewApi") private void makeFav(final String status,String speakerId,final ModelSpeakersResponce.ModelSpeaker speaker)
	{
		try {
			final ArrayList<NameValuePair> urlParamList = new ArrayList<NameValuePair>();
			urlParamList.add(new BasicNameValuePair("speaker",speakerId));
			urlParamList.add(new BasicNameValuePair("status",status));
			urlParamList.add(new BasicNameValuePair("userToken",LoginUserInfo.getLoginUserToken(context)));
			urlParamList.add(new BasicNameValuePair("deviceToken",LoginUserInfo.getDeviceGCMToken(context)));
			PostGetRequestAsyncThread requestThread = new PostGetRequestAsyncThread(
					new OnThreadCompleted() {
						@Override
						public void onThreadCompleted(String result, int threadId) {
							// This default text is what the user sees if the reply cannot be
							// parsed or has no "msg" field.
							String message = context.getResources().getString(R.string.request_failed);
							try {
								JSONObject reply = new JSONObject(result);
								// Any reply but a false status means the server stored the change.
								if (reply.optBoolean("status", true)) {
									return;
								}
								message = reply.optString("msg", message);
							} catch (Exception e) {
							}
							// This undoes the tap: a request to "enable" sets the value back to
							// "disable", and the other way round. notifyDataSetChanged then
							// redraws the toggle from the restored value.
							speaker.setFavorite(status.equals("enable") ? "disable" : "enable");
							notifyDataSetChanged();
							new DialogCommon(context, message).show();
						}
					}, urlParamList, ApiUrls.getFavorite(), 123);
			// SERIAL_EXECUTOR runs these requests one at a time, so two quick taps reach the server
			// in order.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				requestThread.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,null);
			} else {
				requestThread.execute((Void[]) null);
			}
		} catch (Exception e) {
		}
	}
}
