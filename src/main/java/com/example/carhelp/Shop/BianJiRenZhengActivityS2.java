/*
 * Loads the current user's certification pictures from the server when the screen opens and shows
 * each non-empty one in its own slot, up to twelve. It records which slots are filled, a packed
 * list of their URLs (also put in UrlCommon.list) and their count, and the click handler reads all
 * of these. Tapping a filled slot opens ImageViewActivity at that slot's position in the packed
 * list. The edit button copies each filled slot's on-screen bitmap into Bimp.tempSelectBitmap and
 * moves to BianJiRenZhengActivityS with the count. Until the reply arrives every flag is false, so
 * taps only show a toast and the edit button copies nothing.
 */
package com.example.carhelp.Shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.carhelp.ImageViewActivity;
import com.example.carhelp.R;
import com.example.carhelp.tools.AsyncHttpHelper;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.Options;
import com.example.carhelp.tools.SharedFileUtil;
import com.example.carhelp.tools.UrlCommon;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

import updateimg.Bimp;
import updateimg.ImageItem;

/**
 * Shows the uploaded certification pictures and hands them over for editing.
 */
public class BianJiRenZhengActivityS2 extends Activity implements View.OnClickListener {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Display options shared by every displayImage call in the success handler.
	 */
	DisplayImageOptions options = Options.getListOptions(R.drawable.shopzwf);

