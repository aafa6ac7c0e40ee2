/*
 * Tests ShangJiaXinXiActivity, the page of shop 2 opened by user 1: details, pictures and
 * comments, favouriting, calling, navigation and posting a graded comment. shop builds the Intent
 * with shopId "2", and open starts it and waits for the shop name so later checks see loaded data.
 * Extras such as mapJoin and over are added on top.
 */
package com.example.carhelp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.carhelp.tools.HttpHelper;
import com.example.carhelp.tools.UrlCommon;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopPageTest extends AppTest {
	private static Intent shop() {
		login("1", "0");
		// The Intent is only built, not started, so tests can add extras before open.
		return new Intent(RuntimeEnvironment.getApplication(), ShangJiaXinXiActivity.class).putExtra("shopId", "2");
	}

	private static ShangJiaXinXiActivity open(Intent i) {
		ShangJiaXinXiActivity a = start(ShangJiaXinXiActivity.class, i);
		waitUntil(() -> shown(a).contains("京安汽修厂"));
		return a;
	}

	private static void toast(String s) {
		// Waits instead of asserting because toasts from request callbacks arrive later.
		waitUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void showsShopPicturesAndComments() {
		ShangJiaXinXiActivity a = open(shop());
		String s = shown(a);
		// The phone shows masked on screen, while the dial Intent below carries the full number.
		for (String t : new String[] { "139****0001", "东直门大街1号", "二十年经验", "维修保养", "轮胎服务", "服务很好", "好" })
			assertTrue(t, s.contains(t));
		ViewGroup pics = a.findViewById(R.id.mRadioGroup_content);
		assertEquals(2, pics.getChildCount());
		// Tapping the second picture opens the viewer at index "1" with both pictures in
		// UrlCommon.list.
		pics.getChildAt(1).performClick();
		Intent i = next(a);
		assertEquals(ImageViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("index"));
		assertEquals(2, UrlCommon.list.size());
		a.findViewById(R.id.image_phone).performClick();
		assertEquals("tel:13900000001", next(a).getDataString());
		a.findViewById(R.id.image_scomment).performClick();
		// Without the over extra the comment form stays hidden. gradedCommentListedPagedByGrade
		// sets over to "1" and sees it shown.
		assertEquals(View.GONE, a.findViewById(R.id.re_comment2).getVisibility());
		ListView lv = a.findViewById(R.id.nolist);
		lv.performItemClick(null, 0, 0);
		assertEquals(CommentActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void collectsOnce() {
		ShangJiaXinXiActivity a = open(shop());
		View c = a.findViewById(R.id.image_collection);
		c.performClick();
		toast("收藏成功");
		c.performClick();
		toast("您已收藏过该商家");
		// A second favourite attempt is refused, and a newly opened page hides the favourite
		// button for a shop already saved.
		assertEquals(View.GONE, open(shop()).findViewById(R.id.image_collection).getVisibility());
	}

	@Test
	public void callFromMapShowsNoticeFirst() {
		// With mapJoin 1 the phone image shows a popup first instead of dialling. Only the popup's
		// tel button starts ACTION_CALL.
		ShangJiaXinXiActivity a = open(shop().putExtra("mapJoin", 1));
		a.findViewById(R.id.image_phone).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(texts(p.getContentView()).contains("请先【发布需求】"));
		p.getContentView().findViewById(R.id.popupwindow_tel).performClick();
		Intent i = next(a);
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals("tel:13900000001", i.getDataString());
	}

	@Test
	public void navigatesWithMapAppOrOffersIt() {
		ShangJiaXinXiActivity a = open(shop());
		a.findViewById(R.id.image_luxian).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Without the map app, a dialog offers it and the positive button starts ACTION_VIEW. Once
		// a package with that name is registered in the shadow package manager, the same click
		// starts navigation aimed at it.
		assertTrue(shadowOf(d).getMessage().toString().contains("没有安装高德地图"));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Intent.ACTION_VIEW, next(a).getAction());
		PackageInfo p = new PackageInfo();
		p.packageName = "com.autonavi.minimap";
		shadowOf(a.getPackageManager()).installPackage(p);
		a.findViewById(R.id.image_luxian).performClick();
		Intent i = next(a);
		assertEquals("com.autonavi.minimap", i.getPackage());
		assertTrue(i.getDataString(), i.getDataString().startsWith("androidamap://navi?"));
	}

	@Test
	public void gradedCommentListedPagedByGrade() throws Exception {
		Map<String, String> m = new HashMap<>();
		m.put("userid", "1");
		m.put("shopid", "2");
		m.put("level", "2");
		m.put("com", "还行");
		// Ten grade-2 comments are posted straight through HttpHelper before the page opens, so
		// the list holds more than one page.
		for (int k = 0; k < 10; k++) HttpHelper.post(UrlCommon.AddComment, m);
		ShangJiaXinXiActivity a = open(shop().putExtra("over", "1"));
		a.findViewById(R.id.image_scomment).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.re_comment2).getVisibility());
		// btn_1 and ed_1 are read as fields of the activity. An empty comment is refused first.
		a.btn_1.performClick();
		toast("评论内容不能为空");
		a.findViewById(R.id.ig_5).performClick();
		a.ed_1.setText("太慢了");
		a.btn_1.performClick();
		toast("评论成功");
		CommentActivity c = start(CommentActivity.class, next(a));
		ListView lv = c.findViewById(R.id.lstv);
		// Twelve rows: rows() drops the first and last. The new comment must come first, followed
		// by grade-2 comments and no grade from the older comment. The footer click then adds two
		// rows, the last being the shop's existing comment.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 12);
		String s = rows(lv);
		assertTrue(s, s.startsWith("差\n") && s.contains("太慢了") && s.contains("一般\n") && !s.contains("好\n"));
		((ViewGroup) lv.getAdapter().getView(11, null, lv)).getChildAt(0).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 14);
		assertTrue(rows(lv).endsWith("好\n2024-05-01 10:00:00\n服务很好，价格公道。\n"));
	}

	/**
	 * Skips the first and last adapter rows and joins the texts of each row between them.
	 */
	private static String rows(ListView lv) {
		StringBuilder b = new StringBuilder();
		for (int k = 1; k < lv.getAdapter().getCount() - 1; k++) b.append(texts(lv.getAdapter().getView(k, null, lv)));
		return b.toString();
	}
}
