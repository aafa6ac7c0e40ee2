/*
 * Checks that TabHostActivity builds four tab indicators whose icons depend on the logged-in role
 * and the chosen tab. It also checks that the activity shows the matching content screen. A shadow
 * moves each indicator into the TabWidget so the test can read the indicators by index.
 */
package com.example.carhelp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.example.carhelp.Shop.XuQiuDaTingActivityS2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

@Config(shadows = TabHostTest.Tabs.class)
public class TabHostTest extends AppTest {
	/** Robolectric's TabHost keeps the indicators out of the TabWidget, where Android puts them. */
	@Implements(TabHost.class)
	public static class Tabs extends ShadowTabHost {
		@Implementation
		protected void addTab(TabHost.TabSpec spec) {
			super.addTab(spec);
			View v = shadowOf(spec).getIndicatorAsView();
			((TabHost) v.getParent()).removeView(v);
			// The indicator is detached from the TabHost just above because Android's addView
			// throws for a view that still has a parent.
			getTabWidget().addView(v);
		}
	}

	static void tabs(String role, String tab, Class<?> shown, int... res) {
		login(role.equals("0") ? "1" : "2", role);
		TabHostActivity a = start(TabHostActivity.class, new Intent(RuntimeEnvironment.getApplication(), TabHostActivity.class).putExtra("tabhost", tab));
		TabWidget w = a.getTabHost().getTabWidget();
		// res holds the expected drawable of each of the four icons, left to right.
		assertEquals(4, w.getChildCount());
		for (int i = 0; i < 4; i++)
			assertEquals(res[i], shadowOf(((ImageView) w.getChildAt(i).findViewById(R.id.tb_img)).getDrawable()).getCreatedFromResId());
		// The current tab's content is an intent, and its target class must be the expected
		// screen.
		assertEquals(shown.getName(), shadowOf(shadowOf(a.getTabHost()).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
	}

	@Test
	public void userTabsMarkTheChosenOne() {
		// Tab "three" is chosen here, so only the third icon is expected in its _on drawable.
		tabs("0", "three", MessageActivity.class, R.drawable.base_btn1, R.drawable.base_btn2, R.drawable.base_btn3_on, R.drawable.base_btn4);
	}

	@Test
	public void shopTabsStartWithDemandHall() {
		// For a shop the first icon is a different drawable, and no icon uses an _on drawable even
		// though tab "one" is chosen.
		tabs("1", "one", XuQiuDaTingActivityS2.class, R.drawable.xqdt1, R.drawable.base_btn2, R.drawable.base_btn3, R.drawable.base_btn4);
	}
}
