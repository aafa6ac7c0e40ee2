/*
 * Loads the signed-in user's profile into four text fields when the screen opens, and posts the
 * edited values back when the save view is tapped. The user id comes from SharedFileUtil, the
 * store that LoginActivity fills. The load sends it as "userid", and the save sends it as "id"
 * along with the stored role. A loading overlay covers the form from the start of each request
 * until a callback hides it. A save whose reply carries errorCode "1" opens WoDeZiLiaoActivity and
 * closes this screen.
 */
package com.example.carhelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.carhelp.tools.AsyncHttpHelper;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.SharedFileUtil;
import com.example.carhelp.tools.UrlCommon;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class BianJiZiLiaoActivity extends Activity implements View.OnClickListener {
	EditText ed_name, ed_qq, ed_email, ed_address;
	RelativeLayout loading;
	SharedFileUtil users;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bianjiziliao);
		Destroy.addActivity(this);
		users = new SharedFileUtil(this);
		loading = (RelativeLayout) findViewById(R.id.loading);
		// Shown before the fetch starts so the empty fields are not edited before the stored
		// values arrive; each callback of the request below hides it again.
		loading.setVisibility(View.VISIBLE);
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_qq = (EditText) findViewById(R.id.ed_qq);
		ed_email = (EditText) findViewById(R.id.ed_email);
		ed_address = (EditText) findViewById(R.id.ed_address);
		findViewById(R.id.image_back).setOnClickListener(this);
		findViewById(R.id.tv_baocun).setOnClickListener(this);
		RequestParams params = new RequestParams();
		params.put("userid", users.getData("userid", ""));
		AsyncHttpHelper.getInstance().post(UrlCommon.MyInfo, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						loading.setVisibility(View.GONE);
						// A reply without a "data" object leaves all four fields as laid out.
						JSONObject user = response.optJSONObject("data");
						if (user != null) {
							set(ed_name, user.optString("name"));
							set(ed_qq, user.optString("qq"));
							set(ed_email, user.optString("email"));
							set(ed_address, user.optString("address"));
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

	/**
	 * optString renders a JSON null as the text "null", so that value is skipped instead of being
	 * typed into the field; a missing key gives "" and leaves the field blank.
	 */
	private void set(EditText ed, String s) {
		if (!"null".equals(s)) {
			ed.setText(s);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back image and the save view get this listener, so any click that is not back
		// is a save.
		if (v.getId() == R.id.image_back) {
			finish();
			return;
		}
		loading.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.put("id", users.getData("userid", ""));
		params.put("role", users.getData("role", ""));
		params.put("name", ed_name.getText().toString());
		params.put("qq", ed_qq.getText().toString());
		params.put("email", ed_email.getText().toString());
		params.put("address", ed_address.getText().toString());
		AsyncHttpHelper.getInstance().post(UrlCommon.BianJiIofo, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						loading.setVisibility(View.GONE);
						Toast.makeText(BianJiZiLiaoActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
						// The server message is toasted either way; only errorCode "1" leaves, and
						// finishing means Back does not return to the old form.
						if ("1".equals(response.optString("errorCode"))) {
							startActivity(new Intent(BianJiZiLiaoActivity.this, WoDeZiLiaoActivity.class));
							finish();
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
}
