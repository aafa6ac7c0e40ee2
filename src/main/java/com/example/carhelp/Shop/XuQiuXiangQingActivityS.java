/*
 * Loads one demand record by posting the intent's "id" extra to the detail URL, then fills the
 * title, content, address and type texts and lists the record's image URLs in a non-scrolling
 * list. The success callback also stores optionId and carmodelName, which the button later reads
 * to pick one of three reply screens and forward service, id and userid to it. Image rows open
 * ImageViewActivity with their position, and the same image list is put in the static
 * UrlCommon.list. HttpClientPost fills the same views from a raw JSON string returned by
 * HttpHelper.post.
 */
package com.example.carhelp.Shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.carhelp.ImageViewActivity;
import com.example.carhelp.R;
import com.example.carhelp.tools.AsyncHttpHelper;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.HttpHelper;
import com.example.carhelp.tools.NoScrollListView;
import com.example.carhelp.tools.Options;
import com.example.carhelp.tools.SharedFileUtil;
import com.example.carhelp.tools.UrlCommon;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XuQiuXiangQingActivityS extends Activity {
	ImageView image_back;
	TextView tv_title, tv_type, tv_comm, tv_address, tv_qiangdan;
	NoScrollListView mListView;
	/**
	 * One map per image, keyed "image" with a URL string. The adapter and UrlCommon.list hold this
	 * same list object, and each load appends to it without clearing it.
	 */
	ArrayList<HashMap<String, Object>> images = new ArrayList<HashMap<String, Object>>();
	ImageAdapter imageAdapter = null;
	//这是查看具体信息的ID 具体页面传
	String id = "";
	// 这是要发布的对象ID
	String userid = "";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The response's optionId, or 0 if the button is tapped before the response arrives (optInt
	 * also gives 0 when the key is missing). It is sent on as a string, so 0 becomes "0".
	 */
	int service;
	Button btn_1;
	DisplayImageOptions options = Options
			.getListOptions(R.drawable.tou);
	SharedFileUtil user;
	LinearLayout ll_xuqiu;
	/**
	 * Stays "" until the detail response is parsed, so an early tap takes the final default
	 * branch.
	 */
	String carModelName = "";
	RelativeLayout loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_s_xuqiuxiangqing);
		Destroy.addActivity(this);
		user = new SharedFileUtil(this);
		loading = (RelativeLayout) findViewById(R.id.loading);
		// Either the success callback or a failure callback hides this loading view again.
		loading.setVisibility(View.VISIBLE);
		// getStringExtra returns null for a missing extra, and the later id + "" then sends the
		// text "null" to the reply screen.
		id = getIntent().getStringExtra("id");
		userid = getIntent().getStringExtra("userid");
		tv_qiangdan = (TextView) findViewById(R.id.tv_qiangdan);
		image_back = (ImageView) findViewById(R.id.image_back);
		mListView = (NoScrollListView) findViewById(R.id.pinglunlist);
		btn_1 = (Button) findViewById(R.id.btn_1);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_comm = (TextView) findViewById(R.id.tv_comm);
		tv_address = (TextView) findViewById(R.id.tv_address);
		ll_xuqiu = (LinearLayout) findViewById(R.id.ll_xuqiu);
		// Only the exact string "1" hides the button; null or any other value leaves it visible.
		String yinCang = getIntent().getStringExtra("user");
		// 判断需要屏蔽抢单呢还是毫不保留
		if ("1".equals(yinCang)) {
			btn_1.setVisibility(View.GONE);
		}
		// Shows the saved "city" value, or "" if none is stored.
		tv_qiangdan.setText(user.getData("city", ""));
		btn_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the characters at index 5 and 6 of carmodelName decide the route, e.g. a
				// 7-character value ending in "汽配" opens QDHuiFuActivityS3. Shorter values, or
				// taps before the detail response has set carModelName, give "" and fall to the
				// last branch.
				String str = carModelName.length() >= 7 ? carModelName.substring(5, 7) : "";
				 // "维修", "综合" and the default branch all open QDHuiFuActivityS2, and "物流" opens
				 // QDHuiFuActivityS. Every branch finishes this screen, so Back does not return to
				 // it.
				 if ("维修".equals(str)) {
					Intent intent1 = new Intent(XuQiuXiangQingActivityS.this,
							QDHuiFuActivityS2.class);
					intent1.putExtra("service", service + "");
					intent1.putExtra("id", id + "");
					intent1.putExtra("userid", userid + "");
					startActivity(intent1);
					finish();
				} else if ("综合".equals(str)) {
					Intent intent1 = new Intent(XuQiuXiangQingActivityS.this,
							QDHuiFuActivityS2.class);
					intent1.putExtra("service", service + "");
					intent1.putExtra("id", id + "");
					intent1.putExtra("userid", userid + "");
					startActivity(intent1);
					finish();
				} else if ("汽配".equals(str)) {
					Intent intent1 = new Intent(XuQiuXiangQingActivityS.this,
							QDHuiFuActivityS3.class);
					intent1.putExtra("service", service + "");
					intent1.putExtra("id", id + "");
					intent1.putExtra("userid", userid + "");
					startActivity(intent1);
					finish();
				}
				else if ("物流".equals(str)) {
					Intent intent1 = new Intent(XuQiuXiangQingActivityS.this,
							QDHuiFuActivityS.class);
					intent1.putExtra("service", service + "");
					intent1.putExtra("id", id + "");
					intent1.putExtra("userid", userid + "");
					startActivity(intent1);
					finish();
				}else {
					Intent intent1 = new Intent(XuQiuXiangQingActivityS.this,
							QDHuiFuActivityS2.class);
					intent1.putExtra("service", service + "");
					intent1.putExtra("id", id + "");
					intent1.putExtra("userid", userid + "");
					startActivity(intent1);
					finish();
				}
			}
		});
		RequestParams params1 = new RequestParams();
		// Reads the "id" extra again instead of the id field; both hold the same value.
		params1.put("detaileID", getIntent().getStringExtra("id"));
		AsyncHttpHelper.getInstance().post(UrlCommon.GetXuQiuDetils,
				params1, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						loading.setVisibility(View.GONE);
						// Only the exact string "false" counts as a deleted demand. A missing
						// "success" key gives "" from optString, so that response goes to the else
						// branch.
						if ("false".equals(response.optString("success"))) {
							finish();
							Toast toast = Toast.makeText(XuQiuXiangQingActivityS.this, "用户需求已删除",
									Toast.LENGTH_SHORT);
							toast.show();
						}else {
							
							JSONObject demand = response.optJSONObject("data");
							// The title is framed by star characters and spaces, e.g. "Brake"
							// shows as "☆☆      Brake   ☆☆".
							tv_title.setText("☆☆      " + demand.optString("title")
									+ "   ☆☆");
							tv_comm.setText(demand.optString("content"));
							tv_address.setText(demand.optString("address"));
							service = demand.optInt("optionId");
							tv_type.setText(demand.optString("demandTypeName") + "/"
									+ demand.optString("carmodelName") + "/"
									+ demand.optString("optionName"));
							carModelName = demand.optString("carmodelName");
							JSONArray Image = demand.optJSONArray("imagesList");
							// A missing or non-array imagesList gives a length of 0, so no rows
							// are added.
							int length = Image == null ? 0 : Image.length();
							for (int j = 0; j < length; j++) {
								HashMap<String, Object> mapitem = new HashMap<String, Object>();
								mapitem.put("image", Image.optString(j));
								images.add(mapitem);
							}
							// Puts the same list object in the static field, so it also sees later
							// appends.
							UrlCommon.list = images;
							// Each response builds a new adapter over the shared list instead of
							// notifying the old one.
							imageAdapter = new ImageAdapter(
									getApplicationContext(), images, XuQiuXiangQingActivityS.this);
							mListView.setAdapter(imageAdapter);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String msg,
							Throwable t) {
						// On failure only the loading view is hidden. The texts keep their layout
						// defaults, and carModelName stays "".
						loading.setVisibility(View.GONE);
					}

					// A failure with no response body (no network, a timeout) comes here.
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
						// Passes an empty message to the String overload so both failure paths
						// share one handler.
						onFailure(statusCode, headers, "", t);
					}
				});
		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * params[0] must be the URL; the POST body is an empty map.
	 */
	class HttpClientPost extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			String url = params[0];
			Map<String, String> map = new HashMap<String, String>();
			try {
				result = HttpHelper.post(url, map);
			} catch (Exception e) {
				e.printStackTrace();
				loading.setVisibility(View.GONE);
			}
			// Returns "" after an exception. new JSONObject("") then throws a JSONException in
			// onPostExecute, which lands in the catch block that hides the loading view.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Same fields as the success handler, but the title is not starred and carModelName
				// is not set.
				JSONObject object = new JSONObject(result);
				JSONObject demand = object.optJSONObject("data");
				tv_title.setText(demand.optString("title"));
				tv_comm.setText(demand.optString("content"));
				tv_address.setText(demand.optString("address"));
				service = demand.optInt("optionId");
				tv_type.setText(demand.optString("demandTypeName") + "/"
						+ demand.optString("carmodelName") + "/"
						+ demand.optString("optionName"));
				JSONArray Image = demand.optJSONArray("imagesList");
				int length = Image == null ? 0 : Image.length();
				for (int j = 0; j < length; j++) {
					HashMap<String, Object> mapitem = new HashMap<String, Object>();
					mapitem.put("image", Image.optString(j));
					images.add(mapitem);
				}
				UrlCommon.list = images;
				imageAdapter = new ImageAdapter(getApplicationContext(), images, XuQiuXiangQingActivityS.this);
				mListView.setAdapter(imageAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
				loading.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Wraps the caller's list by reference (no copy), so changes through addItem or removeAll also
	 * change images and UrlCommon.list. Its placeholder drawable is shopzwf, not the tou drawable
	 * used by the activity's own options field.
	 */
	public class ImageAdapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> map = null;
		Context context;
		Activity pinglun;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options;

		public ImageAdapter(Context context,
				ArrayList<HashMap<String, Object>> map, Activity pinglun) {
			super();
			this.map = map;
			this.context = context;
			this.pinglun = pinglun;
			options = Options
					.getListOptions(R.drawable.shopzwf);
		}

		@Override
		public int getCount() {
			return map.size();
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return map.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view is inflated only when none is supplied, and its
			// ImageView is kept in a ViewHolder tag to avoid repeated findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item7, null);
				holder = new ViewHolder();
				holder.imageView1 = (ImageView) convertView
						.findViewById(R.id.imageView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, Object> mapItem = map.get(position);
			// Calls toString on the "image" value, so every entry must have that key. Entries
			// built in this class always store a string there.
			imageLoader.displayImage(mapItem.get("image").toString(),
					holder.imageView1, options);
			// 图像点击事件
			holder.imageView1.setTag(position);
			holder.imageView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(XuQiuXiangQingActivityS.this,
							ImageViewActivity.class);
					// The position is sent as a string, e.g. the third image sends "2".
					intent.putExtra("index", v.getTag().toString());
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * These mutators change the list but do not call notifyDataSetChanged, so the list view
		 * only updates once a caller does.
		 */
		public void addItem(HashMap<String, Object> newsitem) {
			map.add(newsitem);
		}

		@SuppressWarnings("unchecked")
		public void addItemAll(List newsitem) {
			map.addAll(newsitem);
		}

		public void removeAll() {
			map.clear();
		}

		class ViewHolder {
			ImageView imageView1;
		}
	}

}
