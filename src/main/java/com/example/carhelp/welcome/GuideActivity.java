/*
 * Shows a three-page swipeable introduction with a row of three dot indicators, and moves on to
 * the login screen when the "go" view on the last page is tapped. onCreate passes itself to
 * Destroy.addActivity and inflates the three page layouts. It wires the tap handler on the third
 * page and hands the pages to MyPagerAdapters in list order, so each list position is the page
 * index. MyOnPageChangeListener then swaps the dot drawables each time the pager reports a newly
 * selected page.
 */
package com.example.carhelp.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.carhelp.LoginActivity;
import com.example.carhelp.R;
import com.example.carhelp.adapter.MyPagerAdapters;
import com.example.carhelp.tools.Destroy;

import java.util.ArrayList;

public class GuideActivity extends Activity{


	private ViewPager mViewPager;
	/**
	 * Dot indicators for pages 0, 1 and 2, matched by index to the pages in the views list.
	 */
	private ImageView mPage0, mPage1, mPage2;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		Destroy.addActivity(this);
		
		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		mPage0 = (ImageView) findViewById(R.id.page0);
		mPage1 = (ImageView) findViewById(R.id.page1);
		mPage2 = (ImageView) findViewById(R.id.page2);
		// The listener fires only on a page change, so the dot for the starting page 0 is
		// highlighted here by hand.
		mPage0.setImageDrawable(getResources().getDrawable(R.drawable.img_dot_selected));

		LayoutInflater mLi = LayoutInflater.from(this);
		// Each page is inflated with no parent and later handed to the pager adapter as a plain
		// view.
		View view1 = mLi.inflate(R.layout.activity_guide1, null);
		View view2 = mLi.inflate(R.layout.activity_guide2, null);
		View view3 = mLi.inflate(R.layout.activity_guide3, null);
		TextView go=(TextView)view3.findViewById(R.id.go);
		// Only the last page has a way forward; pages one and two are left by swiping.
		go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(GuideActivity.this,LoginActivity.class);
				startActivity(intent);
				// Finishing removes the guide from the back stack, so Back on the login screen
				// does not return here.
				finish();
			}
		});

		// The add order fixes the page index: view1 is page 0 and pairs with mPage0, and view3
		// holding "go" is page 2.
		ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);

		MyPagerAdapters mPagerAdapter = new MyPagerAdapters(views, null);
		
		mViewPager.setAdapter(mPagerAdapter);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int p) {
			// p is the index of the new page; each case highlights one dot and resets the others,
			// e.g. swiping from page 0 to page 1 makes mPage1 selected and mPage0 and mPage2
			// plain.
			switch (p) {
			case 0:
				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.img_dot_selected));
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.img_dot));
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.img_dot));
				break;
			case 1:
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.img_dot_selected));
				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.img_dot));
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.img_dot));
				break;
			case 2:
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.img_dot_selected));
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.img_dot));
				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.img_dot));
				break;
			case 3:
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.img_dot));
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.img_dot));
				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.img_dot));
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Creates count dots with ids 0 to count-1, each 20 by 10 with 5 pixels of padding on either
	 * side. It appends each dot to viewgroup and returns them in the order added. The first dot
	 * gets img_dot and every later one img_dot_selected.
	 */
	public ImageView[] setGalleryIndex(LinearLayout viewgroup, int count) {

		ImageView[] images = new ImageView[count];

		for (int i = 0; i < images.length; i++) {
			ImageView newimage = new ImageView(this);
			newimage.setId(i);
			newimage.setLayoutParams(new Gallery.LayoutParams(20, 10));
			newimage.setPadding(5, 0, 5, 0);
			images[i] = newimage;
			if (i == 0) {
				images[i].setImageResource(R.drawable.img_dot);
			} else {
				images[i].setImageResource(R.drawable.img_dot_selected);
			}
			viewgroup.addView(images[i]);
		}
		return images;
	}
	
}
