/*
 * Exercises MessageActivity for both roles. A user's tap on the first message opens
 * QiangDanXiangQing2 and a shop's tap opens XuQiuXiangQingActivityS. tapFirst logs in, waits for
 * the expected entry text and returns the Intent the tap started.
 */
package com.example.carhelp;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.carhelp.Shop.XuQiuXiangQingActivityS;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MessageTest extends AppTest {
	private static Intent tapFirst(String userid, String role, String text) {
		login(userid, role);
		MessageActivity a = start(MessageActivity.class);
		// The text joins two lines with "\n", which pins down the content of the row at position 0
		// before it is tapped.
		waitUntil(() -> shown(a).contains(text));
		ListView lv = a.findViewById(R.id.lv);
		lv.performItemClick(null, 0, 0);
		return next(a);
	}

	@Test
	public void userOpensRepliesReportsAndOpensShop() {
		Intent i = tapFirst("1", "0", "货车刹车异响\n已有1家商家回复");
		assertEquals(QiangDanXiangQing2.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("id"));
		assertEquals("1", i.getStringExtra("qid"));
		QiangDanXiangQing2 q = start(QiangDanXiangQing2.class, i);
		waitUntil(() -> shown(q).contains("京安汽修厂\n成交数:\t1\n0.7km"));
		ListView lv = q.findViewById(R.id.lstv);
		View row = lv.getAdapter().getView(1, null, lv);
		row.findViewById(R.id.image_comment).performClick();
		i = next(q);
		assertEquals(ShangJiaXinXiActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("shopId"));
		assertEquals("1", i.getStringExtra("over"));
		row.findViewById(R.id.image_jubao).performClick();
		// The toast and the count of 2 must hold together, so the wait ends only after the list
		// has reloaded following the report.
		waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()) && lv.getAdapter().getCount() == 2);
	}

	@Test
	public void shopOpensDemandItServes() {
		Intent i = tapFirst("2", "1", "货车刹车异响\n刹车时有异响，需要检修。");
		assertEquals(XuQiuXiangQingActivityS.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("id"));
		assertEquals("1", i.getStringExtra("userid"));
	}
}
