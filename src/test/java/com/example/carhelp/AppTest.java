package com.example.carhelp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.MapsInitializer;
import com.example.carhelp.stub.CarmarketServer;
import com.example.carhelp.tools.SharedFileUtil;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs each test against the stub carmarket server, the address setting set before the app's classes load. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final CarmarketServer SERVER = CarmarketServer.start(0);
	static {
		System.setProperty("carhelp.base", SERVER.base());
		System.setProperty("carhelp.images", SERVER.images());
		MapsInitializer.setNetworkEnable(false);
	}

	@Before
	public void resetServer() throws Exception {
		SERVER.reset();
	}

	/** Saves the logged-in user as LoginActivity does, at the seeded place. */
	static void login(String userid, String role) {
		SharedFileUtil user = new SharedFileUtil(RuntimeEnvironment.getApplication());
		user.saveData("userid", userid);
		user.saveData("role", role);
		user.saveData("tel", "1380000000" + userid);
		user.saveData("username", "测试" + userid);
		user.saveData("latitude", "39.9");
		user.saveData("longitude", "116.4");
	}

	static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The next activity that a started, waiting for it. */
	static Intent next(Activity a) {
		Intent[] got = new Intent[1];
		waitUntil(() -> (got[0] = shadowOf(a).getNextStartedActivity()) != null);
		return got[0];
	}

	/** Every shown text under the view, joined. */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	static String shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}
}
