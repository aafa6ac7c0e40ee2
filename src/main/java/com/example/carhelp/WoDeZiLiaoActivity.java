/*
 * Shows a profile fetched from UrlCommon.MyInfo: the user named by the "userid" extra if one is
 * passed, otherwise the signed-in user from SharedFileUtil. onCreate binds the views, shows a
 * loading overlay and posts the request. The JSON handler fills the text fields, loads the avatar
 * and four pictures with ImageLoader, and stores the picture URLs in pic1 to pic4. The four image
 * click listeners read those fields later to open a full-screen ImageActivity, and the shared
 * onClick handles back and the edit link.
 */
package com.example.carhelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.carhelp.tools.AsyncHttpHelper;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.Options;
import com.example.carhelp.tools.RoundImageView;
import com.example.carhelp.tools.SharedFileUtil;
import com.example.carhelp.tools.UrlCommon;
import com.example.carhelp.welcome.ImageActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONObject;

public class WoDeZiLiaoActivity extends Activity implements View.OnClickListener {

	protected ImageLoader imageLoader = ImageLoader.getInstance(); 
	DisplayImageOptions options= Options.getListOptions(R.drawable.tou);
	ImageView image_user, image_paizhao, image_jiashiben, image_zheng,
			image_fu,image_back;
	RoundImageView image_user2;
	TextView tv_2, tv_name, tv_sex, tv_phone, tv_QQ, tv_email, tv_address,
			tv_modle, tv_username, tv_bianji;
	RelativeLayout loading;
	SharedFileUtil users;
	/**
	 * These stay empty until the response arrives; while a field is empty, its picture's click
	 * listener does nothing.
	 */
	String pic1 = "", pic2 = "", pic3 = "", pic4 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeziliao);
		Destroy.addActivity(this);
		loading = (RelativeLayout) findViewById(R.id.loading);
		// Stays visible until either onSuccess or a failure callback hides it.
		loading.setVisibility(View.VISIBLE);
		tv_bianji = (TextView) findViewById(R.id.tv_bianji);
		users = new SharedFileUtil(this);
		// The edit link is shown only for role "0"; onClick opens the editor from it.
		if ("0".equals(users.getData("role", ""))) {
			tv_bianji.setVisibility(View.VISIBLE);
		}
		image_back = (ImageView) findViewById(R.id.image_back);
		image_user2 = (RoundImageView) findViewById(R.id.image_user2);
		image_user = (ImageView) findViewById(R.id.image_user);
		image_paizhao = (ImageView) findViewById(R.id.image_paizhao);
		image_jiashiben = (ImageView) findViewById(R.id.image_jiashiben);
		image_zheng = (ImageView) findViewById(R.id.image_zheng);
		image_fu = (ImageView) findViewById(R.id.image_fu);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_QQ = (TextView) findViewById(R.id.tv_QQ);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_modle = (TextView) findViewById(R.id.tv_modle);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_bianji.setOnClickListener(this);
		image_back.setOnClickListener(this);
		RequestParams params = new RequestParams();
		// A passed userid means someone else's profile: the title text changes and the signed-in
		// user's id is not sent.
		if (getIntent().getStringExtra("userid") != null) {
			params.put("userid", getIntent().getStringExtra("userid"));
			tv_2.setText("用户资料");
		} else {
			params.put("userid", users.getData("userid", ""));
		}

		AsyncHttpHelper.getInstance().post(UrlCommon.MyInfo, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						loading.setVisibility(View.GONE);
						// If the response has no "data" object, the overlay is still hidden and
						// every field keeps its layout text.
						JSONObject user = response.optJSONObject("data");
						if (user != null) {
							// optString returns the text "null" for a JSON null, so that value is
							// skipped; a missing key gives an empty string, which blanks the
							// field.
							if (!"null".equals(user.optString("name"))) {
								tv_name.setText(user.optString("name"));
							}
							if (!"null".equals(user.optString("phone"))) {
								tv_phone.setText(user.optString("phone"));
							}
							if (!"null".equals(user.optString("qq"))) {
								tv_QQ.setText(user.optString("qq"));
							}
							if (!"null".equals(user.optString("email"))) {
								tv_email.setText(user.optString("email"));
							}
							if (!"null".equals(user.optString("address"))) {
								tv_address.setText(user.optString("address"));
							}
							// Sex arrives as a code: "0" and "1" pick the two labels, and any
							// other value leaves tv_sex untouched.
							if ("0".equals(user.optString("sex"))) {
								tv_sex.setText("男");
							} else if ("1".equals(user.optString("sex"))) {
								tv_sex.setText("女");
							}
							// The same icon URL feeds both the round and the square image view.
							if (user.optString("icon").length() > 0) {
								imageLoader.displayImage(user.optString("icon"), image_user2, options);
								imageLoader.displayImage(user.optString("icon"), image_user, options);
							}
							// Each URL is kept in its field as well as shown, so the matching
							// click listener below can hand it to ImageActivity.
							if (!"null".equals(user.optString("pic1"))) {
								pic1 = user.optString("pic1");
								imageLoader.displayImage(user.optString("pic1"), image_paizhao, options);
							}
							if (!"null".equals(user.optString("pic2"))) {
								pic2 = user.optString("pic2");
								imageLoader.displayImage(user.optString("pic2"), image_jiashiben, options);
							}
							if (!"null".equals(user.optString("pic3"))) {
								pic3 = user.optString("pic3");
								imageLoader.displayImage(user.optString("pic3"), image_zheng, options);
							}
							if (!"null".equals(user.optString("pic4"))) {
								pic4 = user.optString("pic4");
								imageLoader.displayImage(user.optString("pic4"), image_fu, options);
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String errorResponse, Throwable e) {
						// Hides the overlay and leaves the fields as laid out; no message is
						// shown.
						loading.setVisibility(View.GONE);
					}

					// A failure with no response body (no network, a timeout) comes here.
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
						// Delegates with an empty body so both failure paths hide the overlay the
						// same way.
						onFailure(statusCode, headers, "", t);
					}
				});

		image_paizhao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the picture full screen under the "pic" extra, but only once the response
				// has set a URL.
				if (pic1.length() > 0) {
					Intent intent = new Intent(WoDeZiLiaoActivity.this,
							ImageActivity.class);
					intent.putExtra("pic", pic1);
					startActivity(intent);
				}
			}
		});

		image_jiashiben.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (pic2.length() > 0) {
					Intent intent = new Intent(WoDeZiLiaoActivity.this,
							ImageActivity.class);
					intent.putExtra("pic", pic2);
					startActivity(intent);
				}
			}
		});

		image_zheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (pic3.length() > 0) {
					Intent intent = new Intent(WoDeZiLiaoActivity.this,
							ImageActivity.class);
					intent.putExtra("pic", pic3);
					startActivity(intent);
				}
			}
		});

		image_fu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (pic4.length() > 0) {
					Intent intent = new Intent(WoDeZiLiaoActivity.this,
							ImageActivity.class);
					intent.putExtra("pic", pic4);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.tv_bianji:
			Intent intent = new Intent(this, BianJiZiLiaoActivity.class);
			// The editor is started with type "2" and this screen finishes, so backing out of the
			// editor does not return here.
			intent.putExtra("type", "2");
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and consumes the key; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
