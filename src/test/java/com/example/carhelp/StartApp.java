/*
 * Launches the package's launcher activity under Robolectric with a planted GPS fix. It then
 * builds each activity the current one starts, and stops when a screen starts none within five
 * seconds. Each screen's text is printed, and the visited simple class names must be the welcome
 * screen followed by the guide screen.
 */
package com.example.carhelp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does, run by `mvn -q test -Dtest=StartApp`; each screen's class and texts are printed. */
public class StartApp extends AppTest {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		// The fix is planted before the first screen is built, so any location lookup that screen
		// makes finds a position.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		Intent i = new Intent(main).setClassName(app, app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		List<String> screens = new ArrayList<>();
		while (i != null) {
			Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
			i = null;
			// Idles the main looper every 20 ms so posted and delayed work runs. If no intent has
			// appeared after five seconds, i stays null and the outer loop ends.
			for (long end = System.currentTimeMillis() + 5000; i == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
				shadowOf(Looper.getMainLooper()).idle();
				i = shadowOf(a).getNextStartedActivity();
			}
			screens.add(a.getClass().getSimpleName());
			System.out.println("== " + a.getClass().getName() + "\n" + shown(a));
		}
		assertEquals(List.of("WelcomeActivity", "GuideActivity"), screens);
	}
}
