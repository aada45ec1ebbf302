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

/**
 * Speaker list with a favourite toggle. A click updates the model and the view at once, then posts
 * the new state to the favourite endpoint; a failed or refused post sets them back.
 */
public class SpeakersListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflator;
	private ImageLoader imageLoader;
	private Context context;
	private List<ModelSpeakersResponce.ModelSpeaker> speakersList;
	private DisplayImageOptions options;

	public SpeakersListAdapter(Context context, List<ModelSpeakersResponce.ModelSpeaker> speakersListLocal) {
		// Held by reference, and setListVaues swaps it without notifying. Callers must call
		// notifyDataSetChanged themselves.
		this.speakersList = speakersListLocal;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			convertView = layoutInflator.inflate(R.layout.layout_item_speaker_list, parent, false);
			holder = new ViewHolder();
			holder.imageViewSpeaker = (ImageView) convertView.findViewById(R.id.iv_speaker_img);
			holder.cbFav = (TextView) convertView.findViewById(R.id.tv_fav_speaker_list);
			// The listener is attached only when a row is inflated. It reads the position from the
			// tag at click time, so it still works after the row is recycled.
			setClickListener(holder.cbFav);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_spekar_name);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_spekar_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imageViewSpeaker.setImageDrawable(null);
		holder.imageViewSpeaker.setImageResource(0);
		// A load still pending for the row's earlier speaker must not land in it.
		imageLoader.cancelDisplayTask(holder.imageViewSpeaker);
		holder.cbFav.setSelected(false);
		// Rewritten on every bind so that a click acts on the item currently shown in the row.
		holder.cbFav.setTag(position);
		try {
			// Any value other than exactly "disable", including null, is shown as a favourite.
			if (speakersList.get(position).getFavorite() != null && speakersList.get(position).getFavorite().equals("disable")) {
				holder.cbFav.setSelected(false);
			} else {
				holder.cbFav.setSelected(true);
			}
			holder.tvName.setText(speakersList.get(position).getName() + " " + speakersList.get(position).getLastname());
			holder.tvDesc.setText(speakersList.get(position).getTitle());
			// A null or empty URL loads nothing, and the image stays blank because it was cleared
			// above.
			downloadImageRes(holder.imageViewSpeaker, speakersList.get(position).getImage_small());
		} catch (Exception e) {
		}
		return convertView;
	}

	private void setClickListener(TextView cbFav) {
		try {
			cbFav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int position = (Integer) v.getTag();
						String status;
						// As in getView, any value but "disable", null included, is on, so a
						// click turns it off.
						if (!"disable".equals(speakersList.get(position).getFavorite())) {
							v.setSelected(false);
							status = "disable";
							speakersList.get(position).setFavorite("disable");
						} else {
							v.setSelected(true);
							status = "enable";
							speakersList.get(position).setFavorite("enable");

						}
						// The model and the view change before the request is made; the response
						// handler reverts them if the server did not store the change.
						makeFav(status, speakersList.get(position));
					} catch (Exception e) {
					}

				}
			});
		} catch (Exception e) {
		}
	}

	private void downloadImageRes(ImageView imageViewToDisplacy, String imageUrl) {

		if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
			imageLoader.displayImage(imageUrl, imageViewToDisplacy, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					view.setVisibility(View.VISIBLE);
					((ImageView) view).setImageResource(0);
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

	public void setListVaues(List<ModelSpeakersResponce.ModelSpeaker> speakersListLocal) {
		this.speakersList = speakersListLocal;
	}

	static class ViewHolder {
		ImageView imageViewSpeaker;
		TextView cbFav;
		TextView tvName;
		TextView tvDesc;
	}

	@SuppressLint("NewApi")
	private void makeFav(final String status, final ModelSpeakersResponce.ModelSpeaker speaker) {
		try {
			ArrayList<NameValuePair> valuesList = new ArrayList<NameValuePair>();
			valuesList.add(new BasicNameValuePair("speaker", speaker.getId()));
			valuesList.add(new BasicNameValuePair("status", status));
			// The user token and the device token are sent with every toggle.
			valuesList.add(new BasicNameValuePair("userToken", LoginUserInfo.getLoginUserToken(context)));
			valuesList.add(new BasicNameValuePair("deviceToken", LoginUserInfo.getDeviceGCMToken(context)));

			AsyncTask<Void, Void, String> requestThread = new PostGetRequestAsyncThread(new OnThreadCompleted() {

				@Override
				public void onThreadCompleted(String result, int threadId) {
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
					// Failed or refused: the speaker goes back to its state before the click.
					speaker.setFavorite(status.equals("enable") ? "disable" : "enable");
					notifyDataSetChanged();
					new DialogCommon(context, message).show();
				}
			}, valuesList, ApiUrls.getFavorite(), 123);

			// SERIAL_EXECUTOR runs favourite requests one at a time, so two quick clicks reach the
			// server in order. The version check is what makes the NewApi suppression hold.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				requestThread.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void[]) null);
			} else {
				requestThread.execute((Void[]) null);
			}

		} catch (Exception e) {
		}
	}
}
