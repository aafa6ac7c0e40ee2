/*
 * Lets the user pick a vehicle category, then a car model, then tick service categories, and posts
 * that choice to the server. The two toggles set carType and fetch the model list with
 * HttpClientPost, which fills the spinner and sets carid to the first model. A spinner pick sets
 * carid and fetches that model's services with HttpClientPost2 into the checkbox grid. Ticking
 * boxes builds the comma-terminated id string in service, and the edit button sends it with the
 * user id, role and carid. Category and model changes clear list, listService and service first,
 * so picks made for one model are not sent with another.
 */
package com.example.carhelp.Shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.carhelp.R;
import com.example.carhelp.TabHostActivity;
import com.example.carhelp.entity.cartlist;
import com.example.carhelp.tools.AsyncHttpHelper;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.HttpHelper;
import com.example.carhelp.tools.MyGridViewBut;
import com.example.carhelp.tools.SharedFileUtil;
import com.example.carhelp.tools.UrlCommon;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BianJiFuWuActivityS extends Activity implements View.OnClickListener {
	MyGridViewBut gride;
	MyAdapter adapt;
	TextView tv_address;
	ImageView iv_1;
	ImageView iv_2;
	TextView tv_a1;
	TextView tv_a2;
	LinearLayout ll_sy;
	LinearLayout ll_cy;
	CheckBox check_s;
	CheckBox check_c;
	LinearLayout ll_main;
	Spinner spr_1;
	TextView tv_bianji;
	/**
	 * Model id used both to fetch services and in the final submit; set from the first fetched
	 * model, then from each spinner pick.
	 */
	int carid;
	/**
	 * Selected service ids, each followed by a comma; reset whenever category or model changes,
	 * since the ids belong to one model's service list.
	 */
	StringBuffer service;
	/**
	 * Overlay shown while requests run; hidden by the service fetch, by a model-list parse error
	 * and by both submit callbacks.
	 */
	RelativeLayout loading;
	/**
	 * Icon pairs: btn1/btn2 are the off/on images for the first category, btn3/btn4 for the
	 * second.
	 */
	private int btn1 = R.drawable.classify1;
	private int btn2 = R.drawable.classify1_on;
	private int btn3 = R.drawable.classify2;
	private int btn4 = R.drawable.classify2_on;
	int type1 = 0;
	int type2 = 0;
	int type3 = 0;
	int type4 = 0;
	int type5 = 0;
	int type6 = 0;
	/**
	 * Category sent under the key "id" when fetching models: "1" for the first toggle, "2" for the
	 * second.
	 */
	String carType = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_s_wodefuwu2);
		Destroy.addActivity(this);
		
		loading = (RelativeLayout) findViewById(R.id.loading);
		// Stays visible through the chained model fetch and service fetch started from onCreate.
		loading.setVisibility(View.VISIBLE);
		tv_bianji = (TextView) findViewById(R.id.tv_bianji);
		tv_bianji.setOnClickListener(this);
		service = new StringBuffer();
		gride = (MyGridViewBut) findViewById(R.id.noScrollgridview);
		adapt = new MyAdapter(this);

		tv_address = (TextView) findViewById(R.id.tv_address);

		iv_1 = (ImageView) findViewById(R.id.iv_1);
		iv_2 = (ImageView) findViewById(R.id.iv_2);

		tv_a1 = (TextView) findViewById(R.id.tv_a1);
		tv_a2 = (TextView) findViewById(R.id.tv_a2);
		ll_sy = (LinearLayout) findViewById(R.id.ll_sy);
		ll_cy = (LinearLayout) findViewById(R.id.ll_cy);
		check_s = (CheckBox) findViewById(R.id.check_s);
		check_c = (CheckBox) findViewById(R.id.check_c);

		ll_main = (LinearLayout) findViewById(R.id.ll_main);

		ll_sy.setOnClickListener(this);
		ll_cy.setOnClickListener(this);

		spr_1 = (Spinner) findViewById(R.id.spr_1);

		spr_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Ids ticked for the previous model are dropped before its service list is
				// replaced.
				service.delete(0, service.length());
				carid = list.get(arg2).getId();
				// listService is the adapter's own list once setDatas has run, so clearing it
				// empties the grid before the new fetch.
				listService.clear();
				adapt.notifyDataSetChanged();
				new HttpClientPost2()
						.execute(UrlCommon.SRegit2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Starts the chain: the model list comes first, and its spinner adapter then drives the
		// service fetch.
		new HttpClientPost().execute(UrlCommon.SRegit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_sy:
			check_s.setChecked(true);
			check_c.setChecked(false);
			tv_a1.setTextColor(Color.parseColor("#ff6422"));
			tv_a2.setTextColor(Color.parseColor("#3c3c3c"));
			iv_1.setBackgroundResource(btn2);
			iv_2.setBackgroundResource(btn3);
			// Cleared before refetching because HttpClientPost appends to list rather than
			// replacing it.
			list.clear();
			if (adapters != null) {
				adapters.notifyDataSetChanged();
			}
			listService.clear();
			if (adapt != null) {
				adapt.notifyDataSetChanged();
			}
			carType = "1";
			service.delete(0, service.length());
			new HttpClientPost().execute(UrlCommon.SRegit);
			break;
		case R.id.ll_cy:
			check_s.setChecked(false);
			check_c.setChecked(true);
			tv_a1.setTextColor(Color.parseColor("#3c3c3c"));
			tv_a2.setTextColor(Color.parseColor("#ff6422"));
			iv_1.setBackgroundResource(btn1);
			iv_2.setBackgroundResource(btn4);
			list.clear();
			if (adapters != null) {
				adapters.notifyDataSetChanged();
			}
			listService.clear();
			if (adapt != null) {
				adapt.notifyDataSetChanged();
			}
			carType = "2";
			service.delete(0, service.length());
			new HttpClientPost().execute(UrlCommon.SRegit);
			break;
		case R.id.tv_bianji:
			loading.setVisibility(View.VISIBLE);
			// For example "2,5," is sent as "2,5"; with nothing ticked an empty string is sent.
			String ids = service.toString();
			// drop the trailing comma, if any
			String serviceIds = ids.length() > 0 ? ids.substring(0, service.length()-1) : ids;
			SharedFileUtil user = new SharedFileUtil(this);
			RequestParams params = new RequestParams();
			params.put("id", user.getData("userid", ""));
			params.put("role", user.getData("role", ""));
			params.put("servecategroys", serviceIds);
			// carid is whichever model was last fetched or picked, sent as a decimal string.
			params.put("carmodel", carid+"");
			AsyncHttpHelper.getInstance().post(
					UrlCommon.BianJiIofo,
					params, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							loading.setVisibility(View.GONE);
							String msg = response.optString("msg");
							Toast.makeText(BianJiFuWuActivityS.this, msg, Toast.LENGTH_SHORT).show();
							// Destroy.exit() runs before TabHostActivity is started with the extra
							// tabhost=four, and this screen then finishes.
							Destroy.exit();
							Intent intent4 = new Intent(BianJiFuWuActivityS.this,TabHostActivity.class);
							intent4.putExtra("tabhost", "four");
							BianJiFuWuActivityS.this.startActivity(intent4);
							finish();
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, String arg2,
								Throwable arg3) {
							loading.setVisibility(View.GONE);
						}

						// A failure with no response body (no network, a timeout) comes here.
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
							// Delegating to the string overload means the loading overlay is
							// hidden on either failure callback.
							onFailure(statusCode, headers, "", t);
						}
			});
			
			break;
		}
	}

	/**
	 * Grid adapter with one checkbox and name per service; setDatas must run before the grid calls
	 * getCount, which reads the list directly.
	 */
	private class MyAdapter extends BaseAdapter {

		private Context ctx;
		private LayoutInflater inflater;
		private ArrayList<HashMap<String, Object>> list;

		public MyAdapter(Context ctx) {
			this.ctx = ctx;
			this.inflater = LayoutInflater.from(ctx);
		}

		public void setDatas(ArrayList<HashMap<String, Object>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item16, null);
				vh = new ViewHolder();
				vh.check_1 = (CheckBox) convertView.findViewById(R.id.check_1);
				vh.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final HashMap<String, Object> map = list.get(position);
			vh.tv_1.setText(map.get("name").toString());
			// The listener below maps the checkbox back to its service row through this stored
			// position.
			vh.check_1.setTag(position);
			vh.check_1
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Builds the id with its trailing comma, e.g. "5,", to match the
							// stored format.
							String id = listService.get(Integer
									.parseInt(buttonView.getTag().toString()))
									.get("id").toString()+",";
							// service holds each checked id once, as "2,5,"
							int at = ("," + service).indexOf("," + id);
							// Prefixing a comma anchors matches at id boundaries: in ",15,2," the
							// key ",5," is not found, so 15 is untouched. The index found equals
							// the id's start in service: for "2,5," and "5," at is 2, and
							// delete(2,4) leaves "2,". The at checks also stop duplicate appends.
							if (isChecked && at < 0) {
								service.append(id);
							} else if (!isChecked && at >= 0) {
								service.delete(at, at + id.length());
							}
						}
					});
			return convertView;
		}

		private class ViewHolder {
			CheckBox check_1;
			TextView tv_1;
		}
	}
	/**
	 * Spinner adapter over list; rebuilt after each model fetch and null until the first one
	 * finishes.
	 */
	private ArrayAdapter<cartlist> adapters;
	/**
	 * Car models for the current category; HttpClientPost appends to it, so callers clear it
	 * first.
	 */
	private ArrayList<cartlist> list = new ArrayList<cartlist>();
	class HttpClientPost extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String httpURL = params[0];

			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("id", carType);
			String result = null;
			try {
				result = HttpHelper.post(httpURL, paramsMap);
			} catch (final Exception e) {
				e.printStackTrace();
				// The exception message is returned as the result and goes through the same JSON
				// parse; a message that is not a JSON object lands in the catch and shows the
				// server-error toast.
				result = String.valueOf(e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject obj = new JSONObject(result);
				JSONArray adv = obj.optJSONArray("data");
				// A missing "data" array counts as zero models.
				int len = adv == null ? 0 : adv.length();
				for (int i = 0; i < len; i++) {
					JSONObject json = adv.optJSONObject(i);
					cartlist info = new cartlist();
					info.setId(json.optInt("id"));
					info.setName(json.optString("name"));
					list.add(info);
					// The first model becomes carid so a submit has a model even if the user never
					// opens the spinner.
					if (i == 0) {
						carid = json.optInt("id");
					}
				}
				adapters = new ArrayAdapter<cartlist>(
						BianJiFuWuActivityS.this,
						android.R.layout.simple_spinner_item, list);
				adapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Setting the adapter lets the spinner report a selection, which starts the
				// service fetch for that model.
				spr_1.setAdapter(adapters);
				listService.clear();
				adapt.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
				loading.setVisibility(View.GONE);
				Toast.makeText(BianJiFuWuActivityS.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 服务
	ArrayList<HashMap<String, Object>> listService = new ArrayList<HashMap<String, Object>>();;

	class HttpClientPost2 extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String httpURL = params[0];

			Map<String, String> paramsMap = new HashMap<String, String>();
			// Requests services for the current carid, so carid must be set before execute.
			paramsMap.put("id", carid+"");
			String result = null;
			try {
				result = HttpHelper.post(httpURL, paramsMap);
			} catch (final Exception e) {
				e.printStackTrace();
				result = String.valueOf(e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject obj = new JSONObject(result);
				JSONArray adv = obj.optJSONArray("data");
				int len = adv == null ? 0 : adv.length();
				// Cleared here too, since the grid may still hold a previous model's services.
				listService.clear();
				for (int i = 0; i < len; i++) {
					JSONObject json = adv.optJSONObject(i);
					HashMap<String, Object> info = new HashMap<String, Object>();
					info.put("id", json.optString("id"));
					info.put("name", json.optString("name"));
					listService.add(info);
				}
				// Binding after filling keeps getCount off a null list; the overlay is hidden only
				// once the grid is ready.
				adapt.setDatas(listService);
				gride.setAdapter(adapt);
				loading.setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
				loading.setVisibility(View.GONE);
			}
		}
	}
}
