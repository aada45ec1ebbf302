/*
 * Checks the app's reusable dialogs on a bare Activity. Each yes/no or ok/url dialog is shown, its
 * message read and one button clicked, and a shared StringBuilder records which listener callbacks
 * ran so their order and count can be compared at the end. The progress dialog is only checked for
 * its message.
 */
package com.obtaren.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.obtaren.utils.DialogCommonYesNo;
import com.obtaren.utils.DialogOpenUrlOk;
import com.obtaren.utils.ProgressDialogMessageCustom;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The library dialogs report their buttons and close. */
public class DialogsTest extends AppTestBase {

	/**
	 * JUnit makes a new instance per test, so each test gets its own activity and an empty call
	 * log.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final StringBuilder calls = new StringBuilder();

	/** Shows the dialog, checks its message, clicks the button and checks that it closed. */
	private void click(Dialog dialog, int button) {
		dialog.show();
		assertEquals("¿Seguro?", ((TextView) dialog.findViewById(R.id.textview_error_message)).getText().toString());
		dialog.findViewById(button).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void yesNoReportsYesOnly() {
		DialogCommonYesNo.DialogYesNoSelection listener = () -> calls.append("yes ");
		// The no button is clicked first and must leave the log empty, so the final "yes " proves
		// only the yes button called back.
		click(new DialogCommonYesNo(activity, "¿Seguro?", listener), R.id.textview_popup_no);
		click(new DialogCommonYesNo(activity, "¿Seguro?", listener), R.id.textview_popup_yes);
		assertEquals("yes ", calls.toString());
	}

	@Test
	public void openUrlReportsOkAndLink() {
		DialogOpenUrlOk.DialogYesNoSelection listener = new DialogOpenUrlOk.DialogYesNoSelection() {
			public void onYesSelected() {
				calls.append("ok ");
			}

			public void onUrlSelected() {
				calls.append("url ");
			}
		};
		// The ok dialog runs first, so "ok url " shows each button fired its own callback once and
		// in that order.
		click(new DialogOpenUrlOk(activity, "¿Seguro?", listener), R.id.textview_popup_ok);
		click(new DialogOpenUrlOk(activity, "¿Seguro?", listener), R.id.textview_popup_url);
		assertEquals("ok url ", calls.toString());
	}

	@Test
	public void progressShowsMessage() {
		Dialog progress = new ProgressDialogMessageCustom(activity, "Subiendo...");
		progress.show();
		assertEquals("Subiendo...", ((TextView) progress.findViewById(R.id.tv_progress_message)).getText().toString());
	}
}
