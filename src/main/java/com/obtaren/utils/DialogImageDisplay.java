/*
 * Dialog that shows one image loaded from a URL through the shared ImageLoader, sized to the
 * image's aspect ratio.
 */
package com.obtaren.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtaren.tag.R;

/**
 * Shows one image from a URL. Touching outside closes it.
 */
public class DialogImageDisplay extends Dialog {

	public DialogImageDisplay(Context context, String url) {
		super(context, R.style.dialog_style_simple);
		ImageView imageView = new ImageView(context);
		// Lets the view take the image's aspect ratio instead of a fixed box.
		imageView.setAdjustViewBounds(true);
		setContentView(imageView);
		setCanceledOnTouchOutside(true);
		// The load runs asynchronously, so the dialog can appear empty until the image arrives; a
		// failed load leaves it empty.
		ImageLoader.getInstance().displayImage(url, imageView);
	}

}
