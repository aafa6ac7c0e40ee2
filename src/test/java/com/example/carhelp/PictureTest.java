/*
 * Covers three small screens. ImageActivity loads one picture from the stub image server,
 * ImageViewActivity pages through the shared UrlCommon.list, and ServiceActivity closes from its
 * back image.
 */
package com.example.carhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.example.carhelp.tools.UrlCommon;
import com.example.carhelp.welcome.ImageActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PictureTest extends AppTest {
	static Intent to(Class<?> c, String key, String value) {
		// Builds an explicit Intent with one String extra, so even the index is passed as a
		// String.
		return new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value);
	}

	@Test
	public void imageShowsThePicture() {
		ImageView v = start(ImageActivity.class, to(ImageActivity.class, "pic", SERVER.images() + "/img/u1a.png")).findViewById(R.id.image_1);
		// The wait passes only once a decoded bitmap is set whose width is 8, the pixel width of
		// the stub's picture.
		waitUntil(() -> ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 8);
	}

	@Test
	public void imageViewOpensAtIndex() {
		// ImageViewActivity reads its pictures from the static UrlCommon.list, so the list is
		// replaced before start. The index "2" must open on the third of the three.
		UrlCommon.list = new ArrayList<HashMap<String, Object>>();
		for (String p : new String[] { "c2a", "c2b", "c3a" }) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			m.put("image", SERVER.images() + "/img/" + p + ".png");
			UrlCommon.list.add(m);
		}
		ViewPager vp = start(ImageViewActivity.class, to(ImageViewActivity.class, "index", "2")).findViewById(R.id.vp);
		assertEquals(3, vp.getAdapter().getCount());
		assertEquals(2, vp.getCurrentItem());
	}

	@Test
	public void serviceBackCloses() {
		ServiceActivity a = start(ServiceActivity.class);
		a.findViewById(R.id.image_1).performClick();
		assertTrue(a.isFinishing());
	}
}
