/*
 * Shows the list of shops returned for one grab-order request, identified by the "id" intent
 * extra, and lets the user open a shop or report it. onCreate wires the XListView to an
 * OrderAdapter that shares the activity's list by reference. onResume, pull-to-refresh and
 * load-more all clear that list and call accessDefaultList, whose response handler refills it and
 * notifies the adapter. Row, avatar and comment clicks start ShangJiaXinXiActivity with the row's
 * shopid and finish this screen. The report icon posts to UrlCommon.JuBao and, on errorCode "1",
 * reloads through onRefresh.
 */
package com.example.carhelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.carhelp.tools.AsyncHttpHelper;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.ListViewUtil;
import com.example.carhelp.tools.Options;
import com.example.carhelp.tools.SharedFileUtil;
import com.example.carhelp.tools.XListView;
import com.example.carhelp.tools.UrlCommon;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class QiangDanXiangQing2 extends Activity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private XListView xlistview;
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Every path sets this to 1 before loading; accessDefaultList receives it but builds its
	 * request parameters without it.
	 */
	private int pageIndex = 1;
	private OrderAdapter adapter;
	RelativeLayout loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiangdanxiangqing2);
		 Destroy.addActivity(this);
		 loading=(RelativeLayout) findViewById(R.id.loading);
		 // The overlay is shown only here, and both the success and failure handlers hide it, so
		 // later reloads from onResume or refresh run without it.
		 loading.setVisibility(View.VISIBLE);
		// The adapter keeps a reference to this same list, so clearing or filling list and then
		// calling notifyDataSetChanged is how the rows change.
		adapter = new OrderAdapter(getApplicationContext(), list,
				QiangDanXiangQing2.this);
		xlistview = (XListView) this.findViewById(R.id.lstv);
		xlistview.setAdapter(adapter);
		xlistview.setPullRefreshEnable(true);
		xlistview.setPullLoadEnable(true);
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(this);
		
	}

	@Override
	public void onResume() {
		// Runs on first show and on every return to the screen, so the list is refetched each
		// time; notifying before the request removes the old rows while it is in flight.
		pageIndex = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		accessDefaultList(pageIndex);
		super.onResume();
	}

	private void accessDefaultList(final int pageIndex) {
		SharedFileUtil share = new SharedFileUtil(this);
		RequestParams params = new RequestParams();
		
		// Sends the order id from the launching intent plus the position saved in SharedFileUtil,
		// with an empty string for a coordinate that was never stored.
		params.put("id",this.getIntent().getStringExtra("id"));
		params.put("latitude", share.getData("latitude", ""));
		params.put("longitude", share.getData("longitude", ""));
		AsyncHttpHelper.getInstance().post(
				UrlCommon.QiangDanXiangQing,
				params, new JsonHttpResponseHandler(){
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						loading.setVisibility(View.GONE);
						// Only a flag of 1 replaces the list; any other numeric flag leaves the
						// current rows and just hides the overlay.
						if (Integer.parseInt(response.optString("flag")) == 1) {
							int size = 0;
							List<HashMap<String, Object>> list1 = new ArrayList<HashMap<String, Object>>();
							JSONArray shopArr = response.optJSONArray("data");
							// A missing "data" array counts as zero rows, which still clears the
							// list below.
							size = shopArr == null ? 0 : shopArr.length();
							for (int i = 0; i < size; i++) {
								JSONObject json = shopArr.optJSONObject(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("id", json.optString("id"));
								map.put("tv_name", json.optString("name"));
								// The server's "diatans" field holds the distance text that
								// getView rounds and formats.
								map.put("tv_size", json.optString("diatans"));
								map.put("tv_number", json.optString("number"));
								map.put("image_1", json.optString("pic"));
								map.put("service", json.optString("service"));
								map.put("shopid", json.optString("shopid"));
								list1.add(map);
							}
							// Rows are collected in list1 first and swapped in together, so the
							// visible list changes in one step.
							list.clear();
							list.addAll(list1);
							adapter.notifyDataSetChanged();
							// 隐藏尾部布局
							if (ListViewUtil.isHideFooter(xlistview)) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}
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
						// Delegates to the string overload so the loading overlay is also hidden
						// on this failure path.
						onFailure(statusCode, headers, "", t);
					}
				});
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		accessDefaultList(pageIndex);
		// Called right after the request starts, so the pull indicators stop before the response
		// arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Load-more does exactly what refresh does: page 1, a cleared list and a full reload.
		pageIndex = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		// 加载数据
		accessDefaultList(pageIndex);
		onLoad();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(QiangDanXiangQing2.this,
				ShangJiaXinXiActivity.class);
		// Subtracts one before indexing, so a click at position 1 reads list entry 0; only the
		// shopid is passed on.
		i.putExtra("shopId", list.get(position-1).get("shopid").toString());
		startActivity(i);
		// Finishing here means leaving the shop screen does not return to this list.
		finish();
	}

	/**
	 * 加载完成
	 */
	private void onLoad() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
		// The last-refresh label is set to a fixed string rather than a time.
		xlistview.setRefreshTime("刚刚");
	}

	public class OrderAdapter extends BaseAdapter {
		/**
		 * Same list object as the activity's list field, handed in by onCreate.
		 */
		ArrayList<HashMap<String, Object>> list = null;
		private Context context;
		Activity activity;
		/**
		 * One holder field serves all rows; getView reassigns it on every call before use, so it
		 * always refers to the row being bound.
		 */
		private ViewHolder holder;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options;
		public OrderAdapter(Context context,
				ArrayList<HashMap<String, Object>> list, Activity activity) {
			super();
			this.list = list;
			this.context = context;
			this.activity = activity;
			options = Options.getListOptions(R.drawable.tou);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; the click handlers read rows from list
			// directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views carry their ViewHolder as the view tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item4,
						null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_number = (TextView) convertView
						.findViewById(R.id.tv_number);
				holder.tv_size = (TextView) convertView
						.findViewById(R.id.tv_size);
				holder.image_comment = (ImageView) convertView.findViewById(R.id.image_comment);
				holder.image_jubao = (ImageView) convertView.findViewById(R.id.image_jubao);
				holder.image_1 = (ImageView) convertView.findViewById(R.id.image_1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, Object> maptemp = list.get(position);
			holder.tv_name.setText(maptemp.get("tv_name").toString());
			holder.tv_number.setText("成交数:\t"+maptemp.get("tv_number").toString());
			if (maptemp.get("tv_size").toString().length() > 0) {
				// Parsed, rounded half-up to two decimals, then turned back into a double:
				// "12.3456" shows 12.35km, while "2.5" shows 2.5km because the double drops the
				// trailing zero. A non-empty string that is not a number makes parseDouble throw.
				double dis = Double.parseDouble(maptemp.get("tv_size").toString());
				BigDecimal b=new  BigDecimal(dis);  
				double f1=b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();  
				holder.tv_size.setText(f1+"km");
			} else {
				holder.tv_size.setText("");
			}
			// Each clickable view carries its row position as a tag, which the listener reads back
			// with parseInt when tapped.
			holder.image_comment.setTag(position);
			holder.image_comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent(QiangDanXiangQing2.this,ShangJiaXinXiActivity.class);
					i.putExtra("shopId", list.get(Integer.parseInt(v.getTag().toString())).get("shopid").toString());
					// Unlike the row click, both image buttons also pass "over" set to "1" to the
					// shop screen.
					i.putExtra("over", "1");
					startActivity(i);
					finish();
				}
			});
			holder.image_1.setTag(position);
			holder.image_1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent(QiangDanXiangQing2.this,ShangJiaXinXiActivity.class);
					i.putExtra("shopId", list.get(Integer.parseInt(v.getTag().toString())).get("shopid").toString());
					i.putExtra("over", "1");
					startActivity(i);
					finish();
				}
			});
			holder.image_jubao.setTag(position);
			holder.image_jubao.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RequestParams params = new RequestParams();
					// The report pairs the "qid" intent extra, not the "id" used for loading, with
					// the tapped shop's id.
					params.put("id", getIntent().getStringExtra("qid"));
					//商家id
					params.put("shopid", list.get(Integer.parseInt(v.getTag().toString())).get("shopid").toString());
					AsyncHttpHelper.getInstance().post(
							UrlCommon.JuBao,
							params, new JsonHttpResponseHandler(){
								public void onSuccess(int statusCode, Header[] headers,
										JSONObject response) {
									String errorCode=response.optString("errorCode");
									String msg=response.optString("msg");
									// The server's msg is shown either way; only errorCode "1"
									// also reloads the list through onRefresh.
									if("1".equals(errorCode)){
										Toast.makeText(QiangDanXiangQing2.this, msg, Toast.LENGTH_SHORT).show();
										// 请求数据
										onRefresh();
										
									}else{
										Toast.makeText(QiangDanXiangQing2.this, msg, Toast.LENGTH_SHORT).show();
									}
									
								}
								
							});
				}
			});
			// Loads the shop picture into the recycled ImageView using the adapter's display
			// options.
			imageLoader.displayImage(maptemp.get("image_1").toString(), holder.image_1, options);
			return convertView;
		}
		class ViewHolder {
			/**商家名称*/
			TextView tv_name;
			/**成交笔数*/
			TextView tv_number;
			/**距离*/
			TextView tv_size;
			/**查看评论*/
			ImageView image_comment;
			/**举报*/
			ImageView image_jubao;
			
			ImageView image_1;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back finishes the activity and returns true so the default key handling does not also
	    // run.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        finish();
	        return true;
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	}
}
