/*
 * End-to-end grab flow against the stub server. A user publishes a demand, a shop sees it in its
 * messages, opens and grabs it, and replies with a price; the user's detail view then shows the
 * shop. The helpers demand and grab log in as shop 3, open the demand screen and press grab,
 * returning the intent that grab starts. Further tests check which reply screen each kind opens
 * and how the detail screen behaves on server failure or a deleted demand.
 */
package com.example.carhelp;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.carhelp.Shop.QDHuiFuActivityS;
import com.example.carhelp.Shop.QDHuiFuActivityS2;
import com.example.carhelp.Shop.QDHuiFuActivityS3;
import com.example.carhelp.Shop.XuQiuXiangQingActivityS;
import com.example.carhelp.tools.HttpHelper;
import com.example.carhelp.tools.UrlCommon;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GrabTest extends AppTest {
	/**
	 * Logs in as shop user 3 with role 1 and opens the detail of the given demand from user 1;
	 * extras are read as alternating key and value.
	 */
	private static XuQiuXiangQingActivityS demand(String id, String... extras) {
		login("3", "1");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), XuQiuXiangQingActivityS.class)
				.putExtra("id", id).putExtra("userid", "1");
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return start(XuQiuXiangQingActivityS.class, i);
	}

	private static Intent grab(XuQiuXiangQingActivityS a) {
		TextView type = a.findViewById(R.id.tv_type);
		// Waits until the detail has loaded, shown by the type text being set, before pressing
		// grab, which should close the screen.
		waitUntil(() -> type.getText().length() > 0);
		a.findViewById(R.id.btn_1).performClick();
		assertTrue(a.isFinishing());
		return next(a);
	}

	@Test
	public void publishedDemandGrabbedAndReplyReachesUser() {
		login("1", "0");
		Intent p = new Intent(RuntimeEnvironment.getApplication(), FaBuXuQiu2Activity.class).putExtra("lat", 39.91)
				.putExtra("lng", 116.39).putExtra("type", "3").putExtra("name", "货运物流").putExtra("carid", "2")
				.putExtra("carType", "1").putExtra("address", "北京市西城区");
		FaBuXuQiu2Activity f = start(FaBuXuQiu2Activity.class, p);
		((EditText) f.findViewById(R.id.ed_title)).setText("整车运货");
		((EditText) f.findViewById(R.id.ed_content)).setText("明天到天津");
		f.findViewById(R.id.btn_1).performClick();
		// The new demand's id is taken from the intent the publish screen starts.
		String id = next(f).getStringExtra("id");
		// Switches to the shop account, whose message list should now show the demand.
		login("3", "1");
		MessageActivity m = start(MessageActivity.class);
		waitUntil(() -> shown(m).contains("整车运货\n明天到天津"));
		((ListView) m.findViewById(R.id.lv)).performItemClick(null, 0, 0);
		XuQiuXiangQingActivityS d = start(XuQiuXiangQingActivityS.class, next(m));
		waitUntil(() -> shown(d).contains("商用车/轻型货车-物流类/货运物流"));
		assertTrue(shown(d).contains("北京市西城区"));
		Intent r = grab(d);
		assertEquals(QDHuiFuActivityS.class.getName(), r.getComponent().getClassName());
		assertEquals(id, r.getStringExtra("id"));
		assertEquals("3", r.getStringExtra("service"));
		// Opens the logistics reply screen with the grab intent, so the reply carries this
		// demand's id and service 3.
		QDHuiFuActivityS2 h = start(QDHuiFuActivityS.class, r);
		h.findViewById(R.id.btn_huifu).performClick();
		// An empty price is refused with a toast, before any request is made.
		assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
		((EditText) h.findViewById(R.id.ed_price)).setText("800");
		h.findViewById(R.id.btn_huifu).performClick();
		// The success toast and the screen closing both follow from errorCode "1".
		waitUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()) && h.isFinishing());
		// Back as the publishing user, whose grab detail should now list the replying shop.
		login("1", "0");
		QiangDanXiangQing2 q = start(QiangDanXiangQing2.class,
				new Intent(RuntimeEnvironment.getApplication(), QiangDanXiangQing2.class).putExtra("id", id));
		waitUntil(() -> shown(q).contains("顺达物流"));
	}

	@Test
	public void grabRoutesReplyFormByKind() throws Exception {
		// Each row gives carmodelId, optionId and the expected reply screen, and the optionId
		// returns as the service extra; for example, model 2 with option 3 opens the logistics
		// screen.
		String[][] kinds = { { "1", "1", QDHuiFuActivityS2.class.getName() }, { "3", "4", QDHuiFuActivityS3.class.getName() },
				{ "5", "5", QDHuiFuActivityS2.class.getName() }, { "2", "3", QDHuiFuActivityS.class.getName() } };
		for (String[] k : kinds) {
			Map<String, String> m = new HashMap<>();
			m.put("userid", "1");
			m.put("carmodelId", k[0]);
			m.put("optionId", k[1]);
			// Publishes directly through HttpHelper and reads the new id from the JSON response.
			String id = new JSONObject(HttpHelper.post(UrlCommon.FaBuXuQiu, m)).getString("id");
			Intent i = grab(demand(id));
			// The model id is used as the assertion message, so a failure names the row.
			assertEquals(k[0], k[2], i.getComponent().getClassName());
			assertEquals(k[1], i.getStringExtra("service"));
			assertEquals("1", i.getStringExtra("userid"));
		}
	}

	@Test
	public void failedDetailHidesLoading() {
		// The stub server refuses requests, so the detail load fails and the overlay must still
		// hide.
		SERVER.down = true;
		XuQiuXiangQingActivityS a = demand("1");
		waitUntil(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
	}

	@Test
	public void deletedDemandClosesWithNotice() {
		// Id 999 is unknown to the server; the test expects the user extra to hide grab at once
		// and the screen to close with the deletion notice.
		XuQiuXiangQingActivityS a = demand("999", "user", "1");
		assertEquals(View.GONE, a.findViewById(R.id.btn_1).getVisibility());
		waitUntil(a::isFinishing);
		assertEquals("用户需求已删除", ShadowToast.getTextOfLatestToast());
	}
}
