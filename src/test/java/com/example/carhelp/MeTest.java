/*
 * Checks the user's me tab and the screens behind it: the profile viewer and editor, and the
 * collection list. The profile test walks from MeActivity through WoDeZiLiaoActivity to
 * BianJiZiLiaoActivity and back after saving, starting each screen from the Intent the previous
 * one fired. The collection tests insert favourites on the stub server through its private add
 * method before logging in, so the list has them when it starts.
 */
package com.example.carhelp;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.carhelp.stub.CarmarketServer;
import com.example.carhelp.tools.SharedFileUtil;
import com.example.carhelp.welcome.ImageActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MeTest extends AppTest {
	/**
	 * Compares only the target class of an explicit Intent. An Intent without a component would
	 * throw here.
	 */
	private static void opens(Intent i, Class<?> c) {
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	@Test
	public void profileShownAndEditedBack() {
		login("1", "0");
		MeActivity me = start(MeActivity.class);
		assertTrue(shown(me).contains("测试1"));
		me.findViewById(R.id.tv_shoucang).performClick();
		opens(next(me), CollectionActivity.class);
		me.findViewById(R.id.tv_shezhi).performClick();
		opens(next(me), SettingActivity.class);
		me.findViewById(R.id.tv_ziliao).performClick();
		WoDeZiLiaoActivity z = start(WoDeZiLiaoActivity.class, next(me));
		waitUntil(() -> shown(z).contains("张先生"));
		for (String t : new String[] { "13800000000", "10001", "zhang@example.com", "北京市东城区", "男" })
			assertTrue(t, shown(z).contains(t));
		z.findViewById(R.id.image_jiashiben).performClick();
		Intent i = next(z);
		opens(i, ImageActivity.class);
		assertTrue(i.getStringExtra("pic").endsWith("/img/u1b.png"));
		z.findViewById(R.id.tv_bianji).performClick();
		BianJiZiLiaoActivity b = start(BianJiZiLiaoActivity.class, next(z));
		// Opening the editor finishes the viewer, and saving starts a new viewer, so z2 is a
		// separate activity that must show the edited name.
		assertTrue(z.isFinishing());
		EditText name = b.findViewById(R.id.ed_name);
		waitUntil(() -> "张先生".equals(name.getText().toString()));
		name.setText("李先生");
		b.findViewById(R.id.tv_baocun).performClick();
		WoDeZiLiaoActivity z2 = start(WoDeZiLiaoActivity.class, next(b));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> shown(z2).contains("李先生"));
	}

	@Test
	public void collectionsPagedOpenedAndRemoved() throws Exception {
		Method add = CarmarketServer.class.getDeclaredMethod("add", String.class, String[].class);
		add.setAccessible(true);
		// Eleven favourites for user 1 cycle through shop ids 2, 3 and 4 using k % 3: k=0 gives 2,
		// k=1 gives 3, and k=10 gives 3.
		for (int k = 0; k < 11; k++) add.invoke(SERVER, "coll", new String[] { "userid", "1", "shopid", "" + (2 + k % 3) });
		login("1", "0");
		CollectionActivity a = start(CollectionActivity.class);
		ListView lv = a.findViewById(R.id.lstv);
		// Twelve rows for eleven favourites. Positions 0 and 11 are not enabled, as the next
		// assertion requires, which leaves ten favourites on the first page.
		waitUntil(() -> lv.getAdapter().getCount() == 12);
		assertFalse(lv.getAdapter().isEnabled(0) || lv.getAdapter().isEnabled(11));
		// Position 2 is the second favourite row, and the expected shopId "3" matches the second
		// insert (k=1).
		lv.performItemClick(null, 2, 0);
		Intent i = next(a);
		opens(i, ShangJiaXinXiActivity.class);
		assertEquals("3", i.getStringExtra("shopId"));
		// The footer row's first child loads more. Clicking it adds the eleventh favourite, for 13
		// rows, and hides the footer.
		View footer = ((ViewGroup) lv.getAdapter().getView(11, null, lv)).getChildAt(0);
		footer.performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 13);
		assertEquals(View.GONE, footer.getVisibility());
		// A downward drag of 490 pixels, sent as down, move and up, refreshes the list back to its
		// first page of 12 rows with the footer visible again.
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 500, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 500, 0));
		waitUntil(() -> lv.getAdapter().getCount() == 12 && footer.getVisibility() == View.VISIBLE);
		assertEquals("京安汽修厂", name(lv, 1));
		// Un-favouriting the first row keeps the count at 12 because the next favourite fills the
		// page, and row 1 then names a different shop.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.image_collect).performClick();
		waitUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()) && lv.getAdapter().getCount() == 12);
		assertEquals("顺达物流", name(lv, 1));
	}

	@Test
	public void collectionWithoutSavedPlace() throws Exception {
		Method add = CarmarketServer.class.getDeclaredMethod("add", String.class, String[].class);
		add.setAccessible(true);
		add.invoke(SERVER, "coll", new String[] { "userid", "1", "shopid", "2" });
		login("1", "0");
		// An empty saved latitude checks that the list still loads without a usable position. One
		// favourite gives 3 rows.
		new SharedFileUtil(RuntimeEnvironment.getApplication()).saveData("latitude", "");
		CollectionActivity a = start(CollectionActivity.class);
		ListView lv = a.findViewById(R.id.lstv);
		waitUntil(() -> lv.getAdapter().getCount() == 3);
		assertEquals("京安汽修厂", name(lv, 1));
	}

	private static String name(ListView lv, int pos) {
		// Builds a fresh row view on each call instead of reading a laid-out child.
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(R.id.tv_name)).getText().toString();
	}
}
