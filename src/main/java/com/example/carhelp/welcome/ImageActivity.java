/*
 * Shows a single image, fetched through the shared Universal Image Loader instance from the URL in
 * the "pic" intent extra, with display options from Options.getListOptions built around the
 * shopzwf drawable.
 */
package com.example.carhelp.welcome;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.example.carhelp.R;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageActivity extends Activity{
	 DisplayImageOptions options = Options.getListOptions(R.drawable.shopzwf);
	 protected ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		Destroy.addActivity(this);
		ImageView image_1=(ImageView)findViewById(R.id.image_1);
		// With no "pic" extra this is null, and it is passed to the loader unchanged.
		String picUrl=getIntent().getStringExtra("pic");
		imageLoader.displayImage(picUrl, image_1, options);
	}
	
	
	

}
