/*
 * Walks the demand-publishing flow in order. FaBuXuQiuActivity picks a car model and a service,
 * and SelectMapActivity picks a place. FaBuXuQiu2Activity takes a title and content, and
 * FaBuXiangqingActivity shows what was saved. Each screen starts from the Intent the previous one
 * fired, so extras such as the address carry through.
 */
package com.example.carhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PublishDemandTest extends AppTest {
	/** How many car models the spinner offers, and the first. */
	static String models(Spinner s) {
		// Count and first item are joined with no separator, so 3 models give "3" followed by the
		// first model's name. A null adapter gives "".
		return s.getAdapter() == null ? "" : s.getAdapter().getCount() + s.getAdapter().getItem(0).toString();
	}

	@Test
	public void publish() {
		login("1", "0");
		FaBuXuQiuActivity f = start(FaBuXuQiuActivity.class);
		Spinner sp = f.findViewById(R.id.spr_1);
		ListView lv = f.findViewById(R.id.lv_service);
		waitUntil(() -> models(sp).equals("3重型货车-维修类") && lv.getCount() == 4);
		// btn_2 switches category, which reloads both the spinner and the four services.
		f.findViewById(R.id.btn_2).performClick();
		waitUntil(() -> models(sp).equals("3家用轿车-维修类") && lv.getCount() == 4);
		sp.setSelection(2);
		// Selecting position 2 sets carid to 6 asynchronously, hence the wait. The detail screen
		// later shows this model's type.
		waitUntil(() -> f.carid == 6);
		lv.performItemClick(null, 3, 3);
		Intent i = next(f);
		assertEquals("配件销售", i.getStringExtra("name"));

		SelectMapActivity s0 = start(SelectMapActivity.class, i);
		// Pressing select without tapping the map returns the current position, within 0.01 of
		// 39.894, 116.394.
		s0.findViewById(R.id.tv_select).performClick();
		Intent here = next(s0);
		assertEquals(39.894, here.getDoubleExtra("lat", 0), 0.01);
		assertEquals(116.394, here.getDoubleExtra("lng", 0), 0.01);
		// A second SelectMapActivity from the same Intent gives an untouched screen for the tap.
		SelectMapActivity s = start(SelectMapActivity.class, i);
		View map = s.findViewById(R.id.bmapView);
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at (160, 200) form a tap. Idling the main looper for a
		// second lets delayed callbacks run before the address toast is awaited.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 200, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		String address = ShadowToast.getTextOfLatestToast().toString();
		// The toast text is the chosen address, and it must reach the next Intent and the address
		// field unchanged.
		assertTrue(address, address.startsWith("纬度39.89"));
		s.findViewById(R.id.tv_select).performClick();
		i = next(s);
		assertEquals(address, i.getStringExtra("address"));

		FaBuXuQiu2Activity f2 = start(FaBuXuQiu2Activity.class, i);
		assertEquals(address, ((EditText) f2.findViewById(R.id.ed_address)).getText().toString());
		EditText title = f2.findViewById(R.id.ed_title), content = f2.findViewById(R.id.ed_content);
		title.setText("需要刹车片");
		// A title without content is refused, and so is content without a title. The toast is
		// reset between the two so the second check sees a new toast. Neither case starts an
		// activity or leaves loading shown.
		f2.findViewById(R.id.btn_1).performClick();
		assertEquals("请输入标题和内容", ShadowToast.getTextOfLatestToast());
		title.setText("");
		content.setText("前轮刹车片两片");
		ShadowToast.reset();
		f2.findViewById(R.id.btn_1).performClick();
		assertEquals("请输入标题和内容", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, f2.findViewById(R.id.loading).getVisibility());
		assertNull(shadowOf(f2).getNextStartedActivity());
		title.setText("需要刹车片");
		f2.findViewById(R.id.btn_1).performClick();
		i = next(f2);

		FaBuXiangqingActivity d = start(FaBuXiangqingActivity.class, i);
		TextView tt = d.findViewById(R.id.tv_title);
		waitUntil(() -> tt.getText().length() > 0);
		assertEquals("需要刹车片", tt.getText().toString());
		assertEquals("前轮刹车片两片", ((TextView) d.findViewById(R.id.tv_detils)).getText().toString());
		assertEquals(address, ((TextView) d.findViewById(R.id.tv_address)).getText().toString());
		assertEquals("商务客车-汽配类", ((TextView) d.findViewById(R.id.tv_type)).getText().toString());
	}
}
