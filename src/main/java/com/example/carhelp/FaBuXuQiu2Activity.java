/*
 * Second step of posting a request. It shows the name and address passed in the intent and takes a
 * title and content from the user. It then posts them with the car type, car id, option type and
 * coordinates carried in the same intent. On errorCode "1" it opens FaBuXiangqingActivity with the
 * returned record id and the car type, then closes itself. Any other reply shows the server
 * message and keeps the form.
 */
package com.example.carhelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.carhelp.tools.AsyncHttpHelper;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.SharedFileUtil;
import com.example.carhelp.tools.UrlCommon;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class FaBuXuQiu2Activity extends Activity {
	EditText ed_title, ed_content, ed_address;
	RelativeLayout loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fabuxuqiu2);
		Destroy.addActivity(this);
		// Kept final so the submit handler can read the extras when the user taps, long after
		// onCreate has returned.
		final Intent in = getIntent();
		loading = (RelativeLayout) findViewById(R.id.loading);
		ed_title = (EditText) findViewById(R.id.ed_title);
		ed_content = (EditText) findViewById(R.id.ed_content);
		ed_address = (EditText) findViewById(R.id.ed_address);
		((TextView) findViewById(R.id.tv_name)).setText(in.getStringExtra("name"));
		ed_address.setText(in.getStringExtra("address"));
		findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = ed_title.getText().toString();
				String content = ed_content.getText().toString();
				// Title and content must both be non-empty; the address may be blank. Nothing is
				// sent until both are filled.
				if (title.length() == 0 || content.length() == 0) {
					Toast.makeText(FaBuXuQiu2Activity.this, "请输入标题和内容", Toast.LENGTH_SHORT).show();
					return;
				}
				loading.setVisibility(View.VISIBLE);
				RequestParams params = new RequestParams();
				params.put("userid", new SharedFileUtil(FaBuXuQiu2Activity.this).getData("userid", ""));
				params.put("carType", in.getStringExtra("carType"));
				// Extra names and server names differ here: "carid" goes out as carmodelId and
				// "type" as optionId.
				params.put("carmodelId", in.getStringExtra("carid"));
				params.put("optionId", in.getStringExtra("type"));
				params.put("title", title);
				params.put("content", content);
				params.put("address", ed_address.getText().toString());
				// A missing coordinate falls back to 0 and is sent as "0.0"; a value such as 31.2
				// goes out as "31.2".
				params.put("latitude", in.getDoubleExtra("lat", 0) + "");
				params.put("longitude", in.getDoubleExtra("lng", 0) + "");
				AsyncHttpHelper.getInstance().post(UrlCommon.FaBuXuQiu, params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								loading.setVisibility(View.GONE);
								if ("1".equals(response.optString("errorCode"))) {
									Intent intent = new Intent(FaBuXuQiu2Activity.this, FaBuXiangqingActivity.class);
									intent.putExtra("id", response.optString("id"));
									intent.putExtra("carType", in.getStringExtra("carType"));
									startActivity(intent);
									// Finishing removes the filled form from the back stack once
									// the request has been created.
									finish();
								} else {
									Toast.makeText(FaBuXuQiu2Activity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									String msg, Throwable t) {
								loading.setVisibility(View.GONE);
							}

							// A failure with no response body (no network, a timeout) comes here.
							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
								onFailure(statusCode, headers, "", t);
							}
						});
			}
		});
	}
}
