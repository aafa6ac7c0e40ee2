/*
 * Shows the details of a request the user posted, chosen by the id intent extra, under a loading
 * overlay with a waiting message. onCreate starts two independent requests: one loads the car
 * types for the carType extra into list, the other fills the text views and image list and then
 * calls updateBtn. updateBtn runs a Timer on a background thread that posts a message each second
 * to mHandler, and on the main thread mHandler stops the timer and hides the overlay about five
 * seconds later. Tapping an image opens ImageViewActivity with its index, and the main icon opens
 * MainActivity.
 */
package com.example.carhelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.carhelp.entity.cartlist;
import com.example.carhelp.tools.AsyncHttpHelper;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.NoScrollListView;
import com.example.carhelp.tools.Options;
import com.example.carhelp.tools.UrlCommon;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *展示用户发布的需求详情 
 */
public class FaBuXiangqingActivity extends Activity implements View.OnClickListener{
	ImageView image_main;
	TextView tv_title,tv_type,tv_detils,tv_address,tv_loading;
	/**
	 * Car types from the GetCarType request, used only to look up a display name for the detail's
	 * carmodelId.
	 */
	private ArrayList<cartlist> list=new ArrayList<cartlist>();
	NoScrollListView mListView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = Options.getListOptions(R.drawable.shopzwf);
	/**
	 * Image rows, each a map with a single image key whose string goes straight to the image
	 * loader.
	 */
	ArrayList<HashMap<String,Object>> ListImage = new ArrayList<HashMap<String,Object>>();
	ImageAdapter imageAdapter=null;
	/**
	 * Countdown ticks left; updateBtn sets it to 5 and the timer thread decrements it.
	 */
	int count=0;
	public Timer mTimer;
	private Handler handler;
	RelativeLayout loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fabuxiangqing);
		Destroy.addActivity(this);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		tv_loading.setText("发布成功，系统正在匹配中，等待商家回复");
		mListView = (NoScrollListView) findViewById(R.id.pinglunlist);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_title= (TextView) findViewById(R.id.tv_title);
		tv_detils = (TextView) findViewById(R.id.tv_detils);
		tv_address = (TextView) findViewById(R.id.tv_address);
		image_main = (ImageView) findViewById(R.id.image_main);
		image_main.setOnClickListener(this);
		RequestParams params2 = new RequestParams();
		params2.put("carType",
				getIntent().getStringExtra("carType"));
		AsyncHttpHelper.getInstance().post(UrlCommon.GetCarType, params2,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						JSONArray arr = response.optJSONArray("data");
						int length = arr==null?0:arr.length();
						for (int i=0;i<length;i++) {
							JSONObject json = arr.optJSONObject(i);
							cartlist car = new cartlist();
							car.setId(json.optInt("id"));
							car.setName(json.optString("name"));
							list.add(car);
						}
					}
				});
		RequestParams params = new RequestParams();
		params.put("detaileID",
				getIntent().getStringExtra("id"));
		AsyncHttpHelper.getInstance().post(UrlCommon.FaBuXiangQing, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						JSONObject detail = response.optJSONObject("data");
						// carmodelName is shown first and is replaced by a matching name from
						// list. If the car type response has not arrived yet, list is empty and
						// carmodelName stays.
						tv_type.setText(detail.optString("carmodelName"));
						for(int i = 0;i<list.size();i++){
							// carmodelId is parsed as an int to compare with the integer ids. The
							// loop does not stop at a match, so the last match wins.
							if(Integer.parseInt(detail.optString("carmodelId"))==list.get(i).getId()){
								tv_type.setText(list.get(i).getName());
							}
						}
						tv_title.setText(detail.optString("title"));
						tv_detils.setText(detail.optString("content"));
						tv_address.setText(detail.optString("address"));
						JSONArray Image = detail.optJSONArray("imagesList");
						int length = Image==null?0:Image.length();
						for (int j = 0; j < length; j++) {
							HashMap<String, Object> mapitem = new HashMap<String, Object>();
							mapitem.put("image", Image.optString(j));
							ListImage.add(mapitem);
						}
						// The image list is also stored in the static UrlCommon.list, so the click
						// handler below passes only an index.
						UrlCommon.list = ListImage;
						imageAdapter = new ImageAdapter(getApplicationContext(),
								ListImage,FaBuXiangqingActivity.this);
						mListView.setAdapter(imageAdapter);
						// 倒计时
						updateBtn();
					}
				});
				
	}
	/**
	 * 倒计时代码
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 2 acts on; the per-second what 1 messages change nothing. Cancelling and
			// clearing mTimer stops further ticks.
			switch (msg.what) {
			case 2:
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				loading.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void updateBtn() {
		count = 5;
		// Ticks start at once and repeat every 1000 ms. Counts 5 down to 1 each send message 1,
		// and the sixth tick, at count 0, sends 2, so the overlay hides about five seconds after
		// the details load.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (count >= 1) {
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(2);
				}
				count--;
			}
		}, 0, 1000);
	}
	public class ImageAdapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> map = null;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		Context context;
		DisplayImageOptions options;

		Activity pinglun;

		public ImageAdapter(Context context,
				ArrayList<HashMap<String, Object>> map, Activity pinglun) {
			super();
			this.map = map;
			this.context = context;
			this.pinglun =pinglun;

			options = Options.getListOptions(R.drawable.shopzwf);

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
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

			final HashMap<String, Object> mapItem = map.get(position);

			imageLoader.displayImage(
					mapItem.get("image").toString(), holder.imageView1,
					options);
			// The position tag is sent on as a string extra named index.
			holder.imageView1.setTag(position);
			holder.imageView1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FaBuXiangqingActivity.this, ImageViewActivity.class);
					intent.putExtra("index", v.getTag().toString());
					startActivity(intent);
				}
			});
			return convertView;
		}
		/**
		 * These helpers change the list the adapter shows without notifying, so
		 * notifyDataSetChanged has to follow for the rows to update.
		 */
		public void addItem(HashMap<String, Object> newsitem) {
			map.add(newsitem);
		}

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_main:
			Intent intent = new Intent(this,MainActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// Back closes this screen and returns true to consume the key; any other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}else {
				b = super.onKeyDown(keyCode, event);
			}
		return b;
	}
}
