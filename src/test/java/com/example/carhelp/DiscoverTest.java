/*
 * Checks that the discover list orders shops by distance from the saved location and that tapping
 * the first row opens that shop's details.
 */
package com.example.carhelp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.example.carhelp.tools.SharedFileUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DiscoverTest extends AppTest {
	@Test
	public void nearestFirst() {
		login("1", "0");
		SharedFileUtil user = new SharedFileUtil(RuntimeEnvironment.getApplication());
		// The location is moved from the login default, which is what the asserted distances are
		// measured from.
		user.saveData("latitude", "39.88");
		user.saveData("longitude", "116.42");
		FaXianMainActivity a = start(FaXianMainActivity.class);
		ListView lv = a.findViewById(R.id.lv);
		// Waits for the asynchronous load to fill three rows.
		waitUntil(() -> lv.getChildCount() == 3);
		assertEquals("车之家汽配\n1.11km\n京安汽修厂\n3.06km\n顺达物流\n5.61km\n", texts(lv));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent i = next(a);
		assertEquals(ShangJiaXinXiActivity.class.getName(), i.getComponent().getClassName());
		// The test expects 4, the id of the nearest shop in the stub data.
		assertEquals("4", i.getStringExtra("shopId"));
	}
}
