/*
 * Swipeable pager over the images held in the static UrlCommon.list, opened at the page named by
 * the "index" extra.
 */
package com.example.carhelp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.example.carhelp.adapter.MyPagerAdapters;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.Options;
import com.example.carhelp.tools.UrlCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageViewActivity extends Activity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = Options.getListOptions(R.drawable.shopzwf);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageview);
		Destroy.addActivity(this);
		ArrayList<View> views = new ArrayList<View>();
		// One ImageView is built per entry in list order, so page n shows entry n. Each map must
		// hold an "image" URL.
		for (HashMap<String, Object> map : UrlCommon.list) {
			ImageView image = new ImageView(this);
			imageLoader.displayImage(map.get("image").toString(), image, options);
			views.add(image);
		}
		ViewPager vp = (ViewPager) findViewById(R.id.vp);
		vp.setAdapter(new MyPagerAdapters(views, null));
		// The index arrives as text; for example, "2" opens the third image.
		vp.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("index")));
	}
}
