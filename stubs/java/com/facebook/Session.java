// Stand-in for the Facebook SDK 3 sign-in session (com.facebook.Session): no network and no login
// screen. It stands for one Facebook account on this device: its access token is made up at the first
// sign-in and kept, and opening reports OPENED on the main looper.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private StatusCallback callback;
		private List<String> permissions = new ArrayList<String>();

		public OpenRequest(Activity activity) {}

		public final OpenRequest setCallback(StatusCallback statusCallback) {
			callback = statusCallback;
			return this;
		}

		/** There is no Facebook app here to sign in through, so every behaviour signs in the same way. */
		public final OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}

		public final OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}
	}

	private static Session activeSession;
	private static String deviceAccessToken;
	private String accessToken;
	List<String> permissions = new ArrayList<String>();

	public Session(Context currentContext) {}

	public static final Session getActiveSession() {
		return activeSession;
	}

	public static final void setActiveSession(Session session) {
		activeSession = session;
	}

	public final String getAccessToken() {
		return accessToken;
	}

	/**
	 * Unlike the SDK, there is no login screen and no failure: the OPENED callback is simply
	 * posted to the main looper.
	 */
	public final void openForPublish(final OpenRequest openRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (deviceAccessToken == null) {
					// The token is made once and kept in a static field, so every later Session
					// gets the same one.
					deviceAccessToken = "CAA" + UUID.randomUUID().toString().replace("-", "");
				}
				accessToken = deviceAccessToken;
				permissions = openRequest.permissions;
				if (openRequest.callback != null) {
					openRequest.callback.call(Session.this, SessionState.OPENED, null);
				}
			}
		});
	}

	/** Sign-in here needs no login activity, so no result is ever this session's. */
	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
