// Stand-in for the GCM client library's GCMRegistrar: no Google servers here, so register() makes up
// a registration id, keeps it in SharedPreferences and hands it to the app's <package>.GCMIntentService.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

	private GCMRegistrar() {}

	/** Throws when the device cannot take pushes (GCM needs API 8). */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/** Throws when the manifest does not declare the app's GCMIntentService. */
	public static void checkManifest(Context context) {
		try {
			// Only the service is checked; the library also checks permissions and receivers.
			context.getPackageManager().getServiceInfo(serviceName(context), 0);
		} catch (Exception e) {
			throw new IllegalStateException("Service " + serviceName(context).getClassName() + " is not declared in the manifest");
		}
	}

	/**
	 * Registers with the given senders: the id kept from an earlier registration, else a new one,
	 * goes to the app's service as a REGISTRATION intent.
	 */
	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		SharedPreferences prefs = context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
		String regId = prefs.getString("regId", null);
		if (regId == null) {
			// No request reaches Google here; a random id is kept and sent again on every call.
			regId = "APA91b" + UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("regId", regId).commit();
		}
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setComponent(serviceName(context));
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId);
		context.startService(intent);
	}

	static ComponentName serviceName(Context context) {
		return new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
	}
}
