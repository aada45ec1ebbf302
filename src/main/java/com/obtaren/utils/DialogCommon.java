/*
 * Message dialog with one OK button. The constructors set the layout and text and make this dialog
 * the OK click handler; on a click, the optional listener runs first and then cancel closes the
 * dialog.
 */
package com.obtaren.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obtaren.tag.R;

/**
 * Message dialog with one OK button. OK reports to the optional listener and closes the dialog.
 */
public class DialogCommon extends Dialog implements View.OnClickListener {
	private DialogDoneListner doneListner;

	public interface DialogDoneListner {
		public void onDoneSelected();
	}

	public DialogCommon(Context context, String message) {
		// Passes a null listener, so OK only closes the dialog.
		this(context, message, null);
	}

	public DialogCommon(Context context, String message, DialogDoneListner doneListner) {
		super(context, R.style.dialog_style_simple);
		setContentView(R.layout.layout_popup_common);
		TextView textViewMesage = (TextView) findViewById(R.id.textview_error_message);
		textViewMesage.setText(message);
		findViewById(R.id.textview_popup_ok).setOnClickListener(this);
		this.doneListner = doneListner;
	}

	@Override
	public void onClick(View clickedView) {
		if (doneListner != null) {
			doneListner.onDoneSelected();
		}
		// cancel also fires any OnCancelListener before dismissing the dialog, so code that reacts
		// to cancelling runs after the done callback.
		cancel();
	}

}
