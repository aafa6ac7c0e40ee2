/*
 * Shows the service layout, registers with Destroy like the other screens, and closes when the
 * image_1 view is tapped.
 */
package com.example.carhelp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.carhelp.tools.Destroy;

public class ServiceActivity extends Activity implements View.OnClickListener {
	ImageView image_1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		Destroy.addActivity(this);
		image_1 = (ImageView) findViewById(R.id.image_1);
		image_1.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_1:
			finish();
			break;
		
		}

	}

}