	ImageView image_back;
	TextView tv_bianji;
	RelativeLayout loading;
	ImageView image_1,image_2,image_3,image_4,image_5,image_6,image_7,image_8,image_9,image_10,image_11,image_12;
	/**
	 * One map per filled slot, holding the URL under the key "image", in slot order with empty
	 * slots left out; ImageViewActivity's index extra refers to positions in this list.
	 */
	ArrayList<HashMap<String, Object>> images = new ArrayList<HashMap<String, Object>>();
	/**
	 * URLs of the filled slots in slot order; the success handler builds images from this list.
	 */
	ArrayList<String> picUrls = new ArrayList<String>();
	public ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
	/**
	 * Number of filled slots. It is set only when the reply has a data object and stays 0
	 * otherwise, and that 0 is what the edit screen then receives as picNum.
	 */
	private int picnum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_s_shangjiarenzheng2);
		Destroy.addActivity(this);
		loading=(RelativeLayout) findViewById(R.id.loading);
		// The overlay covers the screen from here until one of the response callbacks hides it.
		loading.setVisibility(View.VISIBLE);
		
		image_back=(ImageView) findViewById(R.id.image_back);
		image_1=(ImageView) findViewById(R.id.image_1);
		image_2=(ImageView) findViewById(R.id.image_2);
		image_3=(ImageView) findViewById(R.id.image_3);
		image_4=(ImageView) findViewById(R.id.image_4);
		image_5=(ImageView) findViewById(R.id.image_5);
		image_6=(ImageView) findViewById(R.id.image_6);
		image_7=(ImageView) findViewById(R.id.image_7);
		image_8=(ImageView) findViewById(R.id.image_8);
		image_9=(ImageView) findViewById(R.id.image_9);
		image_10=(ImageView) findViewById(R.id.image_10);
		image_11=(ImageView) findViewById(R.id.image_11);
		image_12=(ImageView) findViewById(R.id.image_12);
		tv_bianji=(TextView) findViewById(R.id.tv_bianji);
		
		// The back button, the edit button and all twelve slots share the one onClick below, which
		// tells them apart by view id.
		image_back.setOnClickListener(this);
		tv_bianji.setOnClickListener(this);
		image_1.setOnClickListener(this);
		image_2.setOnClickListener(this);
		image_3.setOnClickListener(this);
		image_4.setOnClickListener(this);
		image_5.setOnClickListener(this);
		image_6.setOnClickListener(this);
		image_7.setOnClickListener(this);
		image_8.setOnClickListener(this);
		image_9.setOnClickListener(this);
		image_10.setOnClickListener(this);
		image_11.setOnClickListener(this);
		image_12.setOnClickListener(this);
		
		
		// userid and role fall back to an empty string when nothing is stored, and the request is
		// still sent with those empty values.
		SharedFileUtil user = new SharedFileUtil(this);
		RequestParams params = new RequestParams();
		params.put("userid", user.getData("userid", ""));
		params.put("role", user.getData("role", ""));
		AsyncHttpHelper.getInstance().post(
				UrlCommon.getRenZhengPic,
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						// A reply without a data object (an empty or error reply) is treated as "no
						// pictures". Every branch, including onFailure, hides the loading overlay shown
						// in onCreate.
						if (response.optJSONObject("data") != null) {
							JSONObject data = response.optJSONObject("data");
							// optString returns an empty string for a missing key, so a slot with
							// no pic field keeps its placeholder, adds no URL and leaves its flag
							// false.
							if (data.optString("pic1").length() > 0) {
								imageLoader.displayImage(data.optString("pic1"), image_1, options);
								picUrls.add(data.optString("pic1"));
								isHave1 = true;
							}
							if (data.optString("pic2").length() > 0) {
								imageLoader.displayImage(data.optString("pic2"), image_2, options);
								picUrls.add(data.optString("pic2"));
								isHave2 = true;
							}
							if (data.optString("pic3").length() > 0) {
								imageLoader.displayImage(data.optString("pic3"), image_3, options);
								picUrls.add(data.optString("pic3"));
								isHave3 = true;
							}
							if (data.optString("pic4").length() > 0) {
								imageLoader.displayImage(data.optString("pic4"), image_4, options);
								picUrls.add(data.optString("pic4"));
								isHave4 = true;
							}
							if (data.optString("pic5").length() > 0) {
								imageLoader.displayImage(data.optString("pic5"), image_5, options);
								picUrls.add(data.optString("pic5"));
								isHave5 = true;
							}
							if (data.optString("pic6").length() > 0) {
								imageLoader.displayImage(data.optString("pic6"), image_6, options);
								picUrls.add(data.optString("pic6"));
								isHave6 = true;
							}
							if (data.optString("pic7").length() > 0) {
								imageLoader.displayImage(data.optString("pic7"), image_7, options);
								picUrls.add(data.optString("pic7"));
								isHave7 = true;
							}
							if (data.optString("pic8").length() > 0) {
								imageLoader.displayImage(data.optString("pic8"), image_8, options);
								picUrls.add(data.optString("pic8"));
								isHave8 = true;
							}
							if (data.optString("pic9").length() > 0) {
								imageLoader.displayImage(data.optString("pic9"), image_9, options);
								picUrls.add(data.optString("pic9"));
								isHave9 = true;
							}
							if (data.optString("pic10").length() > 0) {
								imageLoader.displayImage(data.optString("pic10"), image_10, options);
								picUrls.add(data.optString("pic10"));
								isHave10 = true;
							}
							if (data.optString("pic11").length() > 0) {
								imageLoader.displayImage(data.optString("pic11"), image_11, options);
								picUrls.add(data.optString("pic11"));
								isHave11 = true;
							}
							if (data.optString("pic12").length() > 0) {
								imageLoader.displayImage(data.optString("pic12"), image_12, options);
								picUrls.add(data.optString("pic12"));
								isHave12 = true;
							}
							
							// images gets one entry per non-empty pic field, packed in slot order
							// with gaps dropped. For example, if pic1 is empty and pic2 and pic3
							// are set, images has two entries and pic2 sits at position 0, not 1.
							for (int i = 0; i < picUrls.size(); i++) {
								HashMap<String, Object> mapitem = new HashMap<String, Object>();
								mapitem.put("image", picUrls.get(i));
								images.add(mapitem);
							}
							// UrlCommon.list is given this same list, not a copy, so later
							// changes to images show up through it.
							UrlCommon.list = images;
							// The count is taken after the loop, so it equals the number of
							// non-empty pic fields, from 0 to 12.
							picnum = images.size();
							loading.setVisibility(View.GONE);
						} else {
							loading.setVisibility(View.GONE);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, String msg, Throwable throwable) {
						loading.setVisibility(View.GONE);
					}

					// A failure with no response body (no network, a timeout) comes here.
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
						onFailure(statusCode, headers, "", t);
					}
				});
	}
	/**
	 * One flag per slot, set to true only by the success handler when that slot's URL is
	 * non-empty; index() and onClick read them, and nothing resets them.
	 */
	private boolean isHave1=false,isHave2=false,isHave3=false,isHave4=false,isHave5=false,isHave6=false,isHave7=false,isHave8=false,isHave9=false,isHave10=false,isHave11=false,isHave12=false;
	
	/**
	 * Copies whatever the ImageView draws at its on-screen size, so it captures the placeholder if
	 * the download has not finished yet. It then appends the copy to the static
	 * Bimp.tempSelectBitmap list.
	 */
	private void addBitmap(ImageView imgs){
		imgs.setDrawingCacheEnabled(true);
		// The cache is copied first because disabling the drawing cache below discards it.
		// Without the copy the stored bitmap would be the released cache.
		Bitmap oBitmap = Bitmap.createBitmap(imgs.getDrawingCache());
		ImageItem b1 = new ImageItem();
		b1.setBitmap(oBitmap);
		// Items are appended in the order the edit branch calls this method. That order is slot
		// order, so list positions line up with images.
		Bimp.tempSelectBitmap.add(b1);
		imgs.setDrawingCacheEnabled(false);
		
	}
	/**
	 * Where slot n (0 for image_1) stands in images: the number of slots before it that have a
	 * picture.
	 */
	private String index(int n) {
		boolean[] have = { isHave1, isHave2, isHave3, isHave4, isHave5, isHave6, isHave7, isHave8, isHave9, isHave10, isHave11, isHave12 };
		// Example: with isHave1 false and isHave2 and isHave3 true, index(2) checks slot 0 (false)
		// and slot 1 (true) and returns "1", which is pic3's position in images.
		int k = 0;
		for (int i = 0; i < n; i++) {
			if (have[i]) {
				k++;
			}
		}
		return k + "";
	}
	@Override
	public void onClick(View v) {
		// Built on every click but used only by the slot cases; the back and edit cases ignore it.
		Intent intent = new Intent(BianJiRenZhengActivityS2.this, ImageViewActivity.class);
		switch (v.getId()) {
		case R.id.tv_bianji:
			// Filled slots are copied from 1 to 12 in order, so the n-th bitmap handed to the edit
			// screen matches the n-th entry of images.
			if(isHave1){
				addBitmap(image_1);
			}
			if(isHave2){
				addBitmap(image_2);
			}
			if(isHave3){
				addBitmap(image_3);
			}
			if(isHave4){
				addBitmap(image_4);
			}
			if(isHave5){
				addBitmap(image_5);
			}
			if(isHave6){
				addBitmap(image_6);
			}
			if(isHave7){
				addBitmap(image_7);
			}
			if(isHave8){
				addBitmap(image_8);
			}
			if(isHave9){
				addBitmap(image_9);
			}
			if(isHave10){
				addBitmap(image_10);
			}
			if(isHave11){
				addBitmap(image_11);
			}
			if(isHave12){
				addBitmap(image_12);
			}
			Intent intents=new Intent();
			intents.setClass(BianJiRenZhengActivityS2.this, BianJiRenZhengActivityS.class);
			// picNum carries the count of filled slots from the success handler, or 0 if the reply
			// had no data or has not arrived yet.
			intents.putExtra("picNum", picnum);
			startActivity(intents);
			// Finishing removes this screen from the back stack, so going back from the edit
			// screen does not return here.
			BianJiRenZhengActivityS2.this.finish();
			break;
		case R.id.image_1:
			// A slot without a picture (none there, or the fetch failed or has not finished yet)
			// opens no viewer.
			if(!isHave1){
				Toast.makeText(BianJiRenZhengActivityS2.this, "暂无上传的图片", Toast.LENGTH_SHORT).show();
				break;
			}
			// The index is sent as a String: the slot's position in images, which holds only the
			// slots that have a picture.
			intent.putExtra("index", index(0));
			BianJiRenZhengActivityS2.this.startActivity(intent);
			break;
		// Closes the screen without passing anything on.
		case R.id.image_back: 
			BianJiRenZhengActivityS2.this.finish();
			break;
		case R.id.image_2:
			if(!isHave2){
				Toast.makeText(BianJiRenZhengActivityS2.this, "暂无上传的图片", Toast.LENGTH_SHORT).show();
				break;
			}
			intent.putExtra("index", index(1));
			BianJiRenZhengActivityS2.this.startActivity(intent);
			break;
		// The cases are not in slot order, but each one passes its own slot number minus one, here
		// 10 for image_11, so the order of the cases has no effect.
		case R.id.image_11:
			if(!isHave11){
				Toast.makeText(BianJiRenZhengActivityS2.this, "暂无上传的图片", Toast.LENGTH_SHORT).show();
				break;
			}
			intent.putExtra("index", index(10));
			BianJiRenZhengActivityS2.this.startActivity(intent);
			break;
		case R.id.image_4:
			if(!isHave4){
				Toast.makeText(BianJiRenZhengActivityS2.this, "暂无上传的图片", Toast.LENGTH_SHORT).show();
				break;
			}
			// Slot 4 passes 3, which is the count of filled slots among slots 1 to 3.
			intent.putExtra("index", index(3));
			BianJiRenZhengActivityS2.this.startActivity(intent);
			break;
		case R.id.image_3:
			if(!isHave3){
				Toast.makeText(BianJiRenZhengActivityS2.this, "暂无上传的图片", Toast.LENGTH_SHORT).show();
				break;
			}
			intent.putExtra("index", index(2));
			BianJiRenZhengActivityS2.this.startActivity(intent);
			break;
		case R.id.image_5:
			if(!isHave5){
				Toast.makeText(BianJiRenZhengActivityS2.this, "暂无上传的图片", Toast.LENGTH_SHORT).show();
				break;
			}
			intent.putExtra("index", index(4));
			BianJiRenZhengActivityS2.this.startActivity(intent);
			break;
		case R.id.image_6:
			if(!isHave6){
				Toast.makeText(BianJiRenZhengActivityS2.this, "暂无上传的图片", Toast.LENGTH_SHORT).show();
				break;
			}
			intent.putExtra("index", index(5));
			BianJiRenZhengActivityS2.this.startActivity(intent);
			break;
		case R.id.image_7:
			if(!isHave7){
				Toast.makeText(BianJiRenZhengActivityS2.this, "暂无上传的图片", Toast.LENGTH_SHORT).show();
				break;
			}
			intent.putExtra("index", index(6));
			BianJiRenZhengActivityS2.this.startActivity(intent);
			break;
		case R.id.image_8:
			if(!isHave8){
				Toast.makeText(BianJiRenZhengActivityS2.this, "暂无上传的图片", Toast.LENGTH_SHORT).show();
				break;
			}
			intent.putExtra("index", index(7));
			BianJiRenZhengActivityS2.this.startActivity(intent);
			break;
		case R.id.image_9:
			if(!isHave9){
				Toast.makeText(BianJiRenZhengActivityS2.this, "暂无上传的图片", Toast.LENGTH_SHORT).show();
				break;
			}
			intent.putExtra("index", index(8));
			BianJiRenZhengActivityS2.this.startActivity(intent);
			break;
		case R.id.image_10:
			if(!isHave10){
				Toast.makeText(BianJiRenZhengActivityS2.this, "暂无上传的图片", Toast.LENGTH_SHORT).show();
				break;
			}
			intent.putExtra("index", index(9));
			BianJiRenZhengActivityS2.this.startActivity(intent);
			break;
		case R.id.image_12:
			if(!isHave12){
				Toast.makeText(BianJiRenZhengActivityS2.this, "暂无上传的图片", Toast.LENGTH_SHORT).show();
				break;
			}
			// The last slot passes 11. index(11) counts the filled slots among the first eleven,
			// so the result can be at most 11.
			intent.putExtra("index", index(11));
			BianJiRenZhengActivityS2.this.startActivity(intent);
			break;
		}
	}

}
