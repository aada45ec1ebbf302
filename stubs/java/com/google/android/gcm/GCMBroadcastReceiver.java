// Stand-in for the GCM client library's GCMBroadcastReceiver: forwards GCM broadcasts
// (RECEIVE, REGISTRATION) to the app's <package>.GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// No wake lock here, unlike the library's receiver.
		intent.setComponent(GCMRegistrar.serviceName(context));
		context.startService(intent);
	}
}
