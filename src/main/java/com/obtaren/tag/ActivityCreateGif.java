/*
 * Lets the user pick a frame from a server list and collect photos, then builds an animated GIF
 * from them off the main thread. onCreate wires the views and starts the frame request, whose
 * reply fills framesList and the list adapter; a tap on a list item marks one frame and keeps it
 * in selectedFrame. Photos arrive through ImageSelectorProcessor, which needs onActivityResult
 * passed on to it, and are appended to photos. The create button starts CreateGifAsyncThread,
 * which reads photos and the frame URL and, on success, opens ActivityGifDisplay with the file
 * path in the extra "gif_path". One progressDialog is shared by the frame load and the GIF build:
 * it is created on first use and dismissed on every completion path.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtaren.tag.adaptors.FramesListAdapter;
import com.obtaren.tag.models.ModelGifFrames;
import com.obtaren.tag.models.RequestManager;
import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.DialogCommon;
import com.obtaren.utils.ImageSelectorProcessor;
import com.obtaren.utils.ProgressDialogCustom;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.Image;
import com.squareup.gifencoder.ImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Makes an animated GIF from the user's photos, each drawn under the selected frame, and opens it
 * in ActivityGifDisplay.
 */
public class ActivityCreateGif extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ImageSelectorProcessor.OnImageProcessDone {
	private ImageButton ibBack;
	private ListView listViewFrames;
	private Button btnAddPhoto, btnCreateGif;
	private TextView tvPhotoCount;
	private ProgressDialogCustom progressDialog;
	private ImageSelectorProcessor imageSelector;
	/**
	 * Set only by the frame reply, and stays null if that request fails. The same list backs the
	 * adapter, so setIsSelected changes show once notifyDataSetChanged runs.
	 */
	protected List<ModelGifFrames.ModelFrame> framesList;
	/**
	 * Null means no frame was picked, and the GIF is then made of the bare photos.
	 */
	private ModelGifFrames.ModelFrame selectedFrame;
	/**
	 * Kept in the order added; each bitmap becomes one GIF image in that order, and the first one
	 * sets the size of all of them.
	 */
	private ArrayList<Bitmap> photos = new ArrayList<Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_gif);
		setScreenViews();
		loadFrames();
	}

	private void setScreenViews() {
		listViewFrames = (ListView) findViewById(R.id.lv_frames);
		listViewFrames.setOnItemClickListener(this);
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		TextView tvHeaderTitle = (TextView) findViewById(R.id.tv_title_header_back);
		tvHeaderTitle.setText(getResources().getString(R.string.crea_gif));
		btnAddPhoto = (Button) findViewById(R.id.btn_add_photo);
		btnAddPhoto.setOnClickListener(this);
		btnCreateGif = (Button) findViewById(R.id.btn_create_gif);
		btnCreateGif.setOnClickListener(this);
		tvPhotoCount = (TextView) findViewById(R.id.tv_photo_count);
		tvPhotoCount.setText(getResources().getString(R.string.gif_photo_count, 0));
		imageSelector = new ImageSelectorProcessor(this, null);
		imageSelector.setOnImageProcessDoneListner(this);
	}

	@SuppressLint("NewApi")
	private void loadFrames() {
		try {
			// The request is queued before the dialog is shown. Both listeners dismiss the dialog,
			// so it closes whether the reply succeeds or fails.
			RequestManager.volleyGetGsonNormalRequest(this, ModelGifFrames.class, ApiUrls.getPhotoframes(),
					new Response.Listener<Object>() {
						@Override
						public void onResponse(Object response) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							try {
								// Any exception here, including a failed cast, is swallowed, so a
								// bad reply leaves the list with no adapter and no message.
								framesList = ((ModelGifFrames) response).getFrames();
								listViewFrames.setAdapter(new FramesListAdapter(ActivityCreateGif.this, framesList));
							} catch (Exception e) {
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					});
			// The dialog is created once and reused by the GIF build in onClick.
			if (progressDialog == null) {
				progressDialog = new ProgressDialogCustom(this);
			}
			progressDialog.show();
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Only one frame is highlighted at a time.
			for (int i = 0; i < framesList.size(); i++) {
				// For example, tapping position 2 of four frames leaves the flags as false, false,
				// true, false.
				framesList.get(i).setIsSelected(i == position);
			}
			selectedFrame = framesList.get(position);
			((FramesListAdapter) listViewFrames.getAdapter()).notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		if (v == ibBack) {
			finish();
		} else if (v == btnAddPhoto) {
			imageSelector.showGetImageDialog();
		} else if (v == btnCreateGif) {
			// With no photos the user gets a message instead, because doInBackground reads
			// photos.get(0).
			if (photos.size() == 0) {
				new DialogCommon(this, getResources().getString(R.string.gif_no_photos)).show();
			} else {
				// THREAD_POOL_EXECUTOR runs this task alongside other AsyncTasks instead of on the
				// serial default executor. onPostExecute runs later on the main thread, so it
				// dismisses the dialog after it is shown here.
				new CreateGifAsyncThread().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
				if (progressDialog == null) {
					progressDialog = new ProgressDialogCustom(this);
				}
				progressDialog.show();
			}
		}
	}

	@Override
	public void onImageProcessDone(byte[] imageBytes, Bitmap bitmapImage, Uri imagePathUri) {
		// A null bitmap is ignored and leaves the count unchanged.
		if (bitmapImage != null) {
			photos.add(bitmapImage);
			tvPhotoCount.setText(getResources().getString(R.string.gif_photo_count, photos.size()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passing every result on lets the selector finish the pick it launched and then call
		// onImageProcessDone.
		imageSelector.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Draws the frame over every photo (all at the first photo's size) and writes the GIF to the
	 * app's files; the result is its path, or null on failure.
	 */
	public class CreateGifAsyncThread extends AsyncTask<Void, Void, String> {
		/**
		 * A field initializer, so it is evaluated when the task is constructed on the click;
		 * choosing another frame afterwards does not change a run already started.
		 */
		private String frameUrl = selectedFrame != null ? selectedFrame.getImage() : null;

		@Override
		protected String doInBackground(Void... params) {
			try {
				// loadImageSync blocks, which is acceptable here on the worker thread. A null
				// result just means the photos are drawn with no overlay.
				Bitmap frame = frameUrl != null ? ImageLoader.getInstance().loadImageSync(frameUrl) : null;
				// Every later photo and the frame are scaled into this rectangle, because
				// drawBitmap is given a null source. For example, with a 1080x1920 first photo, a
				// 720x1280 photo is stretched to 1080x1920.
				int width = photos.get(0).getWidth(), height = photos.get(0).getHeight();
				Rect rect = new Rect(0, 0, width, height);
				// The file name is fixed, so each run overwrites the previous GIF.
				File gifFile = new File(getFilesDir(), "tag.gif");
				FileOutputStream out = new FileOutputStream(gifFile);
				// The last argument is the loop count; in the GIF format, 0 means repeat forever.
				GifEncoder encoder = new GifEncoder(out, width, height, 0);
				// Each image is shown for 500 ms, so four photos make a loop of 2 seconds.
				ImageOptions options = new ImageOptions().setDelay(500, TimeUnit.MILLISECONDS);
				for (Bitmap photo : photos) {
					// Each photo gets a new canvas. The frame is drawn second, so it covers the
					// photo except where its own pixels are transparent.
					Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(picture);
					canvas.drawBitmap(photo, null, rect, null);
					if (frame != null) {
						canvas.drawBitmap(frame, null, rect, null);
					}
					// One int per pixel: a 1080x1920 picture needs 2,073,600 ints, about 8 MB, for
					// each image.
					int[] pixels = new int[width * height];
					picture.getPixels(pixels, 0, width, 0, 0, width, height);
					encoder.addImage(Image.fromRgb(pixels, width), options);
				}
				// finishEncoding has to run before the stream is closed.
				encoder.finishEncoding();
				out.close();
				return gifFile.getAbsolutePath();
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String gifPath) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (gifPath != null) {
				Intent intent = new Intent(ActivityCreateGif.this, ActivityGifDisplay.class);
				intent.putExtra("gif_path", gifPath);
				startActivity(intent);
			}
		}
	}
}
