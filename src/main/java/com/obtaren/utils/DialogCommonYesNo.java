/*
 * Shows a message with yes and no buttons and reports only the yes choice to an optional callback.
 * Both buttons close the dialog through cancel; yes runs the callback first.
 */
package com.obtaren.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obtaren.tag.R;

public class DialogCommonYesNo extends Dialog implements View.OnClickListener {
	private DialogYesNoSelection optionSelection;

	public interface DialogYesNoSelection {
		public void onYesSelected();
	}

	private TextView textViewNo, textViewYes;

	public DialogCommonYesNo(Context context, String message, DialogYesNoSelection optionSelection) {
		super(context, R.style.dialog_style_simple);
		setContentView(R.layout.layout_popup_yes_no);
		TextView textViewMesage = (TextView) findViewById(R.id.textview_error_message);
		textViewMesage.setText(message);
		textViewYes = (TextView) findViewById(R.id.textview_popup_yes);
		textViewYes.setOnClickListener(this);
		textViewNo = (TextView) findViewById(R.id.textview_popup_no);
		textViewNo.setOnClickListener(this);
		this.optionSelection = optionSelection;
	}


	@Override
	public void onClick(View clickedView) {
		// The buttons are told apart by reference against the views found in the constructor, so
		// any other view passed in is ignored.
		if (clickedView == textViewNo) {
			cancel();
		} else if (clickedView == textViewYes) {
			// A null listener is allowed; yes then only closes the dialog.
			if (optionSelection != null) {
				optionSelection.onYesSelected();
			}
			cancel();
		}
	}

	/***
	 * Show the Dialog..
	 */
	public void showCommonDialog() {
		show();
	}

}
