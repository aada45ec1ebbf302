/*
 * Shared base for the app's Robolectric tests. A static block starts one API server per JVM from a
 * JSON data file and points the app at it. A @Before step drops LoginUserInfo's cached preferences
 * so each test starts signed out. Helpers sign a user in through the same HTTP client and
 * stored-user code the app uses, read views and dialogs, look up server records, and poll the main
 * looper until asynchronous replies have been handled.
 */
package com.obtaren.tag;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.obtaren.standin.FestivalApiStandIn;
import com.obtaren.utils.CustomHttpClient;
import com.obtaren.utils.LoginUserInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs every test against one API stand-in on 127.0.0.1, which ApiUrls reaches through the
 * "tag.api" setting, with the stored user cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static FestivalApiStandIn server;

	static {
		try {
			// Port 0 lets the server choose a free port; the data file path can be overridden with
			// the tag.data system property.
			server = FestivalApiStandIn.start(0, System.getProperty("tag.data", "stubs/server/festival-data.json"));
		} catch (Exception e) {
			// Wrapping the failure makes class loading fail, so no test runs without a server.
			throw new ExceptionInInitializerError(e);
		}
		// Set only after start, because the base URL includes the port the server picked.
		System.setProperty("tag.api", server.baseUrl());
	}

	@Before
	public void clearStoredUser() throws Exception {
		// Nulls the static tagPreference field through reflection so no preferences object from an
		// earlier test remains in LoginUserInfo.
		Field preferences = LoginUserInfo.class.getDeclaredField("tagPreference");
		preferences.setAccessible(true);
		preferences.set(null, null);
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the message dialog on show, or null. */
	protected static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null when no dialog has been shown, when the latest one is closed, or when it lacks the
		// message view.
		TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.textview_error_message);
		return t == null ? null : t.getText().toString();
	}

	/** The stand-in's stored record of that list whose key has that value, or null. */
	protected static JsonObject stored(String list, String key, String value) {
		for (JsonElement element : server.state().getAsJsonArray(list)) {
			// Returns the first match when several records share the value; a record without the
			// key makes get return null and this line throw.
			if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Registers a device and signs up a user at the stand-in, then stores both as the app does
	 * after a login. Returns the user token.
	 */
	protected String signedInUser(String email) throws Exception {
		ArrayList<NameValuePair> device = new ArrayList<NameValuePair>();
		device.add(new BasicNameValuePair("id", email));
		device.add(new BasicNameValuePair("version", "35"));
		device.add(new BasicNameValuePair("os", "android"));
		// The device token is read from data.device.id of the register reply and is sent again
		// with the login form below.
		String deviceToken = new JSONObject(CustomHttpClient.executePost(server.baseUrl() + "register", device)).getJSONObject("data").getJSONObject("device").getString("id");
		LoginUserInfo.getLoginUserToken(app());
		LoginUserInfo.setDeviceGCMToekn(deviceToken);
		ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("firstname", "Ana"));
		form.add(new BasicNameValuePair("lastname", "Pérez"));
		form.add(new BasicNameValuePair("email", email));
		form.add(new BasicNameValuePair("password", "secreto123"));
		form.add(new BasicNameValuePair("password_confirmation", "secreto123"));
		form.add(new BasicNameValuePair("deviceToken", deviceToken));
		// The login reply goes through processResponce as it would after a real login, and the
		// token is then read back from that store, so the returned value is the one the app will
		// send.
		LoginUserInfo.processResponce(app(), new JSONObject(CustomHttpClient.executePost(server.baseUrl() + "login", form)));
		return LoginUserInfo.getLoginUserToken(app());
	}

	/** Idles the main looper until the condition holds (HTTP replies come from other threads). */
	protected void waitFor(BooleanSupplier condition) {
		// Each wait is bounded by 10000 ms; a condition still false after that fails the test with
		// "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Idling runs the main-thread messages that background replies have posted, and the 20
			// ms sleep gives those threads time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
