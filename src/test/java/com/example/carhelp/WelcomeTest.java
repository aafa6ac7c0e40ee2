/*
 * Drives WelcomeActivity under Robolectric with a planted last known location and values saved
 * through SharedFileUtil, then checks where it goes next. On a first run it saves the position and
 * opens the guide. Later runs route by the saved tel and role. A server version newer than the app
 * brings up an update dialog first. Location reads must stop once the screen is destroyed.
 */
package com.example.carhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.example.carhelp.tools.SharedFileUtil;
import com.example.carhelp.welcome.GuideActivity;
import com.example.carhelp.welcome.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

public class WelcomeTest extends AppTest {
	@Test
	public void firstRunSavesPlaceAndOpensGuide() {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(39.91);
		l.setLongitude(116.41);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		// Nothing is saved under isfirst here, unlike the other tests, so this counts as the first
		// run.
		WelcomeActivity a = start(WelcomeActivity.class);
		assertEquals(GuideActivity.class.getName(), next(a).getComponent().getClassName());
		SharedFileUtil user = new SharedFileUtil(a);
		assertEquals("39.91", user.getData("latitude", ""));
		assertEquals("116.41", user.getData("longitude", ""));
		assertTrue(a.isFinishing());
	}

	@Test
	public void locationStopsWithTheScreen() {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(39.91);
		ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		SharedFileUtil user = new SharedFileUtil(c.get());
		// One second of idling lets the first fix be delivered and saved.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("39.91", user.getData("latitude", ""));
		// After destroy, a moved fix (39.95) is planted and three seconds are idled. The saved
		// latitude must stay 39.91, which shows nothing is still reading location.
		c.pause().stop().destroy();
		l.setLatitude(39.95);
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("39.91", user.getData("latitude", ""));
	}

	@Test
	public void routesBySavedUser() {
		// Each case is {saved tel, saved role, expected next screen}. A shop role goes to
		// TabHostActivity, a user role goes to MainActivity, and an empty tel goes to
		// LoginActivity.
		String[][] cases = { { "13900000001", "1", TabHostActivity.class.getName() }, { "13800000000", "0", MainActivity.class.getName() },
				{ "", "0", LoginActivity.class.getName() } };
		SharedFileUtil user = new SharedFileUtil(RuntimeEnvironment.getApplication());
		user.saveData("isfirst", "1");
		for (String[] c : cases) {
			user.saveData("tel", c[0]);
			user.saveData("role", c[1]);
			WelcomeActivity a = start(WelcomeActivity.class);
			assertEquals(c[2], next(a).getComponent().getClassName());
			// The screen must finish itself after routing; waitUntil polls until it does.
			waitUntil(a::isFinishing);
		}
	}

	@Test
	public void newerVersionOffersUpdateThenRoutes() {
		new SharedFileUtil(RuntimeEnvironment.getApplication()).saveData("isfirst", "1");
		// The property is cleared in finally, so later tests do not see the newer version.
		System.setProperty("carhelp.version", "1.1");
		try {
			WelcomeActivity a = start(WelcomeActivity.class);
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("前往更新", d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
			assertEquals("下次再说", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
			// Declining the update must still route on; here the next screen is login, since no
			// tel is saved.
			d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		} finally {
			System.clearProperty("carhelp.version");
		}
	}
}
