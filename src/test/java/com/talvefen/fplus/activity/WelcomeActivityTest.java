/*
 * Checks the welcome screen's routing from the package's launch intent, with no server involved.
 * start() builds Welcome_Activity from that intent, advances the main looper two seconds so its
 * delayed start runs, and returns the intent it started. The first call gets the guide; the second
 * gets the login screen, so the first run's mark persists in the app.
 */
package com.talvefen.fplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;

import com.talvefen.fplus.MainApplication;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	private Intent start() {
		Activity welcome = Robolectric.buildActivity(Welcome_Activity.class, launcher()).setup().get();
		assertTrue(welcome.getApplication() instanceof MainApplication);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return Shadows.shadowOf(welcome).getNextStartedActivity();
	}

	private Intent launcher() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.talvefen.fplus");
		// The launch intent must point at Welcome_Activity, so start() builds the screen the
		// launcher would open.
		assertEquals(Welcome_Activity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void firstRunShowsTheGuideThenLaterRunsLeadToLogin() {
		assertEquals(YingdaoActivity.class.getName(), start().getComponent().getClassName());
		assertEquals(FLoginActivity.class.getName(), start().getComponent().getClassName());
	}
}
