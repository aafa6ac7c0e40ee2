/*
 * Drives the two home screens against the stub server behind AppTest: MainActivity for a user
 * login and XuQiuDaTingActivityS2 for a shop login. The helpers read what the screens show. items
 * flattens the ad gallery or the service list into one string, and pick taps a service and
 * collects each titled marker's info window. assertHome waits for the scrolling notice before
 * comparing lists, and assertGo follows a window's button to the shop page. failed checks the
 * error toast and the hidden loading view, and ShopMeTest calls it as well.
 */
package com.example.carhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.example.carhelp.Shop.XuQiuDaTingActivityS2;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

public class MapHomeTest extends AppTest {
	/** Each ad as its item view's tag and picture path, or each service's name. */
	static String items(AdapterView<?> v, boolean ads) {
		// Every entry ends with a space, so two ads give a string such as "1/img/a1.png
		// 2/img/a2.png ". A null adapter yields "" because the loop condition checks it before
		// each count.
		String s = "";
		for (int i = 0; v.getAdapter() != null && i < v.getAdapter().getCount(); i++) {
			Map<?, ?> m = (Map<?, ?>) v.getAdapter().getItem(i);
			// A fresh row view is built with getView(i, null, v) only to read its tag, and each
			// item must be a Map for the cast above.
			s += ads ? v.getAdapter().getView(i, null, v).getTag() + "" + m.get("image") + " " : m.get("name") + " ";
		}
		return s;
	}

	/** Waits for the shop markers of the picked service; answers their windows' views by marker title. */
	static TreeMap<String, View> pick(Activity a, int service, int shops) {
		AMap map = ((MapView) a.findViewById(R.id.bmapViews)).getMap();
		// The count below comes from getMapScreenMarkers, so the camera is set to a fixed zoom
		// first and the expected shops fall on screen.
		map.moveCamera(CameraUpdateFactory.zoomTo(12));
		ListView lv = a.findViewById(R.id.nolist);
		// Position and id are both the service index. The view is null, so the list's click
		// handling must not rely on it.
		lv.performItemClick(null, service, service);
		// The count is shops + 1 because the extra marker is expected to have no title, and the
		// loop below leaves it out.
		waitUntil(() -> map.getMapScreenMarkers().size() == shops + 1);
		TreeMap<String, View> w = new TreeMap<String, View>();
		for (Marker m : map.getMapScreenMarkers())
			if (m.getTitle() != null) w.put(m.getTitle(), ((AMap.InfoWindowAdapter) a).getInfoWindow(m));
		return w;
	}

	static void assertHome(Activity a, String ads, String services, String notice) {
		TextView tv = a.findViewById(R.id.textview_auto_roll);
		// Only the prefix of the notice is checked. Waiting on it first gives the screen time to
		// load before the lists are compared exactly.
		waitUntil(() -> tv.getText().toString().startsWith(notice));
		assertEquals(ads, items(a.findViewById(R.id.mg_gallery), true));
		assertEquals(services, items(a.findViewById(R.id.nolist), false));
	}

	static void assertGo(Activity a, View window, String shopId) {
		window.findViewById(R.id.tv_go).performClick();
		Intent i = next(a);
		assertEquals(ShangJiaXinXiActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(shopId, i.getStringExtra("shopId"));
	}

	@Test
	public void userHome() {
		login("1", "0");
		MainActivity a = start(MainActivity.class);
		assertHome(a, "1/img/a1.png 2/img/a2.png ", "维修保养 轮胎服务 货运物流 配件销售 ", "欢迎使用");
		TreeMap<String, View> w = pick(a, 0, 2);
		assertEquals("[newLL0, newLL1]", w.keySet().toString());
		assertEquals("京安汽修厂\n距离(km)：\n0.7\n维修保养 轮胎服务 \n查看商家 >\n", texts(w.get("newLL0")));
		assertEquals("顺达物流\n距离(km)：\n2.8\n货运物流 维修保养 \n查看商家 >\n", texts(w.get("newLL1")));
		assertGo(a, w.get("newLL1"), "3");

		// btn_2 switches to another service set and ads 3 and 4. The list reloads asynchronously,
		// so the test waits on it before reading the gallery.
		a.findViewById(R.id.btn_2).performClick();
		ListView lv = a.findViewById(R.id.nolist);
		waitUntil(() -> items(lv, false).equals("洗车美容 维修保养 轮胎服务 配件销售 "));
		assertEquals("3/img/a3.png 4/img/a4.png ", items(a.findViewById(R.id.mg_gallery), true));

		// Each re_ row opens TabHostActivity with the tab name at the same index, from re_1 to
		// "one" through re_4 to "four".
		int[] re = { R.id.re_1, R.id.re_2, R.id.re_3, R.id.re_4 };
		String[] tab = { "one", "two", "three", "four" };
		for (int i = 0; i < 4; i++) {
			a.findViewById(re[i]).performClick();
			Intent t = next(a);
			assertEquals(TabHostActivity.class.getName(), t.getComponent().getClassName());
			assertEquals(tab[i], t.getStringExtra("tabhost"));
		}

		// The first back press is consumed and only shows a toast while the activity stays open.
		// The second press finishes it.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次回退键退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void shopHome() {
		login("2", "1");
		XuQiuDaTingActivityS2 a = start(XuQiuDaTingActivityS2.class);
		assertHome(a, "1/img/a1.png 2/img/a2.png ", "维修保养 轮胎服务 货运物流 配件销售 ", "商家请及时回复");
		// On the shop screen, service index 1 yields one shop whose marker is titled "Marker0",
		// not "newLL0".
		TreeMap<String, View> w = pick(a, 1, 1);
		assertEquals("京安汽修厂\n距离(km)：\n0.7\n维修保养 轮胎服务 \n查看商家 >\n", texts(w.get("Marker0")));
		for (Marker m : ((MapView) a.findViewById(R.id.bmapViews)).getMap().getMapScreenMarkers())
			if (m.getTitle() == null) assertTrue(texts(a.getInfoWindow(m)).startsWith("加载失败"));
		assertGo(a, w.get("Marker0"), "2");
	}

	static void failed(Activity a) {
		// After the error toast shows, the loading view must be hidden. The toast record is reset
		// so a later wait cannot match this same toast.
		waitUntil(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
		ShadowToast.reset();
	}

	@Test
	public void failedRequestsShown() {
		// With SERVER.down set, both home screens are expected to report failure on their first
		// load.
		SERVER.down = true;
		login("1", "0");
		failed(start(MainActivity.class));
		login("2", "1");
		failed(start(XuQiuDaTingActivityS2.class));
		SERVER.down = false;
		XuQiuDaTingActivityS2 a = start(XuQiuDaTingActivityS2.class);
		ListView lv = a.findViewById(R.id.nolist);
		// Once the four services have loaded, the server goes down again, so only the service
		// tap's request fails and its progress dialog must be dismissed.
		waitUntil(() -> lv.getCount() == 4);
		SERVER.down = true;
		lv.performItemClick(null, 1, 1);
		failed(a);
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
	}
}
