/*
 * Lists the user's messages and opens the matching request when one is tapped, choosing the target
 * screen by the stored role. The list is fetched again on every resume, so it refreshes when the
 * user comes back from a detail screen. The overlay is shown only on create, so later refreshes
 * run without it.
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

import com.example.carhelp.Shop.XuQiuXiangQingActivityS;
import com.example.carhelp.tools.AsyncHttpHelper;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.SharedFileUtil;
import com.example.carhelp.tools.UrlCommon;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessageActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Each row map holds six string fields from the reply. "title", "content" and "createtime" are
	 * displayed; "demandid" and "userid" are read on tap.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	SimpleAdapter adapter;
	RelativeLayout loading;
	/**
	 * Created in onCreate and read again in onResume and onItemClick, so the role is checked on
	 * each tap.
	 */
	SharedFileUtil user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		Destroy.addActivity(this);
		user = new SharedFileUtil(this);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		adapter = new SimpleAdapter(this, list, R.layout.item_message,
				new String[] { "title", "content", "createtime" },
				new int[] { R.id.tv_title, R.id.tv_content, R.id.tv_time });
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RequestParams params = new RequestParams();
		params.put("userid", user.getData("userid", ""));
		params.put("role", user.getData("role", ""));
		AsyncHttpHelper.getInstance().post(UrlCommon.Messge, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Cleared before refilling, so each resume replaces the rows instead of
						// adding duplicates.
						list.clear();
						JSONArray arr = response.optJSONArray("data");
						for (int i = 0; arr != null && i < arr.length(); i++) {
							JSONObject json = arr.optJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							for (String k : new String[] { "id", "title", "content", "createtime", "demandid", "userid" }) {
								map.put(k, json.optString(k));
							}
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
		HashMap<String, Object> map = list.get(position);
		Intent intent;
		// Role "0" opens QiangDanXiangQing2 with the request id under both "id" and "qid". Any
		// other role opens XuQiuXiangQingActivityS with the request id and the message's "userid".
		if ("0".equals(user.getData("role", ""))) {
			intent = new Intent(this, QiangDanXiangQing2.class);
			intent.putExtra("id", map.get("demandid").toString());
			intent.putExtra("qid", map.get("demandid").toString());
		} else {
			intent = new Intent(this, XuQiuXiangQingActivityS.class);
			intent.putExtra("id", map.get("demandid").toString());
			intent.putExtra("userid", map.get("userid").toString());
		}
		startActivity(intent);
	}
}
