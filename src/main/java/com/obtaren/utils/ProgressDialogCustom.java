/*
 * A progress dialog with the app's plain style and custom layout, which the user can dismiss by
 * touching outside it.
 */
package com.obtaren.utils;

import android.app.Dialog;
import android.content.Context;

import com.obtaren.tag.R;

public class ProgressDialogCustom extends Dialog{

	public ProgressDialogCustom( Context context ){
		
		super( context, R.style.dialog_style_simple );
		
		setContentView( R.layout.layout_custom_progress_diloag );
		setCanceledOnTouchOutside( true );
	}
	
}
