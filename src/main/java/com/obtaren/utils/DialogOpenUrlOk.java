/*
 * Shows a message with a link action and an OK action, and forwards each to an optional callback
 * before the dialog closes. The dialog itself opens nothing; what the link does is left to
 * onUrlSelected.
 */
package com.obtaren.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obtaren.tag.R;

public class DialogOpenUrlOk extends Dialog implements View.OnClickListener {
	private DialogYesNoSelection optionSelection;

	/**
	 * onYesSelected answers the OK view and onUrlSelected answers the link view.
	 */
	public interface DialogYesNoSelection {
		public void onYesSelected();

		public void onUrlSelected();
	}

	private TextView textViewUrl, textViewOk;

	public DialogOpenUrlOk(Context context, String message, DialogYesNoSelection optionSelection) {
		super(context, R.style.dialog_style_simple);
		setContentView(R.layout.layout_popup_link_ok);
		TextView textViewMesage = (TextView) findViewById(R.id.textview_error_message);
		textViewMesage.setText(message);
		textViewOk = (TextView) findViewById(R.id.textview_popup_ok);
		textViewOk.setOnClickListener(this);
		textViewUrl = (TextView) findViewById(R.id.textview_popup_url);
		textViewUrl.setOnClickListener(this);
		this.optionSelection = optionSelection;
	}

	@Override
	public void onClick(View clickedView) {
		// Each branch calls its callback first and then cancels; with a null callback the dialog
		// just closes.
		if (clickedView == textViewUrl) {
			if (optionSelection != null) {
				optionSelection.onUrlSelected();
			}
			cancel();
		} else if (clickedView == textViewOk) {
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
