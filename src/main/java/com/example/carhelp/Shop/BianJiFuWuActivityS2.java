/*
 * Shows the services the signed-in user already offers and opens the editing screen. onCreate
 * posts the stored userid and role to the MyService endpoint. It copies each entry of the
 * response's "date" array (id, name, cover) into listService, and only then binds the grid
 * adapter. Each grid cell shows the name and loads the cover image through the shared ImageLoader.
 * The edit button starts BianJiFuWuActivityS on top of this screen.
 */
package com.example.carhelp.Shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.carhelp.R;
import com.example.carhelp.tools.AsyncHttpHelper;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.MyGridViewBut;
import com.example.carhelp.tools.Options;
import com.example.carhelp.tools.SharedFileUtil;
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

public class BianJiFuWuActivityS2 extends Activity {
	MyGridViewBut gride;
	MyAdapter adapt;
	TextView tv_bianji;
	ArrayList<HashMap<String,Object>> listService = new ArrayList<HashMap<String,Object>>();
	/**
	 * Process-wide ImageLoader instance; displayImage loads in the background and fills the
	 * ImageView when done.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options =Options.getListOptions(R.drawable.shopzwf);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_s_wodefuwu);
		Destroy.addActivity(this);
		gride = (MyGridViewBut) findViewById(R.id.noScrollgridview);
		adapt = new MyAdapter(this);
		SharedFileUtil user = new SharedFileUtil(this);
		RequestParams params = new RequestParams();
		// Both values come from SharedFileUtil with "" as fallback, so a user with nothing stored
		// sends empty strings.
		params.put("userid", user.getData("userid", ""));
		params.put("role", user.getData("role", ""));
		AsyncHttpHelper.getInstance().post(UrlCommon.MyService,
				params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
			
						// The list key here is "date"; a missing array gives zero rows and an
						// empty grid.
						JSONArray adv = response.optJSONArray("date");
						int len = adv == null ? 0 : adv.length();
						for (int i = 0; i < len; i++) {
							JSONObject json = adv.optJSONObject(i);
							HashMap<String,Object> info = new HashMap<String, Object>();
							info.put("id", json.optString("id"));
							info.put("name", json.optString("name"));
							info.put("cover", json.optString("cover"));
							listService.add(info);
						}
						// The adapter is bound only after listService is filled, because getCount
						// reads the list and it is null before setDatas.
						adapt.setDatas(listService);
						gride.setAdapter(adapt);
					}
				});
		
		tv_bianji = (TextView) findViewById(R.id.tv_bianji);
		tv_bianji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This activity is not finished, so it stays beneath the editor.
				Intent intent1 = new Intent(BianJiFuWuActivityS2.this,BianJiFuWuActivityS.class);
				BianJiFuWuActivityS2.this.startActivity(intent1);
			}
		});
		
	}
	
	/**
	 * Grid adapter with an image and name per service; recycled cells reuse their views through
	 * the ViewHolder tag.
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
				convertView = inflater.inflate(R.layout.list_item12, null);
				vh = new ViewHolder();
				vh.image_1 = (ImageView) convertView.findViewById(R.id.image_1);
				vh.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
				vh.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			HashMap<String, Object> map = list.get(position);
			vh.tv_1.setText(map.get("name").toString());
			// The cover is a path appended to UrlCommon.OTHERBASE; an empty cover requests the
			// base URL itself.
			imageLoader.displayImage( UrlCommon.OTHERBASE+ map.get("cover").toString(), vh.image_1 , options);
			return convertView;
		}

		private class ViewHolder {
			ImageView image_1;
			TextView tv_1;
			LinearLayout ll_main;
		}
	}
	
}
