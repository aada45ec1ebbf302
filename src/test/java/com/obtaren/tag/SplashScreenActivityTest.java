/*
 * Checks with Robolectric that the splash screen waits about two seconds, then finishes and starts
 * the tutorials when no login token is stored, or the home screen when one is. splashFor stores
 * any token, builds the activity, advances the main looper in two steps and returns the intent the
 * splash started, so each test only compares its target class.
 */
package com.obtaren.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obtaren.utils.LoginUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The splash sends a guest to the tutorials and a logged-in user home, after 2 s. */
public class SplashScreenActivityTest extends AppTestBase {

	private Intent splashFor(String token) {
		if (token != null) {
			LoginUserInfo.setLoginUserToken(app(), token);
		}
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Advancing 1900 ms and then 200 more brackets the handoff: nothing may start before 1.9
		// s, and by 2.1 s the splash must have finished and started its successor.
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void guestLandsOnTutorials() {
		// ApplicationClass.onCreate made the Volley queue and asked the push service for an id.
		assertNotNull(ApplicationClass.getVolleyRequestQueue());
		assertEquals(GCMIntentService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals(FragmentActivityTutorials.class.getName(), splashFor(null).getComponent().getClassName());
	}

	@Test
	public void loggedInUserLandsHome() throws Exception {
		String token = signedInUser("splash@example.com");
		assertEquals(HomeScreenActivity.class.getName(), splashFor(token).getComponent().getClassName());
	}
}
