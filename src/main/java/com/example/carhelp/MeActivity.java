/*
 * Profile menu that shows the stored username and opens the details, collection or settings screen
 * for the tapped entry.
 */
package com.example.carhelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.SharedFileUtil;

public class MeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		Destroy.addActivity(this);
		((TextView) findViewById(R.id.tv_username)).setText(new SharedFileUtil(this).getData("username", ""));
		findViewById(R.id.tv_ziliao).setOnClickListener(this);
		findViewById(R.id.tv_shoucang).setOnClickListener(this);
		findViewById(R.id.tv_shezhi).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the three entries registered in onCreate reach here. Each one pushes a new screen
		// and leaves this one open beneath it.
		switch (v.getId()) {
		case R.id.tv_ziliao:
			startActivity(new Intent(this, WoDeZiLiaoActivity.class));
			break;
		case R.id.tv_shoucang:
			startActivity(new Intent(this, CollectionActivity.class));
			break;
		case R.id.tv_shezhi:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		}
	}
}
