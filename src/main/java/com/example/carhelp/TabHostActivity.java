/*
 * Builds a four-tab bottom bar whose pages and icons depend on the role string kept in
 * SharedFileUtil: role "0" and role "1" get different first and last pages. onCreate fills the
 * per-tab arrays, adds one tab per label, picks a starting tab from the "tabhost" extra, then
 * calls updateTab. The tab-change listener calls updateTab again after every switch to swap icons
 * and backgrounds between the selected tab and the rest.
 */
package com.example.carhelp;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.carhelp.Shop.MeActivityS;
import com.example.carhelp.Shop.XuQiuDaTingActivityS2;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.SharedFileUtil;

public class TabHostActivity extends TabActivity {

	private TabHost.TabSpec tabSpec1;
	private TabHost.TabSpec tabSpec2;
	private TabHost.TabSpec tabSpec3;
	private TabHost.TabSpec tabSpec4;

	/**
	 * Index i in this array, tabImagesOn, tabImages and tabClasses all describe the same tab, and
	 * each label is also used as that tab's tag.
	 */
	private String tabMenu[] = { "首页", "发现", "消息", "我的" };
	
	int tabImagesOn[] = new int[4];

	int tabImages[] = new int[4];

	private Intent intent1;
	private Intent intent2;
	private Intent intent3;
	private Intent intent4;
	
	/**
	 * These initializers copy the field values while they are still null, so every slot starts
	 * null and is filled by the loop in onCreate.
	 */
	private Intent intents[] = { intent1, intent2, intent3, intent4 };
	private TabHost.TabSpec tabSpecs[] = { tabSpec1, tabSpec2, tabSpec3,
			tabSpec4 };

	Class<?> tabClasses[] = new Class<?>[4];
	
	private TabHost tabHost = null;

	/**
	 * Holds the "tabhost" extra, which can be null; in that case no tab is selected explicitly.
	 */
	String tags = "";

	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		setContentView(R.layout.tabhostmenu);
		Destroy.addActivity(this);
		tabHost = this.getTabHost();
		tags = this.getIntent().getStringExtra("tabhost");
		
		SharedFileUtil users = new SharedFileUtil(TabHostActivity.this);
		String role = users.getData("role", "");
		
		// Only these two branches fill the icon and class arrays, so the loop below relies on role
		// being "0" or "1".
		if("0".equals(role)){
			tabImagesOn[0]=R.drawable.base_btn1_on;
			tabImagesOn[1]=R.drawable.base_btn2_on;
			tabImagesOn[2]=R.drawable.base_btn3_on;
			tabImagesOn[3]=R.drawable.base_btn4_on;

			tabImages[0]=R.drawable.base_btn1;
			tabImages[1]=R.drawable.base_btn2;
			tabImages[2]=R.drawable.base_btn3;
			tabImages[3]=R.drawable.base_btn4;
			
			tabClasses[0] =FaBuXuQiuActivity.class;
			tabClasses[1] =FaXianMainActivity.class;
			tabClasses[2] =MessageActivity.class;
			tabClasses[3] =  MeActivity.class;
			
		}else if("1".equals(role)){
			tabImagesOn[0]=R.drawable.xqdt1;
			tabImagesOn[1]=R.drawable.base_btn2_on;
			tabImagesOn[2]=R.drawable.base_btn3_on;
			tabImagesOn[3]=R.drawable.base_btn4_on;
			
			tabImages[0]=R.drawable.wxqdt1;
			tabImages[1]=R.drawable.base_btn2;
			tabImages[2]=R.drawable.base_btn3;
			tabImages[3]=R.drawable.base_btn4;
			
			tabClasses[0] = XuQiuDaTingActivityS2.class;
			tabClasses[1] = FaXianMainActivity.class;
			tabClasses[2] = MessageActivity.class;
			tabClasses[3] = MeActivityS.class;
		}
		
		tabHost = this.getTabHost();
		for (int i = 0; i < tabMenu.length; i++) {

			intents[i] = new Intent();
			intents[i].setClass(this, tabClasses[i]);
			tabSpecs[i] = tabHost.newTabSpec(tabMenu[i]);
			// Every indicator starts with its selected icon; updateTab then resets the unselected
			// ones.
			tabSpecs[i].setIndicator(createTabView(i));
			tabSpecs[i].setContent(intents[i]);
			tabHost.addTab(tabSpecs[i]);

		}
		// Maps "one" through "four" onto tabs 0 to 3; null or any other value leaves the tab that
		// TabHost already shows.
		if (("one").equals(tags)) {
			tabHost.setCurrentTabByTag(tabMenu[0]);
		} else if (("two").equals(tags)) {
			tabHost.setCurrentTabByTag(tabMenu[1]);
		} else if (("three").equals(tags)) {
			tabHost.setCurrentTabByTag(tabMenu[2]);
		} else if (("four").equals(tags)) {
			tabHost.setCurrentTabByTag(tabMenu[3]);
		}
		
		// Needed once here because the listener is attached afterwards and only fires on later
		// changes.
		updateTab(tabHost);
		tabHost.setOnTabChangedListener(new OnTabChangedListener());
	}

	private View createTabView(int number) {

		View view = LayoutInflater.from(this).inflate(R.layout.tab_indicator,
				null);
		ImageView tb_img = (ImageView) view.findViewById(R.id.tb_img);
		tb_img.setImageResource(tabImagesOn[number]);
		((TextView) view.findViewById(R.id.tb_text)).setText(tabMenu[number]);

		return view;
	}

	/**
	 * Repaints every indicator: the current tab gets its on icon and a white background, and each
	 * other tab gets its plain icon and the other colour. Widget child indices are assumed to
	 * match the array indices, which holds because the tabs are added in array order.
	 */
	public void updateTab(TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			ImageView tb_img = (ImageView) view.findViewById(R.id.tb_img);

			LinearLayout myItemLayout = (LinearLayout) view
					.findViewById(R.id.myItemLayout);
			if (tabHost.getCurrentTab() == i) {

				tb_img.setImageResource(tabImagesOn[i]);
				myItemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				tb_img.setImageResource(tabImages[i]);
				myItemLayout.setBackgroundColor(Color.parseColor("#ff6422"));
			}
		}
	}

	class OnTabChangedListener implements TabHost.OnTabChangeListener {

		@Override
		public void onTabChanged(String tabId) {

			// Runs after the switch, so updateTab sees the new current tab.
			tabHost.setCurrentTabByTag(tabId);
			updateTab(tabHost);
		}
	}
}
