/*
 * Shows the app's label and version name, and closes when the back image is tapped.
 */
package com.example.carhelp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.carhelp.tools.Destroy;

public class GuanYuWoMenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanyuwomen);
		Destroy.addActivity(this);
		((TextView) findViewById(R.id.tv_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
		// getPackageInfo declares a checked exception, so even the lookup of this app's own
		// package needs a try; if it throws, the version text keeps its layout value.
		try {
			((TextView) findViewById(R.id.tv_version)).setText("版本号：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
