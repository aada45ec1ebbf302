/*
 * Drives the GCM intent service directly. A registration intent must send its registration id to
 * the server. A received message must post a notification and show a DialogNotifcations over the
 * home screen. Each test calls onHandleIntent on its own service instance, then idles the main
 * looper so posted work runs before the latest dialog is read. A message with a notification id
 * shows that notification's text with a link to a speaker; one without an id shows its body with a
 * Close button.
 */
package com.obtaren.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.obtaren.utils.DialogNotifcations;
import com.obtaren.utils.LoginUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Push registration, and a message's notification, broadcast and dialog. */
public class PushTest extends AppTestBase {

	/**
	 * JUnit makes a new instance per test, so each test gets a freshly created service.
	 */
	private final GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();

	private Intent message(String body, String id) {
		// The message uses the C2DM receive action; the text travels as "body" and the optional id
		// as "notification".
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("body", body);
		return id == null ? intent : intent.putExtra("notification", id);
	}

	private TextView text(Dialog dialog, int id) {
		return (TextView) dialog.findViewById(id);
	}

	@Test
	public void registrationIdGoesToServer() {
		// ApplicationClass.onCreate registered; the GCM stand-in hands the id to the service.
		Intent registration = shadowOf(app()).getNextStartedService();
		// The intent is handed in unchanged; it carries the "registration_id" extra the server
		// must store.
		service.onHandleIntent(registration);
		// Until registration completes, the device token reads as the string "null", so the wait
		// compares with that text, not with a null reference.
		waitFor(() -> !LoginUserInfo.getDeviceGCMToken(app()).equals("null"));
		String device = LoginUserInfo.getDeviceGCMToken(app());
		String stored = null;
		// Finds the device entry keyed by this device's token; if none matches, stored stays null
		// and the assert fails.
		for (JsonElement each : server.state().getAsJsonArray("devices")) {
			if (each.getAsJsonObject().get("id").getAsString().equals(device)) {
				stored = each.getAsJsonObject().get("notification_id").getAsString();
			}
		}
		assertEquals(registration.getStringExtra("registration_id"), stored);
	}

	@Test
	public void messageShowsNotificationAndDialog() throws Exception {
		signedInUser("push@example.com");
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		service.onHandleIntent(message("<b>Mateo</b> toca hoy", "1"));
		// Idling runs what the service posted to the main thread, so the dialog exists before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		DialogNotifcations dialog = (DialogNotifcations) ShadowDialog.getLatestDialog();
		TextView ok = text(dialog, R.id.textview_popup_ok);
		// The OK button becoming enabled is taken as the sign that the notification's details have
		// loaded.
		waitFor(ok::isEnabled);
		// The shown text is the one for notification "1", not the pushed body with its bold
		// markup.
		assertEquals("Mateo Ruiz toca hoy a las 18:00 en el Foro Digital.", text(dialog, R.id.textview_error_message).getText().toString());
		assertEquals("Ir al ponente", ok.getText().toString());
		ok.performClick();
		assertFalse(dialog.isShowing());
		Intent speaker = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivitySpeakerDetail.class.getName(), speaker.getComponent().getClassName());
		// The button opens the speaker linked to notification "1", whose id is "2".
		assertEquals("2", speaker.getStringExtra("speaker_id"));

		// A message without an id: its notification's tap opens home, which shows the body and Close.
		service.onHandleIntent(message("Gracias por venir", null));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog broadcastDialog = ShadowDialog.getLatestDialog();
		NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// One notification per message; the second is picked by its content text, not by its
		// order.
		assertEquals(2, shadowOf(notifications).size());
		Notification last = null;
		for (Notification each : shadowOf(notifications).getAllNotifications()) {
			if ("Gracias por venir".equals(shadowOf(each).getContentText().toString())) {
				last = each;
			}
		}
		// Building home from the saved intent of the notification's content intent acts as a tap
		// on that notification.
		Robolectric.buildActivity(HomeScreenActivity.class, shadowOf(last.contentIntent).getSavedIntent()).setup();
		Dialog shown = ShadowDialog.getLatestDialog();
		// Home opens its own dialog for the message instead of reusing the one the broadcast
		// showed.
		assertNotSame(broadcastDialog, shown);
		assertEquals("Gracias por venir", text(shown, R.id.textview_error_message).getText().toString());
		assertEquals("Cerrar", text(shown, R.id.textview_popup_ok).getText().toString());
		text(shown, R.id.textview_popup_ok).performClick();
		assertFalse(shown.isShowing());
	}

	@Test
	public void messageWithoutBodyStillShown() throws Exception {
		signedInUser("nobody@example.com");
		Robolectric.buildActivity(HomeScreenActivity.class).setup();
		// No "body" extra this time, only the notification id.
		service.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("notification", "1"));
		shadowOf(Looper.getMainLooper()).idle();
		// A notification is still posted even though the message has no body.
		assertEquals(1, shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		TextView message = text(ShadowDialog.getLatestDialog(), R.id.textview_error_message);
		// The text fills in asynchronously from notification "1".
		waitFor(() -> message.getText().length() > 0);
		assertEquals("Mateo Ruiz toca hoy a las 18:00 en el Foro Digital.", message.getText().toString());
	}
}
