/*
 * Tests the shop's me tab as shop 2 with role "1": the profile, the services editor, the
 * certification pictures, and how screens behave with empty or failed replies. row, open and go
 * chain screens together. Each click must start the expected class, and that same Intent starts
 * it, so extras travel as in the app. The saved reportNum decides whether editing is allowed: row
 * stores "0" and reportedShopMayNotEdit stores "1".
 */
package com.example.carhelp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.carhelp.Shop.*;
import com.example.carhelp.tools.SharedFileUtil;
import com.example.carhelp.tools.UrlCommon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import updateimg.Bimp;

/** The shop's me tab: profile, services, certification. */
public class ShopMeTest extends AppTest {
	/** Opens the me tab's row as the shop, then the screen it leads to. */
	static <T extends Activity> T row(int id, Class<T> c) {
		login("2", "1");
		new SharedFileUtil(RuntimeEnvironment.getApplication()).saveData("reportNum", "0");
		MeActivityS me = start(MeActivityS.class);
		assertTrue(shown(me).contains("测试2"));
		return open(me, id, c);
	}

	static <T extends Activity> T open(Activity a, int id, Class<T> c) {
		a.findViewById(id).performClick();
		return go(a, c);
	}

	static <T extends Activity> T go(Activity a, Class<T> c) {
		Intent i = next(a);
		// Fails on a wrong target before start runs the activity.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return start(c, i);
	}

	@Test
	public void profile() {
		WoDeZiLiaoActivityS p = row(R.id.tv_ziliao, WoDeZiLiaoActivityS.class);
		waitUntil(() -> shown(p).contains("京安汽修厂") && shown(p).contains("王师傅"));
		BianJiZiLiaoActivityS e = open(p, R.id.tv_bianji, BianJiZiLiaoActivityS.class);
		EditText name = e.findViewById(R.id.ed_name);
		waitUntil(() -> name.getText().toString().equals("京安汽修厂"));
		name.setText("京安汽修二厂");
		e.findViewById(R.id.tv_baocun).performClick();
		// Saving finishes the editor asynchronously. The edited name must then appear on a new
		// viewer loaded from the server.
		waitUntil(e::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		WoDeZiLiaoActivityS q = start(WoDeZiLiaoActivityS.class);
		waitUntil(() -> shown(q).contains("京安汽修二厂"));
	}

	@Test
	public void reportedShopMayNotEdit() {
		login("2", "1");
		new SharedFileUtil(RuntimeEnvironment.getApplication()).saveData("reportNum", "1");
		WoDeZiLiaoActivityS p = start(WoDeZiLiaoActivityS.class);
		waitUntil(() -> shown(p).contains("京安汽修厂"));
		p.findViewById(R.id.tv_bianji).performClick();
		assertEquals("对不起，您已被举报", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(p).getNextStartedActivity());
	}

	@Test
	public void services() {
		BianJiFuWuActivityS2 l = row(R.id.tv_fuwu, BianJiFuWuActivityS2.class);
		waitUntil(() -> shown(l).contains("维修保养\n轮胎服务"));
		BianJiFuWuActivityS e = open(l, R.id.tv_bianji, BianJiFuWuActivityS.class);
		GridView g = e.findViewById(R.id.noScrollgridview);
		waitUntil(() -> g.getChildCount() == 4);
		// ll_cy switches to another category. Its first service must show while the grid still
		// holds four cells.
		e.findViewById(R.id.ll_cy).performClick();
		waitUntil(() -> shown(e).contains("洗车美容") && g.getChildCount() == 4);
		// Item 0 is toggled once, item 3 three times and item 2 twice, so only items 0 and 3 end
		// up changed. The saved list then shows the first and fourth services and no longer the
		// old one.
		g.getChildAt(0).findViewById(R.id.check_1).performClick();
		g.getChildAt(3).findViewById(R.id.check_1).performClick();
		for (int k : new int[] { 2, 2, 3, 3 })
			g.getChildAt(k).findViewById(R.id.check_1).performClick();
		// Saving here returns to TabHostActivity on tab "four" and finishes the editor.
		e.findViewById(R.id.tv_bianji).performClick();
		Intent tab = next(e);
		assertEquals(TabHostActivity.class.getName(), tab.getComponent().getClassName());
		assertEquals("four", tab.getStringExtra("tabhost"));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(e.isFinishing());
		BianJiFuWuActivityS2 m = start(BianJiFuWuActivityS2.class);
		waitUntil(() -> shown(m).contains("洗车美容\n配件销售\n"));
		assertFalse(shown(m).contains("轮胎服务"));
	}

	@Test
	public void failedOrEmptyRepliesHideLoading() {
		// User id 99 is expected to have no records, so each screen must hide loading on an empty
		// reply. After that, with the server down, BianJiFuWuActivityS must show the failure.
		login("99", "1");
		for (Class<? extends Activity> c : new Class[] { WoDeZiLiaoActivityS.class, BianJiZiLiaoActivityS.class, BianJiRenZhengActivityS2.class }) {
			Activity a = start(c);
			waitUntil(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
		}
		SERVER.down = true;
		MapHomeTest.failed(start(BianJiFuWuActivityS.class));
	}

	static int width(Activity a, int id) {
		Object d = ((ImageView) a.findViewById(id)).getDrawable();
		// Returns 0 while no bitmap is set, so width checks can wait until downloads land.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	@Test
	public void certification() {
		// Bimp.tempSelectBitmap is static and carries over between tests, so it is emptied before
		// the editor's grid is counted.
		Bimp.tempSelectBitmap.clear();
		BianJiRenZhengActivityS2 s = row(R.id.tv_renzheng, BianJiRenZhengActivityS2.class);
		waitUntil(() -> width(s, R.id.image_1) == 8 && width(s, R.id.image_2) == 8);
		// image_2 opens the viewer at index "1", with both pictures placed in UrlCommon.list.
		Intent v = open(s, R.id.image_2, ImageViewActivity.class).getIntent();
		assertEquals("1", v.getStringExtra("index"));
		assertEquals(2, UrlCommon.list.size());
		// image_3 has no picture yet, so it only shows a toast and starts nothing.
		s.findViewById(R.id.image_3).performClick();
		assertEquals("暂无上传的图片", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivity());
		BianJiRenZhengActivityS e = open(s, R.id.tv_bianji, BianJiRenZhengActivityS.class);
		GridView g = e.findViewById(R.id.noScrollgridview);
		waitUntil(() -> g.getChildCount() == 3);
		// Tapping position 2, the last of the three cells, starts an ACTION_PICK.
		g.performItemClick(g.getChildAt(2), 2, 2);
		Intent pick = shadowOf(e).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 20x10 red PNG is registered under a content Uri and returned as the pick result. The
		// grid then grows to four cells and the third picture later shows width 20.
		Bitmap red = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/1");
		shadowOf(e.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(e).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		waitUntil(() -> g.getChildCount() == 4);
		e.findViewById(R.id.tv_baocun).performClick();
		BianJiRenZhengActivityS2 t = go(e, BianJiRenZhengActivityS2.class);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		int w1 = s.findViewById(R.id.image_1).getWidth(), w2 = s.findViewById(R.id.image_2).getWidth();
		waitUntil(() -> width(t, R.id.image_1) == w1 && width(t, R.id.image_2) == w2 && width(t, R.id.image_3) == 20);
		// After the upload, UrlCommon.list holds three pictures, one more than before.
		assertEquals(3, UrlCommon.list.size());
	}
}
