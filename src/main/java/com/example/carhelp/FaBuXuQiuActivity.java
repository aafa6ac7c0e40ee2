/*
 * First step of posting a request. Two buttons pick a car type, which loads that type's cars into
 * a spinner. Picking a car loads its services into a list, and tapping a service opens
 * SelectMapActivity with the service id and name, the car id and the car type. Each step depends
 * on the one before: setType refills the spinner, the spinner selection sets carid and calls
 * loadServices, and the item click reads carType and carid as they stand at that moment. The
 * screen starts on type "1".
 */
package com.example.carhelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.example.carhelp.entity.cartlist;
import com.example.carhelp.tools.AsyncHttpHelper;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.UrlCommon;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class FaBuXuQiuActivity extends Activity implements View.OnClickListener {
	Button btn_1, btn_2;
	Spinner spr_1;
	RelativeLayout loading;
	SimpleAdapter adapter;
	/**
	 * Spinner data, rebuilt from the server reply each time the car type changes.
	 */
	private ArrayList<cartlist> list = new ArrayList<cartlist>();
	/**
	 * Service rows, each holding "id" and "name" as strings; the SimpleAdapter shows "name" and
	 * the click handler reads both.
	 */
	private ArrayList<HashMap<String, Object>> listService = new ArrayList<HashMap<String, Object>>();
	String carType;
	/**
	 * Stays 0 until the spinner reports its first selection.
	 */
	int carid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fabuxuqiu);
		Destroy.addActivity(this);
		loading = (RelativeLayout) findViewById(R.id.loading);
		btn_1 = (Button) findViewById(R.id.btn_1);
		btn_2 = (Button) findViewById(R.id.btn_2);
		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		adapter = new SimpleAdapter(this, listService, android.R.layout.simple_list_item_1,
				new String[] { "name" }, new int[] { android.R.id.text1 });
		ListView lv = (ListView) findViewById(R.id.lv_service);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FaBuXuQiuActivity.this, SelectMapActivity.class);
				intent.putExtra("type", listService.get(position).get("id").toString());
				intent.putExtra("name", listService.get(position).get("name").toString());
				intent.putExtra("carid", carid + "");
				intent.putExtra("carType", carType);
				startActivity(intent);
			}
		});
		spr_1 = (Spinner) findViewById(R.id.spr_1);
		spr_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Spinner positions match indexes in list because the spinner's adapter wraps that
				// same list.
				carid = list.get(position).getId();
				loadServices();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		setType("1");
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons are registered, so anything other than the first button means type
		// "2".
		setType(v.getId() == R.id.btn_1 ? "1" : "2");
	}

	private void setType(String type) {
		carType = type;
		boolean commercial = "1".equals(type);
		btn_1.setBackgroundResource(commercial ? R.drawable.cbb_xz : R.drawable.cbb_xz3);
		btn_2.setBackgroundResource(commercial ? R.drawable.cbb_xz2 : R.drawable.cbb_xz4);
		// Services of the previous car are cleared at once, so they cannot be tapped under the new
		// type while the spinner reloads.
		listService.clear();
		adapter.notifyDataSetChanged();
		loading.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.put("carType", type);
		AsyncHttpHelper.getInstance().post(UrlCommon.GetCarType, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						list.clear();
						JSONArray arr = response.optJSONArray("data");
						for (int i = 0; arr != null && i < arr.length(); i++) {
							cartlist info = new cartlist();
							info.setId(arr.optJSONObject(i).optInt("id"));
							info.setName(arr.optJSONObject(i).optString("name"));
							list.add(info);
						}
						ArrayAdapter<cartlist> adapters = new ArrayAdapter<cartlist>(FaBuXuQiuActivity.this,
								android.R.layout.simple_spinner_item, list);
						adapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// A new adapter makes the spinner report its first item as selected, which
						// sets carid and loads that car's services. An empty reply selects nothing
						// and leaves the service list empty.
						spr_1.setAdapter(adapters);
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

	private void loadServices() {
		RequestParams params = new RequestParams();
		params.put("id", carid + "");
		AsyncHttpHelper.getInstance().post(UrlCommon.SRegit2, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Cleared first so a repeated selection replaces the rows rather than
						// appending to them.
						listService.clear();
						JSONArray arr = response.optJSONArray("data");
						for (int i = 0; arr != null && i < arr.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("id", arr.optJSONObject(i).optString("id"));
							map.put("name", arr.optJSONObject(i).optString("name"));
							listService.add(map);
						}
						adapter.notifyDataSetChanged();
					}
				});
	}
}
