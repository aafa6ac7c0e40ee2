/*
 * Checks the guide: it has three pages, the dot indicator follows the current page, and the go
 * button opens login and finishes the guide.
 */
package com.example.carhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.example.carhelp.welcome.GuideActivity;

import org.junit.Test;

public class GuideTest extends AppTest {
	/**
	 * Asserts that only the dot at the selected index uses the selected drawable, comparing by the
	 * resource the drawable was created from.
	 */
	static void dots(Activity a, int selected) {
		int[] ids = { R.id.page0, R.id.page1, R.id.page2 };
		for (int i = 0; i < 3; i++)
			assertEquals(i == selected ? R.drawable.img_dot_selected : R.drawable.img_dot,
					shadowOf(((ImageView) a.findViewById(ids[i])).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void threePagesThenGoOpensLogin() {
		GuideActivity a = start(GuideActivity.class);
		ViewPager vp = a.findViewById(R.id.whatsnew_viewpager);
		assertEquals(3, vp.getAdapter().getCount());
		dots(a, 0);
		// Dots are checked right after setCurrentItem, so the indicator must update synchronously.
		vp.setCurrentItem(1);
		dots(a, 1);
		vp.setCurrentItem(2);
		dots(a, 2);
		a.findViewById(R.id.go).performClick();
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
