/*
 * Merchant "me" screen. On creation it shows the saved username and routes clicks from four rows
 * through one onClick. Each row opens its own screen, and the settings row falls through to the
 * default target.
 */
package com.example.carhelp.Shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.carhelp.R;
import com.example.carhelp.SettingActivity;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.SharedFileUtil;

/**
 * 商家“我的”页
 */
public class MeActivityS extends Activity implements View.OnClickListener {
	TextView tv_username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_s_me);
		// Registering with Destroy lets a later exit finish this screen along with the others.
		Destroy.addActivity(this);
		tv_username = (TextView) findViewById(R.id.tv_username);
		// An empty name is shown when nothing was saved under "username".
		tv_username.setText(new SharedFileUtil(this).getData("username", ""));
		findViewById(R.id.tv_ziliao).setOnClickListener(this);
		findViewById(R.id.tv_fuwu).setOnClickListener(this);
		findViewById(R.id.tv_renzheng).setOnClickListener(this);
		findViewById(R.id.tv_shezhi).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This is the default target: tv_shezhi has no case, so it and any unmatched id open
		// SettingActivity.
		Class<?> next = SettingActivity.class;
		switch (v.getId()) {
		case R.id.tv_ziliao:
			next = WoDeZiLiaoActivityS.class;
			break;
		case R.id.tv_fuwu:
			next = BianJiFuWuActivityS2.class;
			break;
		case R.id.tv_renzheng:
			next = BianJiRenZhengActivityS2.class;
			break;
		}
		startActivity(new Intent(this, next));
	}
}
