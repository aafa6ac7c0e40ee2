/*
 * Runs the app's home screen: a banner gallery with indicator dots, a list of service categories,
 * a scrolling announcement line and a 2D map showing the user and nearby shops. On create it reads
 * the saved latitude and longitude, converts them from the Baidu coordinate type for the map and
 * places a blue marker, then runs HttpClientPost, whose result fills the gallery and service list,
 * picks the first service id and chains the announcement request HttpclientPosts. Shop markers
 * appear only after a service row is tapped, which clears the map and runs HttpClientPost2 to
 * fetch shops and build red markers. locaData and markerOptionsListall are filled together in the
 * same order, because setInfoWindows finds a shop by a marker's position in that list. The two top
 * buttons switch cartype between "1" and "2" and reload everything.
 */
package com.example.carhelp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.example.carhelp.adapter.MGalleryAdapter;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.HttpHelper;
import com.example.carhelp.tools.MGalleryView;
import com.example.carhelp.tools.Options2;
import com.example.carhelp.tools.SharedFileUtil;
import com.example.carhelp.tools.UrlCommon;
import com.example.carhelp.view.HorizontalTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttps.internal.io.OkHttps;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener,AMap.OnCameraChangeListener,AMap.OnMarkerClickListener,AMapLocationListener,AMap.InfoWindowAdapter{

	Button btn_1,btn_2;
	ImageView image_left,image_right;
	RelativeLayout ll_type,loading;
	private HorizontalTextView horizontalTextView ;
	private String noticeInfo = "";  
	
	RelativeLayout re_1,re_2,re_3,re_4;
	Boolean first = true;
	/**
	 * Vehicle type sent as "pId" by HttpClientPost and as "cartype" by HttpClientPost2; btn_1 sets
	 * it to "1" and btn_2 to "2".
	 */
	String cartype = "1";
	MGalleryView mgallery;
	LinearLayout viewgroup = null;
	/**
	 * Banner rows with "id" and "image", appended by HttpClientPost; the type buttons clear it so
	 * a reload does not append onto the old banners.
	 */
	List datalist = new ArrayList();
	
	/**
	 * One indicator dot per banner, built by setGalleryIndex; onItemSelected indexes it by gallery
	 * position, so its length must equal the number of banners given to the gallery adapter.
	 */
	ImageView[] imageviews;
	/**
	 * Shop rows from HttpClientPost2; entry i describes the shop drawn by markerOptionsListall
	 * entry i.
	 */
	ArrayList<HashMap<String, Object>> locaData = new ArrayList<HashMap<String,Object>>();
	/**
	 * Service categories with "id", "name" and "cover"; setDatas hands this same list object to
	 * adpterService, so clearing it and calling notifyDataSetChanged also empties the list view.
	 */
	ArrayList<HashMap<String, Object>> listService = new ArrayList<HashMap<String,Object>>();
	ListView mListView;
	/**
	 * Service filter for the shop search; set to the first category id after the home load and
	 * replaced by the id of a tapped row.
	 */
	String serviceID = "";
	ServiceAdapter adpterService = null;
	
	/**
	 * Background pairs for the two buttons: btn1 with btn22 when type 1 is selected, btn11 with
	 * btn2 when type 2 is selected.
	 */
	private int btn1 = R.drawable.cbb_xz,btn11= R.drawable.cbb_xz3,btn2 = R.drawable.cbb_xz4,btn22 = R.drawable.cbb_xz2;
	
	private LinearLayout main_two_btn;
	
	/**网络图片处理*/
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = Options2.getListOptions();
	
	SharedFileUtil user;
	
	//地图
	private LatLng 						ptCenter;
	private AMap 						map;
	MapView mMapView;
	/**
	 * myLatLng holds the saved coordinates as read; myLl is the converted point used for every
	 * own-position marker and camera move.
	 */
	private LatLng myLatLng,myLl;				//定位
	private MarkerOptions myMarkerOptions;				//定位
	/**
	 * Shop markers whose titles are "newLL" plus their index; resetMarks re-adds them after the
	 * map is cleared.
	 */
	private ArrayList<MarkerOptions> 	markerOptionsListall = new ArrayList<MarkerOptions>();		//所有点 marker
	private BitmapDescriptor 			myBitmapDescriptor;
	
	/**
	 * Id of the shop matched by the most recent setInfoWindows call; read when the "go" text is
	 * tapped, not when the window was built.
	 */
	private String shopId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Destroy.addActivity(this);
		// The loading overlay stays up until HttpClientPost or HttpClientPost2 finishes and hides
		// it.
		loading = (RelativeLayout)findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		main_two_btn = (LinearLayout)findViewById(R.id.main_two_btn);
		// Keeps the two type buttons drawn above the map view.
		main_two_btn.bringToFront();
		
		user = new SharedFileUtil(MainActivity.this);
		// Created before any data exists; setDatas must run before the adapter is attached,
		// because getCount reads the list directly.
		adpterService = new ServiceAdapter(MainActivity.this);
		
		ll_type = (RelativeLayout)findViewById(R.id.f_type);
		image_left = (ImageView)findViewById(R.id.image_left);
		image_right = (ImageView)findViewById(R.id.image_right);
		btn_1 = (Button)findViewById(R.id.btn_1);
		btn_2 = (Button)findViewById(R.id.btn_2);
		
		re_1 = (RelativeLayout)findViewById(R.id.re_1);
		re_2 = (RelativeLayout)findViewById(R.id.re_2);
		re_3 = (RelativeLayout)findViewById(R.id.re_3);
		re_4 = (RelativeLayout)findViewById(R.id.re_4);
		re_1.setOnClickListener(this);
		re_2.setOnClickListener(this);
		re_3.setOnClickListener(this);
		re_4.setOnClickListener(this);
		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		image_left.setOnClickListener(this);
		image_right.setOnClickListener(this);
		
		mgallery = (MGalleryView) findViewById(R.id.mg_gallery);
		viewgroup = (LinearLayout) findViewById(R.id.linearlayout_1);
		viewgroup.removeAllViews();
		
		horizontalTextView = (HorizontalTextView)findViewById(R.id.textview_auto_roll);
		
		/** 设置监听，用户滑动中图片的响应 **/
		mgallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Resets every dot to r3, then marks the selected banner's dot with r1.
				for (int i = 0; i < imageviews.length; i++) {
					imageviews[i]
							.setImageResource(R.drawable.r3);
				}
				imageviews[position]
						.setImageResource(R.drawable.r1);
			}
 
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		/** 设置监听图片的点击事件 **/
		mgallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (arg1.getTag() == null || "".equals(arg1.getTag().toString())) {
				}else{
					
				}
			}
		});
		
		
		mListView = (ListView)findViewById(R.id.nolist);
		mMapView = (MapView) findViewById(R.id.bmapViews);
		// The map view must receive the activity's lifecycle calls; the matching onResume,
		// onPause, onSaveInstanceState and onDestroy calls are passed on below.
		mMapView.onCreate(savedInstanceState);// 此方法必须重写
		// step 初始化地图对象
		if (map == null) {
			map = mMapView.getMap();
		}
		// Both values come from shared preferences with "" as the default; if they were never
		// saved, parseDouble throws NumberFormatException here, so an earlier screen must have
		// stored them.
		myLatLng = new LatLng(Double.parseDouble(user.getData("latitude", "")), Double.parseDouble(user.getData("longitude", "")));
		CoordinateConverter converter  = new CoordinateConverter();
	    // The saved point is in the Baidu coordinate type and is converted so it lines up on this
	    // map.
	    converter.from(CoordinateConverter.CoordType.BAIDU);		//BAIDU,GPS,MAPBAR,MAPABC,SOSOMAP,ALIYUN,GOOGLE
	    // 待转换坐标
	    converter.coord(myLatLng);
	    myLl = converter.convert(); 		//当前自己位置
		
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(myLl, 17));				//移动聚焦
		MarkerOptions markerOptions=new MarkerOptions();		//创建Marker对象
		markerOptions.position(myLl);
		markerOptions.visible(true);
		// The blue marker is the user's own position; shops use red markers.
		markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)).draggable(true);
		map.addMarker(markerOptions);
		
		map.setOnMarkerClickListener(this);
		map.setInfoWindowAdapter(this);

		
		// Tapping a service row shows a dialog, hides the type panel, wipes the map and shop data,
		// then searches shops for that row's id; HttpClientPost2 dismisses the dialog when it
		// finishes.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDialog = ProgressDialog.show(MainActivity.this, "正在加载", "正在努力加载,请稍后...");
				ll_type.setVisibility(View.GONE);
				image_left.setVisibility(View.VISIBLE);
				
				locaData.clear();
				mMapView.clearAnimation();
				// This also removes the user's own marker; resetMarks adds it back after the shop
				// search.
				map.clear();
				markerOptionsListall.clear();
				
				serviceID = listService.get(position).get("id").toString();
				getDate();
			}
		});
		
		// First home load runs with cartype "1".
		new HttpClientPost().execute(UrlCommon.Home);
		OkHttps.build(this);
	}

	/**
	 * Starts the shop search; cartype and serviceID are read when the task's background work runs,
	 * so set them before calling.
	 */
	public void getDate(){
		new HttpClientPost2().execute(UrlCommon.SearchShop);
	}
	/**
	 * 创建图片指示器，并依次加入到 viewgroup 中
	 * 
	 * @param viewgroup
	 *            viewgroup 相应的linearlaout布局
	 * @param i
	 *            数量，标识有几页
	 */
	public ImageView[] setGalleryIndex(LinearLayout viewgroup, int i) {
		// Creates i dots of 20x10 with 5 px padding on each side and adds them to viewgroup; the
		// caller clears viewgroup first, and i = 0 gives an empty array.
		ImageView[] images = new ImageView[i];// 初始化数量
		for (int j = 0; j < images.length; j++) {
			ImageView newimage = new ImageView(this);
			newimage.setId(j);// 设置相应的标识
			newimage.setLayoutParams(new Gallery.LayoutParams(20, 10));
			newimage.setPadding(5, 0, 5, 0);
			images[j] = newimage;
 
			// 第一张用 r3，其余用 r1
			if (j == 0) {
				images[j]
						.setImageResource(R.drawable.r3);
			} else {
				images[j]
						.setImageResource(R.drawable.r1);
			}
			viewgroup.addView(images[j]);// 将图片加入
		}
		return images;
	}
	
	@Override
	public void onClick(View v) {
		MapStatusUpdateFactory.zoomTo(14.0f);
		
		switch (v.getId()) {
		// Switches to type 1: empties banners, services, shops and markers, recenters on myLl at
		// zoom 18, redraws the own marker and reloads the home data for the new type.
		case R.id.btn_1:
			mDialog = ProgressDialog.show(MainActivity.this, "正在切换", "正在努力切换，请稍后...");
			datalist.clear();
			listService.clear();
			adpterService.notifyDataSetChanged();
			locaData.clear();
			map.clear();
			markerOptionsListall.clear();
			cartype = "1";
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(myLl, 18));				//移动聚焦
			myMarkerOptions=new MarkerOptions();		//创建Marker对象
			myMarkerOptions.position(myLl);
			myMarkerOptions.visible(true);
			myMarkerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)).draggable(true);
			map.addMarker(myMarkerOptions);
			
			new HttpClientPost().execute(UrlCommon.Home);
			
			// Gives btn_1 the selected background with white text and btn_2 the unselected one
			// with orange text; btn_2's case below does the reverse.
			btn_1.setBackgroundResource(btn1);
			btn_2.setBackgroundResource(btn22);
			btn_1.setTextColor(Color.parseColor("#ffffff"));
			btn_2.setTextColor(Color.parseColor("#ff6422"));
			break;
			
		// image_left opens the type panel and hides itself; image_right closes the panel and shows
		// image_left again, so exactly one of the two is visible after either tap.
		case R.id.image_left:
			ll_type.setVisibility(View.VISIBLE);
			image_left.setVisibility(View.GONE);
			break;
			
		case R.id.image_right:
			ll_type.setVisibility(View.GONE);
			image_left.setVisibility(View.VISIBLE);
			break;
			
		// Same reset as btn_1 but for type 2.
		case R.id.btn_2:
			mDialog = ProgressDialog.show(MainActivity.this, "正在查找！", "正在努力查找，请稍后...");
			datalist.clear();
			listService.clear();
			adpterService.notifyDataSetChanged();
			locaData.clear();
			markerOptionsListall.clear();
			cartype = "2";
			map.clear();
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(myLl, 18));				//移动聚焦
			myMarkerOptions=new MarkerOptions();		//创建Marker对象
			myMarkerOptions.position(myLl);
			myMarkerOptions.visible(true);
			myMarkerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)).draggable(true);
			map.addMarker(myMarkerOptions);
			
			new HttpClientPost().execute(UrlCommon.Home);
			
			btn_1.setBackgroundResource(btn11);
			btn_2.setBackgroundResource(btn2);
			btn_1.setTextColor(Color.parseColor("#ff6422"));
			btn_2.setTextColor(Color.parseColor("#ffffff"));
			break;
			
		// Each of the four tiles opens TabHostActivity with the "tabhost" extra "one" to "four",
		// selecting the starting tab.
		case R.id.re_1:
			Intent intent = new Intent(MainActivity.this,TabHostActivity.class);
			intent.putExtra("tabhost", "one");
			startActivity(intent);
			
			break;
			
		case R.id.re_2:
			Intent intent2 = new Intent(MainActivity.this,TabHostActivity.class);
			intent2.putExtra("tabhost", "two");
			startActivity(intent2);
			
			break;
			
		case R.id.re_3:
			Intent intent3= new Intent(MainActivity.this,TabHostActivity.class);
			intent3.putExtra("tabhost", "three");
			startActivity(intent3);
			
			break;
			
		case R.id.re_4:
			Intent intent4= new Intent(MainActivity.this,TabHostActivity.class);
			intent4.putExtra("tabhost", "four");
			startActivity(intent4);
			
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Time of the last back press that showed the hint; it starts at 0, so the first press always
	 * shows the hint.
	 */
	private long prev_ms;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			long curr_ms = System.currentTimeMillis();
			
			// A second press within 3000 ms closes all activities through Destroy and finishes
			// this one; for example, presses at 10000 and 12000 ms exit, while presses at 10000
			// and 14000 ms only show the hint again. Both paths consume the key.
			if (curr_ms - prev_ms > 3000) {
				
				Toast.makeText(MainActivity.this, "再按一次回退键退出程序", Toast.LENGTH_SHORT).show();
				
				prev_ms = curr_ms;
				
			} else {
				
				Destroy.exit();
				
				finish();
			}
			
			return true;
			
		} else {
			
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared lists and the map before the map view is destroyed.
		datalist.clear();
		listService.clear();
		locaData.clear();
		map.clear();
		markerOptionsListall.clear();
		mMapView.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) { 
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onLocationChanged(AMapLocation arg0) {

	}
	
	@Override
	public boolean onMarkerClick(Marker arg0) {
		
		return false;
	}
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		
		resetMarks();
		
	}
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		resetMarks();
		
	}
	/**
	 * Adds every stored shop marker and then a new blue marker at myLl without clearing first;
	 * callers that want a fresh map clear it before calling, as the service click does.
	 */
	private void resetMarks() { // 重新添加所有商家标记和当前位置标记
		map.getProjection();
		
		for(MarkerOptions mps:markerOptionsListall){
			map.addMarker(mps);
		}
		MarkerOptions markerOptions=new MarkerOptions();
		markerOptions.position(myLl);
		markerOptions.visible(true);
		markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)).draggable(true);
		map.addMarker(markerOptions);
	}
	@Override
	public View getInfoContents(Marker marker) {
		return setInfoWindows(marker);
	}
	@Override
	public View getInfoWindow(Marker marker) {
		return setInfoWindows(marker);
	}
	
	/**
	 * Builds the info window for a marker: the marker's title is matched against the stored shop
	 * markers, and the index found selects the row in locaData. The user's own marker has no
	 * title, so nothing matches and the window shows the failure text.
	 */
	private View setInfoWindows(Marker marker) {
		String name = "",distance = "",service = "";
		String title = marker.getTitle();
		for (int i = 0; i < markerOptionsListall.size(); i++) {
			String title2 = markerOptionsListall.get(i).getTitle();
			if (title2.equals(title)) {
				name = locaData.get(i).get("name").toString();
				distance = locaData.get(i).get("distance").toString();
				service = locaData.get(i).get("service").toString();
				shopId = locaData.get(i).get("id").toString();
			}
		}
		StringBuffer serviceNames = new StringBuffer() ;
		// The shop's comma-separated service ids are turned into names from listService; for
		// "3,5", with id 3 named A and id 5 named B, the text becomes "A B ".
		String[] fuwu = service.split(",");
		for (int j = 0; j < fuwu.length; j++) {
			for (int k = 0; k < listService.size(); k++) {
				if (fuwu[j].equals(listService.get(k).get("id").toString())) {
					
					serviceNames.append(listService.get(k).get("name").toString()+" ");
				}
			}
		}
		
		View infoContent = getLayoutInflater().inflate(R.layout.selectdept_4, null);
		TextView tv_company = (TextView) infoContent.findViewById(R.id.tv_company);
		TextView tv_distants = (TextView) infoContent.findViewById(R.id.tv_distants);
		TextView tv_service = (TextView) infoContent.findViewById(R.id.tv_service);
		TextView tv_go = (TextView) infoContent.findViewById(R.id.tv_go);
		// Opens the shop detail screen with the current shopId and mapJoin set to 1.
		tv_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,ShangJiaXinXiActivity.class);
				intent.putExtra("shopId", shopId);
				intent.putExtra("mapJoin", 1);
				startActivity(intent);
			}
		});
		
		// Tapping the window's content hides it.
		infoContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoContent.getVisibility() == View.VISIBLE) {
					infoContent.setVisibility(View.GONE);
				}
			}
		});
		
		// The distance is rounded half-up to two decimals, so "1.2345" shows as 1.23. Because it
		// goes back through a double, "1.2" still shows as 1.2, not 1.20.
		if (!"".equals(distance)) {
			double del = Double.parseDouble(distance);
			BigDecimal b = new BigDecimal(del);
			double distance2 = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
			
			tv_company.setText(name);
			tv_distants.setText(distance2+"");
			tv_service.setText(serviceNames.toString());
			
		}else{
			tv_company.setText("加载失败,请稍后再试!");
			tv_distants.setText("加载失败,请稍后再试!");
			tv_service.setText(serviceNames.toString());
		}
		return infoContent;
	}
	
	
	//http多线程请求
	class HttpClientPost2 extends AsyncTask<String, Void, String> {
		// Filled in the background and handed to the screen's lists on the UI thread.
		ArrayList<HashMap<String, Object>> shops = new ArrayList<HashMap<String,Object>>();
		/**
		 * Marker i belongs to shops entry i; its title "newLL" plus i is what setInfoWindows
		 * matches on.
		 */
		ArrayList<MarkerOptions> markers = new ArrayList<MarkerOptions>();
		@Override
		protected String doInBackground(String... params) {

			String url = params[0];
			Map<String, File> files = new HashMap<String, File>();
			// This local map shadows the activity's map field inside doInBackground; it holds the
			// POST form fields.
			Map<String, String> map = new HashMap<String, String>();
			// 把post请求访问的参数存储在map对象中
			SharedFileUtil user = new SharedFileUtil(MainActivity.this);
			map.put("latitude", user.getData("latitude", ""));
			map.put("longitude", user.getData("longitude", ""));
			// Reads cartype and serviceID from the activity on the background thread at execution
			// time.
			map.put("cartype", cartype);
			map.put("service", serviceID);
			try {
				String result = HttpHelper.post(url, map, files); //字符串格式的服务器端响应
				 
				// A literal "null" response, a missing "data" array, or any exception during
				// parsing or conversion ends in "error".
				if (!"null".equals(result)) {
					JSONObject root = new JSONObject(result);
					
					JSONArray dataArr = root.optJSONArray("data");
					if (dataArr != null) {
						int listCount = dataArr == null ? 0 : dataArr.length();
						for (int i = 0; i < listCount; i++) {
							JSONObject json = dataArr.optJSONObject(i);
							HashMap<String, Object> maps = new HashMap<String, Object>();
							maps.put("id", json.optString("id"));
							maps.put("name", json.optString("name"));
							maps.put("latitude", json.optString("latitude"));
							maps.put("longitude", json.optString("longitude"));
							maps.put("service", json.optString("service"));
							// The server's "distans" key is stored as "distance", the key
							// setInfoWindows reads.
							maps.put("distance", json.optString("distans"));
							shops.add(maps);
						}
						
						for (int i = 0; i < shops.size(); i++) {
							// A coordinate that cannot be parsed throws into the catch below, so
							// the whole search reports "error" and none of the partly built
							// results are published.
							Double lat = (Double.parseDouble(shops.get(i).get("latitude").toString()));
							Double lng = (Double.parseDouble(shops.get(i).get("longitude").toString()));
							LatLng llA = new LatLng(lat,lng);
							CoordinateConverter converter  = new CoordinateConverter();
							converter.from(CoordinateConverter.CoordType.BAIDU);		//BAIDU,GPS,MAPBAR,MAPABC,SOSOMAP,ALIYUN,GOOGLE
						    converter.coord(llA);
						    LatLng newLL = converter.convert(); 
							
							markers.add(new MarkerOptions().position(newLL).title("newLL"+i).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
						}
						
						return "success";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "error";
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On success the shop rows and markers replace the shared lists together on the UI
			// thread, keeping their indexes aligned, then the markers are drawn.
			if ("success".equals(result)) {
				locaData.clear();
				locaData.addAll(shops);
				markerOptionsListall.clear();
				markerOptionsListall.addAll(markers);
				loading.setVisibility(View.GONE);
				resetMarks();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				
			}else{
				Toast.makeText(MainActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
				loading.setVisibility(View.GONE);
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		}
		
	}
	
	//获取公告信息调用接口
	class HttpclientPosts extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				String url = params[0];
				// Requests the announcements with "0" appended to the given URL; any exception
				// turns into "error".
				result = HttpHelper.get(url+"0"); //字符串格式的服务器端响应
			} catch (Exception e) {
				e.printStackTrace();
				result = "error";
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			if (!"error".equals(result)) {
				try {
					JSONObject root = new JSONObject(result);
					JSONArray array = root.getJSONArray("data");
					
					// Announcements are joined, each followed by seven spaces, so ["A","B"]
					// becomes "A       B       "; an empty array leaves the previous text as it
					// is.
					if (array.length() != 0) {
						noticeInfo = "";
						for (int i = 0; i < array.length(); i++) {
							JSONObject job = array.getJSONObject(i);
							noticeInfo = noticeInfo+ job.getString("announcement") +"       ";
						}
						// The text is applied through the handler as message 199.
						handler.sendEmptyMessage(199);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if(result == null){
					Toast.makeText(MainActivity.this, "获取公告信息失败",Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(MainActivity.this, "获取公告信息失败",Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	//主页面所有调用接口
	class HttpClientPost extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {

			String result = "";
			String url = params[0];
			Map<String, File> files = new HashMap<String, File>();
			Map<String, String> map = new HashMap<String, String>();
			// 把post请求访问的参数存储在map对象中
			map.put("pId", cartype);
			try {
				result = HttpHelper.post(url, map, files); //字符串格式的服务器端响应
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			JSONObject root;
			try {
				// A missing response yields "" from doInBackground, and a literal "null" is
				// treated the same way; both take the failure branch.
				if (!"null".equals(result) && !"".equals(result)) {
					root = new JSONObject(result);
					
					JSONArray ImageArr = root.optJSONArray("imglist");
					if (ImageArr != null && ImageArr.length()>0) {
						int imageCount = ImageArr == null ? 0 : ImageArr.length();
						for (int i = 0; i < imageCount; i++) {
							JSONObject json = ImageArr.optJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							
							map.put("id", json.optString("id"));
							map.put("image", json.optString("image"));
							datalist.add(map);
						}
						
						viewgroup.removeAllViews();
						// Dots are rebuilt to match the full banner count, and the gallery gets a
						// new adapter over the same list.
						imageviews = setGalleryIndex(viewgroup, datalist.size());
						mgallery.setAdapter(new MGalleryAdapter(MainActivity.this, datalist));
						
						
					}
					JSONArray optionArr = root.optJSONArray("optionlist");
					if (optionArr != null) {
						int typeCount = optionArr == null ? 0 : optionArr.length();
						for (int i = 0; i < typeCount; i++) {
							JSONObject json = optionArr.optJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("id", json.optString("id"));
							map.put("name", json.optString("name"));
							map.put("cover", json.optString("cover"));
							listService.add(map);
							// The first category becomes the default service filter for a later
							// shop search.
							if (i == 0) {
								serviceID = json.optString("id");
							}
						}
						
						adpterService.setDatas(listService);
						mListView.setAdapter(adpterService);
					}
					
					// The announcement request is chained only after a successful home load.
					new HttpclientPosts().execute(UrlCommon.GET_NOTICE);
					loading.setVisibility(View.GONE);
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				} else{
					loading.setVisibility(View.GONE);
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					Toast.makeText(MainActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	private ProgressDialog mDialog;
	/**
	 * Created on the main thread, so handleMessage runs there; what 199 sets the scrolling
	 * announcement text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 199) {
				
				horizontalTextView.setText(noticeInfo);   
			}
			
		}
	};
	
	/**
	 * Binds the service categories to list rows, each showing the category name and its cover
	 * image.
	 */
	private class ServiceAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private Context ctx;
		private ArrayList<HashMap<String, Object>> list;
		
		public ServiceAdapter(Context ctx) {
			this.ctx = ctx;
			this.inflater = LayoutInflater.from(ctx);
		}

		public void setDatas(ArrayList<HashMap<String, Object>> list) {
			// Keeps the caller's list object, so later changes to listService show here after
			// notifyDataSetChanged.
			this.list = list;
		}
		
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			
			// Inflates a row and caches its views in a ViewHolder only when no recycled view is
			// given; recycled rows reuse the cached holder.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.list_item18, null);
				vh = new ViewHolder();
				vh.image_1 = (ImageView)convertView.findViewById(R.id.image_1);
				vh.tv_1 = (TextView)convertView.findViewById(R.id.tv_1);
				vh.ll_main = (LinearLayout)convertView.findViewById(R.id.ll_main);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			
			HashMap<String, Object> map = list.get(position);
			vh.tv_1.setText(map.get("name").toString());
			// The cover path is appended to UrlCommon.OTHERBASE and loaded asynchronously by
			// ImageLoader with the shared list options.
			imageLoader.displayImage(UrlCommon.OTHERBASE+map.get("cover").toString(), vh.image_1, options);
			
			return convertView;
		}

		private class ViewHolder {
			ImageView image_1;
			TextView tv_1;
			LinearLayout ll_main;
		}
		
	}
	
}
