/*
 * A single tutorial page that shows an image loaded from a URL, with a spinner during the load and
 * a close button that goes to the login screen. It must be built with newInstance, which stores
 * the URL in the fragment arguments under INFO_PASS_KEY. onCreateView finds the views, then
 * onActivityCreated reads the URL and starts the load into them.
 */
package com.obtaren.tag;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FragmentTutorialPhoto extends Fragment implements View.OnClickListener{
	private ProgressBar progressBarLoading;
	private ImageView imgViewSlide;
	private ImageView ivClose;

	/**
	 * The argument key, written by newInstance and read by setImage.
	 */
	private static final String INFO_PASS_KEY = "current_hero_image";        
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_tutorial_one, container, false);
		setScreenViews(view);
		return view;
	}
	
	private void setScreenViews(View view) {
		imgViewSlide=(ImageView)view.findViewById(R.id.iv_tutorial_photo);
		progressBarLoading=(ProgressBar)view.findViewById(R.id.progressBar_loading);
		ivClose=(ImageView)view.findViewById(R.id.iv_close);
		ivClose.setOnClickListener(this);
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs before super, which works because onCreateView has already found the image view and
		// spinner.
		setImage();
		super.onActivityCreated(savedInstanceState);
	}
	
	private void setImage() {
		// Needs the arguments set by newInstance. A fragment made with the plain constructor has
		// null arguments, and this line throws.
		String imgUrl=getArguments().getString(INFO_PASS_KEY);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Clears any previous image before loading. Caches on disk only, with no memory cache,
		// fades in over 500 ms, and shows the launcher icon on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.ic_launcher)
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.NONE)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(500))
		.build();
		// The spinner is shown when loading starts and hidden on both failure and completion.
		imageLoader.displayImage(imgUrl,imgViewSlide, options, new SimpleImageLoadingListener() {
			        @Override
			        public void onLoadingStarted(String imageUri, View view) {
			        	progressBarLoading.setVisibility(View.VISIBLE);
			        }   
			        @Override
			        public void onLoadingFailed(String imageUri, View view,  FailReason failReason) {
			        	progressBarLoading.setVisibility(View.GONE);
			        }
			        @Override
			        public void onLoadingComplete(String imageUri, View view,  Bitmap loadedImage) {
			        	progressBarLoading.setVisibility(View.GONE);
			        }
			});
	}
	
	@Override
	public void onClick(View clickedView) {
		// Matches by reference because ivClose is the only view wired to this listener.
		if(clickedView==ivClose){
			try {
				Intent intent=new Intent(getActivity(), ActivityLogin.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				// Finishing the host keeps Back on the login screen from returning to the
				// tutorial. A detached fragment (null activity) throws here, and the catch drops
				// it.
				getActivity().finish();
			} catch (Exception e) {
				
			}
		}
	}
	
	public static Fragment newInstance(String imageUrl) {
	        Fragment f = new FragmentTutorialPhoto();
	        // Pass the image URL as an argument.
	        Bundle tempBundle = new Bundle();
	        tempBundle.putString(INFO_PASS_KEY, imageUrl);
	        f.setArguments(tempBundle);
	        return f;
	  }
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
}
