/*
 * Shows the stored user's saved shops as a paged pull-to-refresh list and lets the user open or
 * remove each one. onResume and onRefresh reset pageIndex to 1, empty the shared list and call
 * accessDefaultList, while onLoadMore advances pageIndex and appends the next page to the same
 * list. The adapter holds a reference to that same ArrayList, so any add or clear needs only
 * notifyDataSetChanged to show. Removing an entry posts that row's id and, on success, reloads
 * from page 1. The user id and stored coordinates come from SharedFileUtil, with empty strings as
 * defaults.
 */
package com.example.carhelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionActivity extends Activity implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	private CollectionAdapter adapter;
	/**
	 * Shared with CollectionAdapter by reference and the only copy of the rows; each row is a map
	 * keyed by the names getView reads.
	 */
	private ArrayList<HashMap<String,Object>> list=new ArrayList<HashMap<String,Object>>();
	ImageView image_1;
	private XListView xlistview;
	/**
	 * Page number sent as currNo; it starts at 1 and goes back to 1 whenever the list is rebuilt.
	 */
	private int pageIndex=1;
	RelativeLayout loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		Destroy.addActivity(this);
        loading=(RelativeLayout)findViewById(R.id.loading);
        loading.setVisibility(View.VISIBLE);
        adapter=new CollectionAdapter(getApplicationContext(),list,this);
		xlistview=(XListView)findViewById(R.id.lstv);
		image_1=(ImageView)findViewById(R.id.image_1);
		xlistview.setAdapter(adapter);
		xlistview.setPullRefreshEnable(true);
		xlistview.setPullLoadEnable(true);
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(this);
		image_1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}
	@Override
	public void onResume() {
		// Runs on first show and on each return to this screen, so the list is rebuilt from page 1
		// rather than kept. Notifying before the request removes stale rows at once.
		pageIndex=1;
		list.clear();
		adapter.notifyDataSetChanged();
		accessDefaultList(pageIndex);
		super.onResume();
	}
	private void accessDefaultList(int pageIndex2) {
		SharedFileUtil user = new SharedFileUtil(this);
		RequestParams params = new RequestParams();
		// Missing preferences are sent as empty strings, the getData defaults.
		params.put("userid",user.getData("userid", ""));
		params.put("currNo", pageIndex2+"");
		params.put("latitude",user.getData("latitude", ""));
		params.put("longitude", user.getData("longitude",""));
		AsyncHttpHelper.getInstance().post(UrlCommon.MyCollection, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						JSONArray shopArr = response.optJSONArray("data");
						// A response without a data array counts as an empty page, so the loop
						// adds nothing and the list keeps what it had.
						int length = shopArr==null?0:shopArr.length();
						for(int i=0;i<length;i++){
							JSONObject json = shopArr.optJSONObject(i);
							HashMap<String,Object> map =  new HashMap<String,Object>();	
							// Keys match what getView reads: tv_size holds the raw distans value
							// and image_1 the pic path. optString gives an empty string for absent
							// fields.
							map.put("id", json.optString("id"));
							map.put("tv_name", json.optString("name"));
							map.put("tv_size", json.optString("distans"));
							map.put("image_1",json.optString("pic"));
							map.put("shopid", json.optString("shopid"));
							list.add(map);
						}
						adapter.notifyDataSetChanged();
						loading.setVisibility(View.GONE);
						// Load-more is switched off when ListViewUtil.isHideFooter reports true
						// for the list and back on otherwise, checked again after each page.
						if (ListViewUtil.isHideFooter(xlistview)) {
							xlistview.setPullLoadEnable(false);
						} else {
							xlistview.setPullLoadEnable(true);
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
	@Override
	public void onRefresh() {
		pageIndex=1;
		list.clear();
		adapter.notifyDataSetChanged();
		accessDefaultList(pageIndex);
		onLoad();
	}
	@Override
	public void onLoadMore() {
		// Each pull-up requests the next page, and its rows are appended after those already
		// shown.
		pageIndex++;
		accessDefaultList(pageIndex);
		onLoad();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(this,ShangJiaXinXiActivity.class);
		// The clicked position is one past the data index, so position-1 picks the map. The
		// collection extra is set to "1" only on this path, not on the image tap in the adapter.
		intent.putExtra("shopId", list.get(position-1).get("shopid").toString());
		intent.putExtra("collection", "1");
		startActivity(intent);
	}
	private void onLoad() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
		xlistview.setRefreshTime("刚刚");
	}
	
	public class CollectionAdapter extends BaseAdapter {
		
		ArrayList<HashMap<String,Object>> list=null;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private ViewHolder holder;
		Activity activity;
		private Context context;
		DisplayImageOptions options;
		public CollectionAdapter(Context context,
				ArrayList<HashMap<String, Object>> list, Activity activity){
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
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item5, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
				holder.image_collect = (Button) convertView.findViewById(R.id.image_collect);
				holder.image_1 = (ImageView)convertView.findViewById(R.id.image_1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, Object> mapItem = list.get(position);
			holder.tv_name.setText(mapItem.get("tv_name").toString());
			// An empty distans leaves the distance blank. Otherwise it is rounded half-up to two
			// places: "3.14159" gives 3.14 and shows "3.14km", while "1.5" stays 1.5 and shows
			// "1.5km" because the double prints without trailing zeros.
			if (mapItem.get("tv_size").toString().length() > 0) {
				double f=Double.parseDouble(mapItem.get("tv_size").toString());  
				BigDecimal b=new BigDecimal(f);  
				double f1=b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue(); 
				holder.tv_size.setText(f1+"km");
			} else {
				holder.tv_size.setText("");
			}
			// The pic value is a path, joined to UrlCommon.OTHERBASE to form the image address.
			imageLoader.displayImage(UrlCommon.OTHERBASE+mapItem.get("image_1").toString(),
					holder.image_1, options);
			// The tag is rewritten on every bind, so a recycled row's listener reads the current
			// position and not the one the row was built for.
			holder.image_1.setTag(position);
			holder.image_1.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					int index = Integer.parseInt(v.getTag().toString());
					Intent intent=new Intent(CollectionActivity.this,ShangJiaXinXiActivity.class);
					intent.putExtra("shopId", list.get(index).get("shopid").toString());
					startActivity(intent);
				}
				
			});
			holder.image_collect.setTag(position);
			holder.image_collect.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					RequestParams params = new RequestParams();
					int index = Integer.parseInt(v.getTag().toString());
					params.put("id",list.get(index).get("id").toString());
					AsyncHttpHelper.getInstance().post(UrlCommon.DeleCollection, params,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers,
										JSONObject response) {
									String errorCode = response.optString("errorCode");
									String msg = response.optString("msg");
									// Only errorCode "1" counts as success: the list is emptied
									// and page 1 is fetched again so the removed row is gone. In
									// both cases the server's msg is shown.
									if("1".equals(errorCode)){
										list.clear();
										adapter.notifyDataSetChanged();
										
										pageIndex=1;
										accessDefaultList(pageIndex);
										Toast.makeText(CollectionActivity.this, msg, Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(CollectionActivity.this, msg, Toast.LENGTH_SHORT).show();
									}
								}
							});
				}
				
			});
			
			return convertView;
		}
		class ViewHolder{
			TextView tv_name;
			TextView tv_size;
			Button image_collect;
			ImageView image_1;
		}
		
	}
}
