/*
 * Lists the comments for the shop whose id arrives in the shopId intent extra, page by page, with
 * pull-to-refresh and pull-up loading. Each page is fetched from the shop info endpoint, and its
 * comment array is appended to the shared list. The CommentAdapter is created on the first
 * successful response and bound to the list view only then, so the reset paths check it for null
 * before notifying. onResume and onRefresh start over from page 1; onLoadMore asks for the next
 * page.
 */
package com.example.carhelp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.carhelp.adapter.CommentAdapter;
import com.example.carhelp.tools.AsyncHttpHelper;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.ListViewUtil;
import com.example.carhelp.tools.Options;
import com.example.carhelp.tools.XListView;
import com.example.carhelp.tools.UrlCommon;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *评论列表 
 */
public class CommentActivity extends Activity implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	ImageView image_1;
	RelativeLayout loading;
	private XListView xlistview;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = Options.getListOptions(R.drawable.shopzwf);
	CommentAdapter adapter=null;
	private ArrayList<HashMap<String,Object>> list=new ArrayList<HashMap<String,Object>>();
	/**
	 * Sent as currNo; it is 1 on each rebuild and rises by one per load-more.
	 */
	private int pageIndex=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		Destroy.addActivity(this);
		loading=(RelativeLayout)findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		image_1=(ImageView)this.findViewById(R.id.image_1);
		image_1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		xlistview=(XListView)findViewById(R.id.lstv);
		xlistview.setPullRefreshEnable(true);
		xlistview.setPullLoadEnable(true);
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(this);
	}
	@Override
	public void onResume() {
		pageIndex=1;
		list.clear();
		// Before the first response the adapter is still null, so there is nothing to notify yet.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		accessDefaultList(pageIndex);
		super.onResume();
	}
	private void accessDefaultList(int pageIndex2) {
		RequestParams params = new RequestParams();
		params.put("currNo", pageIndex2+"");
		params.put("shopid", getIntent().getStringExtra("shopId"));
		AsyncHttpHelper.getInstance().post(UrlCommon.ShopInfo, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// A response without a comment array adds no rows but still hides the
						// loading overlay and checks the footer again.
						JSONArray commentArr = response.optJSONArray("comment");
						int length = commentArr==null?0:commentArr.length();
						for(int i=0;i<length;i++){
							JSONObject json = commentArr.optJSONObject(i);
							HashMap<String,Object> map =  new HashMap<String,Object>();	
							map.put("id", json.optString("id"));
							// grade is stored under state and icon under image_1; optString yields
							// an empty string for missing fields.
							map.put("tv_comment2", json.optString("content"));
							map.put("tv_time",json.optString("createtime"));
							map.put("image_1", json.optString("icon"));
							map.put("state",json.optString("grade"));
							list.add(map);
						}
						// The adapter takes the same list object, so later pages only need
						// notifyDataSetChanged.
						if (adapter == null) {
							adapter=new CommentAdapter(getApplicationContext(),list,CommentActivity.this);
							xlistview.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
						
						loading.setVisibility(View.GONE);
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
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		accessDefaultList(pageIndex);
		onLoad();
	}
	@Override
	public void onLoadMore() {
		pageIndex++;
		accessDefaultList(pageIndex);
		onLoad();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	private void onLoad() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
		xlistview.setRefreshTime("刚刚");
	}
}
