/*
 * Shows a GIF stored at a local file path in a WebView and uploads the same file's bytes as soon
 * as the screen opens. The path comes from the gif_path extra and must be read before the HTML is
 * built. The share button stays hidden until the upload task's onPostExecute gets a true status.
 * It then builds linkToShare from the response and makes the button visible. A progress dialog
 * covers the upload.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.CustomHttpClient;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.ProgressDialogCustom;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGifDisplay extends Activity implements View.OnClickListener {

	private String gifPath;
	private ImageButton ibBack;
	private TextView tvGoBack, tvShare;
	private ProgressDialogCustom progressDialog;
	public String linkToShare;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_gif);
		
		getLastActivityData();
		
		tvGoBack = (TextView) findViewById(R.id.tv_go_back);
		tvGoBack.setOnClickListener(this);
		
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		
		tvShare = (TextView) findViewById(R.id.tv_share);
		tvShare.setOnClickListener(this);
		tvShare.setVisibility(View.GONE);
		
		WebView webviewActionView = (WebView) findViewById(R.id.webView_gif);
		webviewActionView.getSettings().setUseWideViewPort(true);
		// Zero alpha makes the WebView background transparent.
		webviewActionView.setBackgroundColor(0x00FFFFFF);

		webviewActionView.getSettings().setJavaScriptEnabled(true);
		webviewActionView.setScrollContainer(false);

		// swallow drag gestures so the page cannot be scrolled
		webviewActionView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes only move events, so taps still reach the page but it
				// cannot be dragged.
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int disp_width = displayMetrics.widthPixels;
		int disp_height = displayMetrics.heightPixels;
		int densidad = displayMetrics.densityDpi;

		// The image edge is the screen width scaled by 152 over the density in dpi, minus 50: a
		// 1080-pixel-wide, 480 dpi screen gives 1080 * 152 / 480 = 342, so a 292 by 292 image.
		// Both sides use this width-based value, so the image is square.
		double w = disp_width * (152/ (double) densidad);
		double d = disp_height * (152/ (double) densidad);

		final String mime = "text/html";
		final String encoding = "utf-8";
		final String imagePath="file://"+gifPath;
		final String htmlString="<!DOCTYPE html>"+
				"<html><body><table id=\"wrapper\" width=\"auto\" height=\"auto\">"+
				"<tr><td align=\"center\"><img src=\""+imagePath+"\" alt=\"pageNo\" width=\""+(w-50)+"\" height=\""+(w-50)+"\"/><td align=\"center\"></tr></table>"+
				"</body></html>";
		
		webviewActionView.loadDataWithBaseURL("", htmlString, mime, encoding, "");
		
		uploadGif(imagePath);
	}
	
    /**
     * Converts pixels to density-independent units by dividing by the display density; 300 pixels
     * at density 2.0 gives 150.
     */
    public static int dpFromPx(Context context, double w) {
        return (int) ((float) w / context.getResources().getDisplayMetrics().density);
    }
    
    @SuppressLint("InlinedApi")
	private void uploadGif(String imagePath){
    	try {
			File file = new File(gifPath);
			// The buffer is sized from the file length, which is 0 when the file does not exist,
			// and filled by one read call; read errors are ignored and the buffer is uploaded as
			// it stands.
			int size = (int) file.length();
			byte[] byteArray = new byte[size];
			try {
				BufferedInputStream buf = new BufferedInputStream(
						new FileInputStream(file));
				buf.read(byteArray, 0, byteArray.length);
				buf.close();
			} catch (FileNotFoundException e) {
			} catch (Exception e) {
			}
			String imageUploadUrl = ApiUrls.getGifUpload();
					
			// The task sends the bytes through CustomHttpClient.executePostImage along with the
			// device and user tokens from LoginUserInfo.
			UploadImageAsyncThread imgUploadThread = new UploadImageAsyncThread(
					imageUploadUrl, byteArray,
					LoginUserInfo.getDeviceGCMToken(this),
					LoginUserInfo.getLoginUserToken(this));

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				imgUploadThread.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else {
				imgUploadThread.execute((Void[]) null);
			}
			
			if (progressDialog == null) {
				progressDialog = new ProgressDialogCustom(this);
			}
			progressDialog.show();
		} catch (Exception e) {
		}
    }

	private void getLastActivityData() {
		// The launching intent must carry extras; this value is the file path for both the WebView
		// image and the upload.
		gifPath = getIntent().getExtras().getString("gif_path");
	}

	@Override
	public void onClick(View view) {
		if(view==tvGoBack || view==ibBack){
			finish();
		}else if(view==tvShare){
			// Reachable only after a successful upload, since tvShare is made visible only then.
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, linkToShare);
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out!");
			startActivity(Intent.createChooser(sharingIntent, "Share"));
		}
	}
	
	/**
	 * An inner class, so that onPostExecute can dismiss the activity's dialog, set linkToShare and
	 * show tvShare. doInBackground returns null if the request throws, and onPostExecute then only
	 * dismisses the dialog.
	 */
	public class UploadImageAsyncThread extends AsyncTask<Void, Void, String> {
		private byte[] imageByte;
		private String url, deviceToken, userToken;

		public UploadImageAsyncThread(String url, byte[] imageByte,
				String deviceToken, String userToken) {
			this.url = url;
			this.imageByte = imageByte;
			this.deviceToken = deviceToken;
			this.userToken = userToken;
		}

		@Override
		protected String doInBackground(Void... params) {
			String resp = null;
			try {
				resp = CustomHttpClient.executePostImage(url, imageByte,
						deviceToken, userToken);
			} catch (Exception e) {
			}
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (result != null) {
				try {
					JSONObject tempJsonRes = new JSONObject(result);
					// Status is compared as the string true. The share text is msg, a newline,
					// then data.selfie; any JSON error leaves the share button hidden.
					if (tempJsonRes.getString("status").equals("true")) {
						linkToShare=tempJsonRes.getString("msg")+" \n"+tempJsonRes.getJSONObject("data").getString("selfie");
						tvShare.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
				} catch (Exception e) {
				}
			}
			super.onPostExecute(result);
		}
	}

}
