/*
 * Lists nearby shops for the coordinates saved in SharedFileUtil, showing each name with a rounded
 * distance. Tapping a row opens ShangJiaXinXiActivity with that shop's id. The list is filled
 * once, on create, from the reply's "data" array. The overlay stays up until the request succeeds
 * or fails.
 */
package com.example.carhelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.example.carhelp.tools.AsyncHttpHelper;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.SharedFileUtil;
import com.example.carhelp.tools.UrlCommon;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class FaXianMainActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Row maps hold "id", "name" and the formatted "distans" text. Their positions match the list
	 * rows, so onItemClick finds the id by position.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	SimpleAdapter adapter;
	RelativeLayout loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faxianmain);
		Destroy.addActivity(this);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		adapter = new SimpleAdapter(this, list, R.layout.item_faxian,
				new String[] { "name", "distans" }, new int[] { R.id.tv_name, R.id.tv_size });
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		SharedFileUtil user = new SharedFileUtil(this);
		RequestParams params = new RequestParams();
		params.put("latitude", user.getData("latitude", ""));
		params.put("longitude", user.getData("longitude", ""));
		AsyncHttpHelper.getInstance().post(UrlCommon.Find, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						JSONArray arr = response.optJSONArray("data");
						for (int i = 0; arr != null && i < arr.length(); i++) {
							JSONObject json = arr.optJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("id", json.optString("id"));
							map.put("name", json.optString("name"));
							// A missing or empty distance shows as blank. Otherwise it is rounded
							// half up to two decimals and given a km suffix: 3.14159 becomes
							// "3.14km", and 2.5 becomes "2.5km" because doubleValue drops the
							// trailing zero.
							map.put("distans", json.optString("distans").length() == 0 ? ""
									: new BigDecimal(json.optDouble("distans")).setScale(2, RoundingMode.HALF_UP).doubleValue() + "km");
							list.add(map);
						}
						adapter.notifyDataSetChanged();
						loading.setVisibility(View.GONE);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ShangJiaXinXiActivity.class);
		// The id was stored as a string, so toString passes it on as is.
		intent.putExtra("shopId", list.get(position).get("id").toString());
		startActivity(intent);
	}
}
