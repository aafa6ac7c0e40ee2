/*
 * Loads a shop's seven profile fields from WoDeZiLiao into text fields, and posts the edited,
 * trimmed values to BianJiInfo. The keys, ids and eds arrays run in parallel: entry i gives the
 * server field, the view id and the EditText for the same value, so loading, binding and saving
 * all walk them by index. The overlay covers each request until a callback hides it. A save with
 * errorCode "1" closes the screen.
 */
package com.example.carhelp.Shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.carhelp.R;
import com.example.carhelp.tools.AsyncHttpHelper;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.SharedFileUtil;
import com.example.carhelp.tools.UrlCommon;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 编辑商家资料
 */
public class BianJiZiLiaoActivityS extends Activity {
	// 服务器字段与输入框一一对应
	String[] keys = { "name", "people", "phone", "qq", "email", "address", "descript" };
	/**
	 * Must keep the same length and order as keys; onCreate walks ids.length, while loading and
	 * saving walk keys.length.
	 */
	int[] ids = { R.id.ed_name, R.id.ed_people, R.id.ed_phone, R.id.ed_qq, R.id.ed_email, R.id.ed_address, R.id.ed_descript };
	/**
	 * Sized from keys, which is already set because field initialisers run in declaration order.
	 */
	EditText[] eds = new EditText[keys.length];
	RelativeLayout loading;
	SharedFileUtil users;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_s_bianjiziliao);
		Destroy.addActivity(this);
		users = new SharedFileUtil(this);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		for (int i = 0; i < ids.length; i++) {
			eds[i] = (EditText) findViewById(ids[i]);
		}
		findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_baocun).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		RequestParams params = new RequestParams();
		params.put("userid", users.getData("userid", ""));
		AsyncHttpHelper.getInstance().post(UrlCommon.WoDeZiLiao, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				loading.setVisibility(View.GONE);
				JSONObject user = response.optJSONObject("data");
				for (int i = 0; user != null && i < keys.length; i++) {
					// optString gives the text "null" for a JSON null, so such fields are left as
					// laid out.
					if (!"null".equals(user.optString(keys[i]))) {
						eds[i].setText(user.optString(keys[i]));
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable t) {
				loading.setVisibility(View.GONE);
			}

			// A failure with no response body (no network, a timeout) comes here.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
				onFailure(statusCode, headers, "", t);
			}
		});
	}

	private void save() {
		loading.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		// The stored user id goes out as "id" alongside the seven fields.
		params.put("id", users.getData("userid", ""));
		for (int i = 0; i < keys.length; i++) {
			// Trimmed, so "  abc " is saved as "abc" and a field holding only spaces is sent
			// empty.
			params.put(keys[i], eds[i].getText().toString().trim());
		}
		AsyncHttpHelper.getInstance().post(UrlCommon.BianJiInfo, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				loading.setVisibility(View.GONE);
				Toast.makeText(BianJiZiLiaoActivityS.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
				if ("1".equals(response.optString("errorCode"))) {
					// Only errorCode "1" closes the screen; the message above is toasted either
					// way.
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable t) {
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
