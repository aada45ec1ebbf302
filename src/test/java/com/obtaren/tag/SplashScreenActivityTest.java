package com.obtaren.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obtaren.utils.LoginUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** J1: the splash sends a guest to the tutorials and a logged-in user home, after 2 s. */
public class SplashScreenActivityTest extends AppTestBase {

	private Intent splashFor(String token) {
		if (token != null) {
			LoginUserInfo.setLoginUserToken(app(), token);
		}
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		ShadowLooper.idleMainLooper(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(Duration.ofMillis(200));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void guestLandsOnTutorials() {
		assertEquals(FragmentActivityTutorials.class.getName(), splashFor(null).getComponent().getClassName());
	}

	@Test
	public void loggedInUserLandsHome() {
		assertEquals(HomeScreenActivity.class.getName(), splashFor("tok-1").getComponent().getClassName());
	}
}
