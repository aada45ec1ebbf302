/*
 * Lets the user pick an image from the gallery or take one with the camera, then scales it to 256
 * pixels wide and passes the bitmap and its PNG bytes to a listener. showGetImageDialog shows the
 * choice dialog. onClick then starts the gallery or camera activity through the fragment if one
 * was given, otherwise through the activity. The host must forward its onActivityResult here,
 * which routes the returned URI or thumbnail to processImage, and that calls the listener. The
 * listener must be set before a result arrives: a null listener throws inside processImage,
 * onActivityResult swallows the exception, and nothing is delivered.
 */
package com.obtaren.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obtaren.tag.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageSelectorProcessor implements View.OnClickListener{

	/**
	 * Request codes that onActivityResult matches; results carrying any other request code are
	 * ignored.
	 */
	private static final int PICK_IMAGE_REQUEST = 2221;
	private static final int CAMERA_REQUEST = 1112;
	private Dialog dialogEditImageViewFirst;
	private Button btnUpdateGalleryPopup;
	private Button btnCapturePopup;
	private Button btnCancelImageChoice;

	private OnImageProcessDone onImageProcessListner;

	public interface OnImageProcessDone{
		void onImageProcessDone(byte[] imageBytes, Bitmap bitmapImage, Uri imagePathUri);
	}

	public void setOnImageProcessDoneListner(OnImageProcessDone onImageProcessListner){

		this.onImageProcessListner = onImageProcessListner;

	}

	public ImageSelectorProcessor(Activity activity , Fragment fragment){
		this.activity = activity;
		this.fragment= fragment;

	}

	private Fragment fragment;
	private Activity activity;

	/**
	 * Reset to null at the start of each processImage call, so a failed decode never passes on the
	 * previous image's bytes.
	 */
	private byte[] imageToPostBytes;

	public void showGetImageDialog(){
		// Builds a new dialog on each call; onClick compares clicks against the buttons of the
		// latest dialog only.
		dialogEditImageViewFirst = new Dialog(activity, R.style.dialog_style_simple);
		dialogEditImageViewFirst.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogEditImageViewFirst.setContentView(R.layout.popup_image_choice);		
		dialogEditImageViewFirst.setCancelable(true);
		dialogEditImageViewFirst.setCanceledOnTouchOutside(true); 		

		btnUpdateGalleryPopup = (Button) dialogEditImageViewFirst.findViewById(R.id.btn_image_from_gallry);
		btnUpdateGalleryPopup.setOnClickListener(this);

		btnCapturePopup = (Button) dialogEditImageViewFirst.findViewById(R.id.btn_image_capture);
		btnCapturePopup.setOnClickListener(this);

		btnCancelImageChoice = (Button) dialogEditImageViewFirst.findViewById(R.id.btn_cancel_image_choice_popup);
		btnCancelImageChoice.setOnClickListener(this);

		//Hiding delete image button
		Button deleteImage = (Button) dialogEditImageViewFirst.findViewById(R.id.btn_remove_image_popup);
		deleteImage.setVisibility(View.GONE);
		dialogEditImageViewFirst.show();

	}

	/**
	 * A non-null URI wins over the bitmap. The listener is called even when decoding fails: then
	 * btmImage and the bytes are null.
	 */
	private void processImage(Bitmap bitmapImage, Uri imagePathUri){

		Bitmap btmImage = null;
		imageToPostBytes = null;
		// Any error while decoding, including out-of-memory, is caught here, so the listener gets
		// whatever was set before the failure.
		if(imagePathUri != null) {

			int angleTorate = getCameraPhotoOrientation(imagePathUri);
			try{						
				btmImage = getImageBitmap(new File(getRealPathFromURI(imagePathUri)), angleTorate);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				btmImage.compress(Bitmap.CompressFormat.PNG, 80, stream);
				imageToPostBytes = stream.toByteArray();
			}catch(OutOfMemoryError memException){

			}catch ( FileNotFoundException fileNotFount){

			}catch(Exception genExp){

			}
		}else{

			try{						
				// When the first resize in onActivityResult succeeded, the thumbnail is already
				// 256 wide, so this pass scales it by 256/256 = 1.
				btmImage = getResizedBitmap(bitmapImage, 256, 256);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				btmImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
				imageToPostBytes = stream.toByteArray();
			}catch(OutOfMemoryError memException){

			}
		}

		onImageProcessListner.onImageProcessDone(imageToPostBytes, btmImage, imagePathUri);

	}


	private String getRealPathFromURI(Uri contentURI) {
		// Uses the DATA column of the first row as a file path; when the resolver returns no
		// cursor, the URI's own path is used instead.
		final Cursor cursor = activity.getContentResolver().query(contentURI, null, null, null, null);
		if (cursor == null) {
			return contentURI.getPath();
		} else {
			cursor.moveToFirst();
			final int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			final String path = cursor.getString(idx);
			cursor.close();
			return path;
		}
	}


	private Bitmap getImageBitmap(File inFile, int angle) throws FileNotFoundException, IOException{
		Bitmap returnBitmap = null;
		try{

			FileInputStream inSt =new FileInputStream(inFile);
			BitmapFactory.Options options = new BitmapFactory.Options();

			// The first decode reads only the dimensions, so no pixel memory is allocated; the
			// stream is then reopened because the first pass consumed it.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inSt, null, options);
			inSt.close();

			int inWidth = options.outWidth;
			int inHeight = options.outHeight;
			int outW = 256;
			// The target height keeps the aspect ratio at 256 wide. Example: a 1024x768 file gives
			// outH = 768*256/1024 = 192 and inSampleSize = max(1024/256, 768/192) = 4, so the
			// decoder produces about 256x192.
			int outH = (inHeight * outW) / inWidth;

			inSt =new FileInputStream(inFile);
			options = new BitmapFactory.Options();
			options.inSampleSize = Math.max(inWidth/outW, inHeight/outH);

			final Bitmap mutableBitmap = BitmapFactory.decodeStream(inSt, null, options);
			inSt.close();

			// angle is the media store orientation in degrees; createBitmap with the rotation
			// matrix returns a new bitmap, e.g. 90 turns 256x192 into 192x256.
			if (angle != 0) {
				// Getting width & height of the given image.
				int w = mutableBitmap.getWidth();
				int h = mutableBitmap.getHeight();
				// Setting pre rotate
				Matrix mtx = new Matrix();
				mtx.postRotate(angle);
				// Rotating Bitmap
				returnBitmap = Bitmap.createBitmap(mutableBitmap, 0, 0, w, h, mtx, true);
			} else {
				returnBitmap = mutableBitmap;
			}


		}catch(OutOfMemoryError e){
			// On out-of-memory this returns null; processImage then throws on compress, catches
			// it, and the listener receives a null bitmap and null bytes.
			returnBitmap = null;
		}

		return returnBitmap;
	}

	public int getCameraPhotoOrientation(Uri imageUri){
		int rotate = 0;
		try {


			String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
			// Reads the ORIENTATION column of the first row; no cursor, no row or any exception
			// all give 0, meaning no rotation.
			Cursor cur = activity.managedQuery(imageUri, orientationColumn, null, null, null);
			int orientation = 0;
			if (cur != null && cur.moveToFirst()) {
				orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
			}
			rotate = orientation;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotate;
	}

	@Override
	public void onClick(View clickedView) {

		// Buttons are matched by identity. Each branch dismisses the dialog first, and both picker
		// branches start an activity whose result returns through the fragment if one was given,
		// otherwise through the activity.
		if(clickedView == btnCancelImageChoice){

			if(dialogEditImageViewFirst != null){
				dialogEditImageViewFirst.dismiss();
			}
		}else if(clickedView == btnCapturePopup){

			if(dialogEditImageViewFirst != null){
				dialogEditImageViewFirst.dismiss();
			}

			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			if(fragment != null){
				fragment.startActivityForResult(cameraIntent, CAMERA_REQUEST);
			}else if(activity != null){
				activity.startActivityForResult(cameraIntent, CAMERA_REQUEST);
			}

		}else if(clickedView == btnUpdateGalleryPopup){

			if(dialogEditImageViewFirst != null){
				dialogEditImageViewFirst.dismiss();
			}

			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_PICK);

			if(fragment != null){
				fragment.startActivityForResult(Intent.createChooser(intent,"Select Picture"), PICK_IMAGE_REQUEST);
			}else if(activity != null){
				activity.startActivityForResult(Intent.createChooser(intent,"Select Picture"), PICK_IMAGE_REQUEST);
			}

		}
	}


	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		try{

			// Only successful results that carry data are handled; cancelled or unknown requests
			// do nothing, and any exception, including one from a null listener, is swallowed.
			if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {										

				Uri selectedImage = data.getData();
				processImage(null, selectedImage);				

			}else if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK && data != null) {											

				// The result may carry an image URI instead of a thumbnail bitmap
				Uri selectedImage = data.getData();						
				// Without a URI, the thumbnail in the "data" extra is used, scaled to 256 wide.
				if(selectedImage !=null){

					processImage(null, selectedImage);

				}else{


					final Bitmap retunredBitMap = getResizedBitmap((Bitmap) data.getExtras().get("data"), 256, 256);											
					processImage(retunredBitMap, null);

				}											
			}

		}catch(Exception genException){

		}
	}	


	/**
	 * Only newWidth sets the scale, and it is applied to both axes, so the aspect ratio is kept
	 * and newHeight has no effect. Example: a 512x384 bitmap with newWidth 256 scales by 0.5 to
	 * 256x192. Any error returns bm unchanged.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		Bitmap returnedBitmap = null;
		try{

			int width = bm.getWidth();
			int height = bm.getHeight();
			float scaleWidth = ((float) newWidth) / width;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleWidth);
			// recreate the new Bitmap
			returnedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		}catch(OutOfMemoryError memErr){
			returnedBitmap = bm;
		}catch(Exception gerErr){
			returnedBitmap = bm;
		}
		return returnedBitmap;
	}
}
