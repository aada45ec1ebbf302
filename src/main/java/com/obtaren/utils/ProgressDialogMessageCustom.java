/*
 * A progress dialog like the plain one but showing a message; a null or empty message leaves the
 * layout's own text in place.
 */
package com.obtaren.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.obtaren.tag.R;

public class ProgressDialogMessageCustom extends Dialog{

	public ProgressDialogMessageCustom( Context context, String message ){
		
		super( context, R.style.dialog_style_simple );
		
		setContentView( R.layout.layout_custom_progress_diloag_message );		
		setCanceledOnTouchOutside( true );
		
		if( message != null && ! message.equals("" ) ){
			
			((TextView)findViewById(R.id.tv_progress_message ) ).setText( message );

		}

	}

}
