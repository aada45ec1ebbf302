// Stand-in for the GCM client library's GCMBaseIntentService: an IntentService that hands
// registration, message and error intents to the app's callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	protected abstract String[] getSenderIds(Context context);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	/** Public so that a test can deliver an intent without the service's worker thread. */
	@Override
	public final void onHandleIntent(Intent intent) {
		// Unlike the library, no wake lock is released and there are no retries or
		// deleted-messages callback; an unknown action does nothing.
		if (ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(this, intent);
		} else if (ACTION_REGISTRATION.equals(intent.getAction())) {
			if (intent.hasExtra(EXTRA_REGISTRATION_ID)) {
				onRegistered(this, intent.getStringExtra(EXTRA_REGISTRATION_ID));
			} else if (intent.hasExtra(EXTRA_UNREGISTERED)) {
				onUnregistered(this, intent.getStringExtra(EXTRA_UNREGISTERED));
			} else if (intent.hasExtra(EXTRA_ERROR)) {
				onError(this, intent.getStringExtra(EXTRA_ERROR));
			}
		}
	}
}
