/*
 * Shows the signed-in shop user's profile. onCreate binds the views, shows a loading overlay and
 * fills the username from local storage. It then posts the stored userid to the profile endpoint,
 * and the async callback fills the text fields and avatar and caches the logo URL. Every callback
 * path hides the overlay. The edit link opens the editor only when the stored report count is
 * zero, and back finishes the screen.
 */
package com.example.carhelp.Shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.carhelp.R;
import com.example.carhelp.tools.AsyncHttpHelper;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.Options;
import com.example.carhelp.tools.RoundImageView;
import com.example.carhelp.tools.SharedFileUtil;
import com.example.carhelp.tools.UrlCommon;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONObject;

public class WoDeZiLiaoActivityS extends Activity {
	TextView tv_username,tv_name,tv_phone,tv_QQ,tv_email,tv_service,tv_pople,tv_descript,tv_bianji;
	RoundImageView image_wodeziliao,image_1;
	ImageView image_touxiang,image_back;
	RelativeLayout loading;
	SharedFileUtil users;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Display options built with R.drawable.tou, shared by both avatar loads.
	 */
	DisplayImageOptions options = Options.getListOptions(R.drawable.tou);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_s_wodeziliao);
		//存入activity
		Destroy.addActivity(this);
		loading=(RelativeLayout) findViewById(R.id.loading);
		// Stays visible until the profile request returns, whether it succeeds or fails.
		loading.setVisibility(View.VISIBLE);
		users = new SharedFileUtil(this);
		image_touxiang=(ImageView) findViewById(R.id.image_touxiang);
		image_back=(ImageView) findViewById(R.id.image_back);
		image_1=(RoundImageView) findViewById(R.id.image_1);
		tv_username=(TextView) findViewById(R.id.tv_username);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		tv_QQ=(TextView) findViewById(R.id.tv_QQ);
		tv_email=(TextView) findViewById(R.id.tv_email);
		tv_service=(TextView) findViewById(R.id.tv_service);
		tv_pople=(TextView) findViewById(R.id.tv_pople);
		tv_descript=(TextView) findViewById(R.id.tv_descript);
		tv_bianji=(TextView) findViewById(R.id.tv_bianji);
		tv_bianji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads reportNum on each click rather than once at startup, so a value saved
				// while this screen is open is used. Editing is allowed only when it parses to 0;
				// any other number shows the reported toast instead.
				if(Integer.parseInt(new SharedFileUtil(WoDeZiLiaoActivityS.this).getData("reportNum", ""))==0){
					Intent intent = new Intent(WoDeZiLiaoActivityS.this,BianJiZiLiaoActivityS.class);
					startActivity(intent);
				}
				else{
					Toast.makeText(WoDeZiLiaoActivityS.this, "对不起，您已被举报", Toast.LENGTH_SHORT).show();
				}
			}
		});
		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Filled from local storage right away, before the network reply arrives.
		tv_username.setText(users.getData("username", ""));
		RequestParams params = new RequestParams();
		// The server finds the profile by the userid stored locally, not by anything entered on
		// this screen.
		params.put("userid", users.getData("userid", ""));
		AsyncHttpHelper.getInstance().post(UrlCommon.WoDeZiLiao, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// A reply without a "data" object leaves every field as laid out and only
						// hides the overlay.
						if (response != null && response.optJSONObject("data") != null) {
							loading.setVisibility(View.GONE);
							JSONObject user = response.optJSONObject("data");
							// For a JSON null, optString returns the text "null". These checks
							// keep that word off screen and leave the view as it was.
							if(!"null".equals(user.optString("name"))){
								tv_name.setText(user.optString("name"));
							}
							if(!"null".equals(user.optString("people"))){
								tv_pople.setText(user.optString("people"));
							}
							if(!"null".equals(user.optString("phone"))){
								tv_phone.setText(user.optString("phone"));
							}
							if(!"null".equals(user.optString("qq"))){
								tv_QQ.setText(user.optString("qq"));
							}
							if(!"null".equals(user.optString("email"))){
								tv_email.setText(user.optString("email"));
							}
							if(!"null".equals(user.optString("address"))){
								// The server's address value is shown in the service view.
								tv_service.setText(user.optString("address"));
								
							}
							if(!"null".equals(user.optString("descript"))){
								tv_descript.setText(user.optString("descript"));
							}
							// An empty or missing logo skips both image loads, so both avatar
							// views keep whatever they already show.
							if (user.optString("logo").length() > 0) {
								imageLoader.displayImage(user.optString("logo"),image_1, options);
								imageLoader.displayImage(user.optString("logo"), image_touxiang, options);
							}
							// The logo URL is saved under "icon" even when it is empty, which
							// replaces any earlier value.
							SharedFileUtil users = new SharedFileUtil(WoDeZiLiaoActivityS.this);
	                		users.saveData("icon", user.optString("logo"));
						} else {
							loading.setVisibility(View.GONE);	
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						loading.setVisibility(View.GONE);	
					}

					// A failure with no response body (no network, a timeout) comes here.
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
						// Passes an empty string to the string overload, so this failure path also
						// hides the overlay.
						onFailure(statusCode, headers, "", t);
					}
				});
		
	}
	//放回键的监听
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean back;
			//如果点击的是返回键
			if (keyCode==KeyEvent.KEYCODE_BACK) {
				finish();
				back=true;
			}else {
				back=super.onKeyDown(keyCode, event);
			}
			return back;
		}
}
