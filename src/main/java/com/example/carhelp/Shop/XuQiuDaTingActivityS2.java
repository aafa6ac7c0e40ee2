/*
 * Shows a map centred on the user's stored position and lets the user pick a vehicle type and a
 * service, then marks the nearby shops that offer that service. onCreate draws the own-position
 * pin and fires HttpClientPost, which fills the banner gallery and the service list and then
 * starts HttpclientPosts for the scrolling notice. Tapping a service calls getDate, which runs
 * HttpClientPost2. That task parses the shops off the UI thread and fills locaData and
 * markerOptionsListall in matching order, then sends message 0 so the handler draws the markers.
 * Tapping a marker builds its info window from those same two lists, and btn_1/btn_2 switch
 * cartype between "1" and "2", clear everything and reload.
 */
package com.example.carhelp.Shop;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.CoordinateConverter.CoordType;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.example.carhelp.R;
import com.example.carhelp.ShangJiaXinXiActivity;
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
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, marker-click handler and info-window adapter for the map.
 */
public class XuQiuDaTingActivityS2 extends Activity implements OnClickListener,OnCameraChangeListener,OnMarkerClickListener,AMapLocationListener,AMap.InfoWindowAdapter
{

	 /**
	  * btn_1 selects cartype "1" and btn_2 selects cartype "2"; each reloads the banners and
	  * services for that type.
	  */
	 Button btn_1,btn_2;
	 ImageView image_left,image_right;
	 /**
	  * ll_type is the service panel that image_left and image_right open and close; loading is the
	  * overlay shown until a Home or shop response is handled.
	  */
	 RelativeLayout ll_type,loading;
	 SharedFileUtil user;
	 private HorizontalTextView horizontalTextView;
	 /**
	  * Built by HttpclientPosts from every announcement in the response and pushed to
	  * horizontalTextView through handler message 199.
	  */
	 private String noticeInfo = "";
	 /**
	  * Shop rows (id, name, latitude, longitude, service, distance) from the last shop search, in
	  * the same order as markerOptionsListall.
	  */
	 ArrayList<HashMap<String, Object>> locaData=new ArrayList<HashMap<String,Object>>();
	 Boolean first=true;
	 /**
	  * Sent as "pId" to the Home request and as "cartype" to the shop search; starts at "1".
	  */
	 String cartype="1";
	 /**
	  * Id of the shop whose info window was built most recently; tv_go sends it to
	  * ShangJiaXinXiActivity.
	  */
	 private String shopId;
		//首页广告
		   MGalleryView mgallery;
		   /**
		    * One dot per banner, rebuilt by setGalleryIndex after each banner load; the gallery
		    * selection listener indexes into it by position.
		    */
		   ImageView[] imageviews ;
		   LinearLayout viewgroup = null ;
		   /**
		    * Banner rows with "id" and "image", handed to MGalleryAdapter.
		    */
		   List datalist = new ArrayList();
		   
		   //服务
		   ArrayList<HashMap<String, Object>> listService = new ArrayList<HashMap<String, Object>>();
		   ListView mListView;
		   /**
		    * Set to the first service by each Home response, then replaced by whichever row the
		    * user taps.
		    */
		   String serviceID="";
		   ServiceAdapter adpterService=null;
		   private LinearLayout twoBtn;
		   private LatLng ptCenter;
		   /**
		    * btn1/btn22 are the backgrounds for the "type 1 selected" state, btn11/btn2 for the
		    * "type 2 selected" state.
		    */
		   private int btn1 = R.drawable.cbb_xz,btn11 = R.drawable.cbb_xz3,btn2 =  R.drawable.cbb_xz4,btn22 = R.drawable.cbb_xz2;
	/**标记对象**/
	private MarkerOptions myMarkerOptions; 
	//地图
		private AMap map;
		MapView mMapView;
	/**标记对象**/
	private BitmapDescriptor myBitmapDescriptor;  
	/**当前的经纬度**/
	private LatLng myLatLng,myLl;
	/**
	 * Time of the last back press that showed the exit prompt; it starts at 0, so the first press
	 * always prompts.
	 */
	private long prev_ms;
	private ProgressDialog mDialog;
	
	//异步获取图片
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = Options2.getListOptions();
	GeoCoder mSearch=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuqiudating2);
		// Registers with Destroy so that Destroy.exit(), called on a double back press, can finish
		// this screen along with the others.
		Destroy.addActivity(XuQiuDaTingActivityS2.this);
		
		user = new SharedFileUtil(this);
		
		 twoBtn=(LinearLayout)findViewById(R.id.two_btn);
	        twoBtn.bringToFront();
		loading=(RelativeLayout)findViewById(R.id.loading);
		// Stays visible until HttpClientPost or HttpClientPost2 handles its response.
		loading.setVisibility(View.VISIBLE);
		
		//服务
		 adpterService=new ServiceAdapter(this);
		ll_type=(RelativeLayout)findViewById(R.id.f_type);
		image_left=(ImageView)findViewById(R.id.image_left);
		image_right=(ImageView)findViewById(R.id.image_right);
		btn_1=(Button)findViewById(R.id.btn_1);
		btn_2=(Button)findViewById(R.id.btn_2);

		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		image_left.setOnClickListener(this);
		image_right.setOnClickListener(this);
		
		//初始化广告滚动栏
		mgallery = (MGalleryView) findViewById(R.id.mg_gallery);
		viewgroup = (LinearLayout) findViewById(R.id.linearlayout_1);
		// Emptied before the dots are added so the dot row matches the banner count.
		viewgroup.removeAllViews();
		
		horizontalTextView = (HorizontalTextView) findViewById(R.id.textview_auto_roll);

		mgallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0,	View arg1, int arg2, long arg3) {
				// Resets every dot to r3 and then marks the selected banner's dot with r1.
				for (int i = 0; i < imageviews.length; i++) {			
					imageviews[i].setImageResource(R.drawable.r3);
				}
				imageviews[arg2].setImageResource(R.drawable.r1);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		mgallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				if(null != arg1.getTag() && !"".equals(arg1.getTag().toString())) {
					
				}
			}
		});
		mMapView =(MapView) findViewById(R.id.bmapViews);
		/**初始化地图**/
		
		/**必要方法**/
		mMapView.onCreate(savedInstanceState);
		
		if (map == null) {
            map = mMapView.getMap();
        }
		// Requires "latitude" and "longitude" to have been saved earlier as numeric strings;
		// parseDouble fails otherwise.
		myLatLng=new LatLng(Double.parseDouble(user.getData("latitude","")),Double.parseDouble(user.getData("longitude","")));
		CoordinateConverter converter = new CoordinateConverter();
		// The stored position is treated as Baidu coordinates and converted before it is drawn;
		// shop coordinates get the same conversion.
		converter.from(CoordType.BAIDU);
        converter.coord(myLatLng);
        myLl = converter.convert();
        
        			map.moveCamera(CameraUpdateFactory.newLatLngZoom(myLl, 17));
        			
        			/**标记**/
					MarkerOptions markerOptions=new MarkerOptions();
					markerOptions.position(myLl);
					markerOptions.visible(true);
					// The own-position pin is blue and has no title, which sets it apart from the
					// red shop markers.
					markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)).draggable(true);
					map.addMarker(markerOptions);
        /**监听**/
        map.setOnMarkerClickListener(this);
      //自定义窗口
        map.setInfoWindowAdapter(this);
		mListView=(ListView)findViewById(R.id.nolist);
		// Tapping a service closes the panel, clears the shops and the whole map, records that
		// service's id and starts the shop search; the dialog shown here is dismissed by handler
		// message 0 or by the failure branch of HttpClientPost2.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				mDialog = ProgressDialog.show(XuQiuDaTingActivityS2.this, "正在加载",
						"正在努力加载,请稍后...");
				ll_type.setVisibility(View.GONE);
				image_left.setVisibility(View.VISIBLE);
				
				locaData.clear();
                mMapView.clearAnimation();
                map.clear();
                markerOptionsListall.clear();
				serviceID=listService.get(arg2).get("id").toString();
				getDate();
			}
		});
		
		// Initial load of banners and services for cartype "1".
		new HttpClientPost().execute(UrlCommon.Home);
	}
	/**
	 * 按所选服务获取附近商家
	 * **/
	public void getDate()
	{
		// Posts the stored coordinates, cartype and serviceID; results land in locaData and
		// markerOptionsListall.
		new HttpClientPost2().execute(UrlCommon.SearchShop);
	}
	//生成轮播图片的位置指示点
    public ImageView[] setGalleryIndex(LinearLayout viewgroup,int size){
	       
	    	 // Builds size dots with ids 0 to size-1, each 20×10 px, appends them to viewgroup and
	    	 // returns them; the first gets r3 and the rest r1. A size of 0 returns an empty
	    	 // array.
	    	 ImageView[] images = new ImageView[size];
	    	 for(int i = 0 ; i < images.length ; i ++){
	    		    ImageView  newimage = new ImageView (this);  
	    		    newimage.setId(i);
	    			newimage.setLayoutParams(new Gallery.LayoutParams(20, 10));
	    			newimage.setPadding(5, 0, 5, 0);
	    		 
	    		    images[i] = newimage ;
	    		    if (i == 0) {
					images[i].setImageResource(R.drawable.r3);
				} else {
					images[i].setImageResource(R.drawable.r1);
				}
	    		    viewgroup.addView(images[i]); 
	    	 }
	    	 
	    	 return images ;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId())
    	{
		// image_left opens the service panel and hides itself; image_right closes the panel and
		// brings image_left back.
		case R.id.image_left:
			ll_type.setVisibility(View.VISIBLE);
			image_left.setVisibility(View.GONE);
			break;
			
		case R.id.image_right:
			ll_type.setVisibility(View.GONE);
			image_left.setVisibility(View.VISIBLE);
			break;
			
    	case R.id.btn_1:
    		 //加载进度条
	  			mDialog = ProgressDialog.show(this, "正在加载", "正在努力加载,请稍后...");
	  			// Clears banners, services, shops and the map before the reload so that the Home
	  			// response, which appends, does not stack onto the old type's data.
	  			markerOptionsListall.clear();
	  			datalist.clear();
	       		listService.clear();
	       		// ServiceAdapter holds a reference to listService itself, so clearing it and
	       		// notifying empties the visible list at once.
	       		adpterService.notifyDataSetChanged();
				locaData.clear();
				map.clear();
    		cartype="1";
    		// Re-centres at zoom 18 and re-adds the own pin, since map.clear() removed it.
    		map.moveCamera(CameraUpdateFactory.newLatLngZoom(myLl, 18));
			
			/**标记**/
				myMarkerOptions=new MarkerOptions();
				myMarkerOptions.position(myLl);
				myMarkerOptions.visible(true);
				myMarkerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)).draggable(true);
				map.addMarker(myMarkerOptions);
				
				new HttpClientPost().execute(UrlCommon.Home);
				
			// Marks btn_1 as selected: filled background and white text, with btn_2 shown
			// unselected.
			btn_1.setBackgroundResource(btn1);
			btn_2.setBackgroundResource(btn22);
			btn_1.setTextColor(Color.parseColor("#ffffff"));
			btn_2.setTextColor(Color.parseColor("#ff6422"));
			break;

			

		case R.id.btn_2:
			 //加载进度条
  			mDialog = ProgressDialog.show(this, "正在加载", "正在努力加载,请稍后...");
  			// Same reset as btn_1, but for cartype "2", with the button styles swapped.
  			markerOptionsListall.clear();
  			datalist.clear();
       		listService.clear();
       		adpterService.notifyDataSetChanged();
			locaData.clear();
			map.clear();
			cartype="2";
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(myLl, 18));
			
			/**标记**/
				myMarkerOptions=new MarkerOptions();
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
    	}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			long curr_ms = System.currentTimeMillis();
			// Exits only when two back presses come within 3000 ms. For example, a press at
			// t=10000 prompts and stores 10000; a press at 12000 (gap 2000) exits, while one at
			// 14000 (gap 4000) prompts again.
			if ((curr_ms - prev_ms) > 3000) {
				
				Toast.makeText(XuQiuDaTingActivityS2.this, "再按一次回退键退出程序", Toast.LENGTH_SHORT).show();
				prev_ms = curr_ms;
			} else {
				Destroy.exit();
				finish();
			}

			// Back is always consumed here; other keys go to the default handling.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		
		return flag;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the cached lists and map objects before the MapView itself is destroyed.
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

    /**
     * @param arg0
     * 此方法在在一个marker被点击的时候被调用
     * 如果返回false，那么显示这个点击的marker的FI窗口并且将地 
     图中心移动到这个marker位置。如果返回true，我们将处理这个事件。地图移动到这个maker位置将不会被跟 
     随并且窗口不会显示。
     */
    @Override
    public boolean onMarkerClick(Marker arg0) {
    	return false;
    }

    /**当地图的相机状态已经改变时被调用此方法*/
    @Override
    public void onCameraChange(CameraPosition arg0) {
    	// Redraws every stored shop marker plus the own pin through resetMarks.
    	resetMarks();
    }
    /**
     * 此方法在地图的相机状态改变之后被调用
     * @param arg0
     */
	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		resetMarks();
	}
	
	/**
	 * 重新添加所有商家标记和当前位置标记
	 */
	private void resetMarks(){
		// Adds a marker for each entry in markerOptionsListall and then a fresh blue own-position
		// pin. It does not clear the map itself, which is why the service tap and the type buttons
		// call map.clear() first.
		map.getProjection();
		for (MarkerOptions mps:markerOptionsListall) {

			map.addMarker(mps);
		}
		MarkerOptions markerOptions=new MarkerOptions();
		markerOptions.position(myLl);
		markerOptions.visible(true);
		markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)).draggable(true);
		map.addMarker(markerOptions);
		
		
	}
	//===============地图上的标记点及气泡设置==========================================
	@Override
	public View getInfoContents(Marker marker) {
		// Both adapter callbacks return the same custom view built by setInfoWindows.
		return setInfoWindows(marker);
	}
	@Override
	public View getInfoWindow(Marker marker) {
		return setInfoWindows(marker);
	}

	// 地图上的标记点及气泡设置
	private View setInfoWindows(Marker marker) {
		String name="",distance="",service="";
		String title=marker.getTitle();
		// Marker i was built from locaData entry i, so a title match picks that shop's row. When
		// nothing matches (the own-position pin has no title), name, distance and service stay
		// empty and the failure branch below runs.
		for (int i = 0; i < markerOptionsListall.size(); i++) {
			String title2=markerOptionsListall.get(i).getTitle();
			if(title2.equals(title)){
				name=locaData.get(i).get("name").toString();
				distance=locaData.get(i).get("distance").toString();
				service=locaData.get(i).get("service").toString();
				shopId=locaData.get(i).get("id").toString();
			}
		}
		// Turns the shop's comma-separated service ids into names by scanning listService. For
		// example, service "2,5", where id 2 is "A" and id 5 is "B", gives "A B ".
		StringBuffer serviceNames=new StringBuffer();
    	String [] fuwu=service.split(",");
    	for(int j=0;j<fuwu.length;j++){
    		for(int k=0;k<listService.size();k++){
    			if(fuwu[j].equals(listService.get(k).get("id").toString()))
    				serviceNames.append(listService.get(k).get("name").toString()+" ");
    		}
    	}
    	
		// A new view is inflated for every request, so its listeners always see this marker's
		// values.
		final View infoContent = getLayoutInflater().inflate(R.layout.selectdept_4, null);
		/**商店名**/
		TextView tv_company= (TextView)infoContent.findViewById(R.id.tv_company);
		/**距离**/
		TextView tv_distants= (TextView)infoContent.findViewById(R.id.tv_distants);
		/**服务类型**/
		TextView tv_service=(TextView)infoContent.findViewById(R.id.tv_service);
		TextView tv_go=(TextView)infoContent.findViewById(R.id.tv_go);
		
		/**点击消失**/
		infoContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(infoContent.getVisibility()==View.VISIBLE)
					infoContent.setVisibility(View.GONE);
			}
		});
		// Opens the shop details screen for shopId, with mapJoin set to 1.
		tv_go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(XuQiuDaTingActivityS2.this, ShangJiaXinXiActivity.class);
				intent.putExtra("shopId", shopId);
				intent.putExtra("mapJoin", 1);
				startActivity(intent);
			}
		});
		// The distance must parse as a number. It is rounded half-up to two places, and trailing
		// zeros are lost when it is shown as a double: "1.236" shows "1.24", "1.5" shows "1.5".
		if(!"".equals(distance)){
			Log.i("TAG", "distance -->" + distance);
			double f =Double.parseDouble(distance);
			Log.i("TAG", "f -->" + f);
			BigDecimal b = new BigDecimal(f);
			double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			tv_company.setText(name);
			tv_distants.setText(f1+"");
			tv_service.setText(serviceNames.toString());
		}else{
			// Reached when no shop row matched the marker title, as for the own-position pin.
			tv_company.setText("加载失败,请稍后再试!");
			tv_distants.setText("加载失败,请稍后再试!");
			tv_service.setText(serviceNames.toString());
		}
		return infoContent;
	}
	/**
	 * 按车型和服务获取附近商家
	 * */
		class HttpClientPost2 extends AsyncTask<String, Void, String>
		{

			/**
			 * Sends the stored coordinates as read, not the converted ones; on any exception the
			 * result stays "".
			 */
			protected String doInBackground(String... params) {

				String result = "";
				String url = params[0];
				// An empty file map, so the post carries only the form fields.
				Map<String, File> files = new HashMap<String, File>();
				Map<String, String> map = new HashMap<String, String>();
				SharedFileUtil user = new SharedFileUtil(XuQiuDaTingActivityS2.this);
				map.put("latitude", user.getData("latitude",""));
				map.put("longitude", user.getData("longitude",""));
				map.put("cartype",cartype );
				map.put("service", serviceID);

				try {
					result = HttpHelper.post(url, map, files);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return result;
			}

			@Override
			protected void onPostExecute(final String result) {
				super.onPostExecute(result);
				// A body equal to the text "null", or none (the request failed), counts as a server
				// failure here.
				if(!"null".equals(result) && !"".equals(result)){
					// JSON parsing and coordinate conversion run off the UI thread. The lists, map
					// and views are only touched on the UI thread.
					new Thread(new Runnable(){
					 
					public void run() {
						try {
							JSONObject response = new JSONObject(result);

							JSONArray shopArr = response.optJSONArray("data");
			
							if (shopArr != null) {
								// 获取数据集合的长度
								int length = shopArr == null ? 0 : shopArr.length();
								// Built here and handed to locaData and markerOptionsListall on the UI
								// thread, which alone changes and reads those.
								final ArrayList<HashMap<String, Object>> shops = new ArrayList<HashMap<String, Object>>();
								final ArrayList<MarkerOptions> markers = new ArrayList<MarkerOptions>();
								for (int i = 0; i < length; i++) {
									// 每一个元素又都是json对象
									JSONObject json = shopArr.optJSONObject(i);
	
									HashMap<String, Object> map = new HashMap<String, Object>();
									// The server's "distans" field is stored under the key
									// "distance", which setInfoWindows reads.
									map.put("id", json.optString("id"));
									map.put("name", json.optString("name"));
									map.put("latitude", json.optString("latitude"));
									map.put("longitude",json.optString("longitude"));
									map.put("service",json.optString("service"));
									map.put("distance",json.optString("distans"));
	
									shops.add(map);
								}
								for (int i = 0; i < shops.size(); i++) {
									Double la = Double.parseDouble(shops.get(i).get("latitude").toString());// latitude
									Double ln = Double.parseDouble(shops.get(i).get("longitude").toString());// longitude
									LatLng	llA=new LatLng(la,ln);
									CoordinateConverter converter = new CoordinateConverter();
									converter.from(CoordType.BAIDU);
							        converter.coord(llA);
							        LatLng  newLL = converter.convert();
									// The title "Marker" + i is the only link from a map marker
									// back to its shop. setInfoWindows matches on it and reads
									// locaData at the same index i, so markers and shops
									// must be filled in the same order and handed over
									// together.
									markers.add(new MarkerOptions().position(newLL)
											.title("Marker" + i)
											.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
									
								}
								runOnUiThread(new Runnable() {
									public void run() {
										locaData.clear();
										locaData.addAll(shops);
										markerOptionsListall.clear();
										markerOptionsListall.addAll(markers);
									}
								});
								// Message 0 is queued on the main looper after the runnable above,
								// so by the time resetMarks runs, the new lists are already in
								// place.
								Message msg = new Message();
								msg.what = 0;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
					
				}).start();
					}
					else{
						// On a failed or "null" response, hides the overlay and dialog and shows a
						// server-error toast.
						loading.setVisibility(View.GONE);
						
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						Toast.makeText(XuQiuDaTingActivityS2.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
			}
		}
		
	/**
	 * 获取广告图片和服务列表
	 * */
	class HttpClientPost extends AsyncTask<String, Void, String> {

		/**
		 * Posts only pId = cartype; the result stays "" if the request throws.
		 */
		protected String doInBackground(String... params) {

			String result = "";
			String url = params[0];
			Map<String, File> files = new HashMap<String, File>();
			Map<String, String> map = new HashMap<String, String>();
			map.put("pId", cartype);

			try {
				result = HttpHelper.post(url, map, files);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if(!"null".equals(result) && !"".equals(result)){
				JSONObject response = new JSONObject(result);

				// Banners are appended to datalist, and the dots and gallery adapter are rebuilt
				// only when the array is non-empty.
				JSONArray ImageArr = response.optJSONArray("imglist");// 推荐

				if (ImageArr != null && ImageArr.length() > 0) {
					// 获取数据集合的长度
					int length = ImageArr == null ? 0 : ImageArr.length();

					for (int i = 0; i < length; i++) {
						// 每一个元素又都是json对象
						JSONObject json = ImageArr.optJSONObject(i);

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", json.optString("id"));
						map.put("image", json.optString("image"));

						datalist.add(map);
					}
					// 设置广告栏图片
					viewgroup.removeAllViews();
					 imageviews = setGalleryIndex(viewgroup,datalist.size());
					mgallery.setAdapter(new MGalleryAdapter(XuQiuDaTingActivityS2.this,
							datalist));
					
				}
				// Services are appended to listService, and the list adapter is set again so the
				// rows show.
				JSONArray typeList = response.optJSONArray("optionlist");// 将第一个添加进去

				if (typeList != null) {
					// 获取数据集合的长度
					int length = typeList == null ? 0 : typeList.length();

					for (int i = 0; i < length; i++) {
						// 每一个元素又都是json对象
						JSONObject json = typeList.optJSONObject(i);

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", json.optString("id"));
						map.put("name", json.optString("name"));
						map.put("cover",json.optString("cover"));
						listService.add(map);
						if(i==0){
							// The first service becomes the default for later shop searches until
							// the user taps a row.
							serviceID=json.optString("id");
						}
						
					}
					 adpterService.setDatas(listService);
					 mListView.setAdapter(adpterService);
				}
				
				//获取公告
				new HttpclientPosts().execute(UrlCommon.GET_NOTICE);
				loading.setVisibility(View.GONE);
				
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				}else{
					loading.setVisibility(View.GONE);
					
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					Toast.makeText(XuQiuDaTingActivityS2.this, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 服务列表适配器
	 * */
	private class ServiceAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<HashMap<String, Object>> list;
		private Context ctx ;
		private int selectedPosition = -1;

		public ServiceAdapter(Context ctx) {
			this.ctx = ctx;
			inflater = LayoutInflater.from(ctx);
		}
		
		public void setDatas(ArrayList<HashMap<String, Object>> list) {
			this.list = list;
		}

		public int getCount() {

			return list.size();
		}

		public Object getItem(int i) {

			return list.get(i);
		}

		public long getItemId(int i) {

			return i;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		/**
		 * Reuses rows through ViewHolder tags; each row shows the service name and loads its cover
		 * from UrlCommon.OTHERBASE plus the "cover" path.
		 */
		public View getView(final int position, View convertView,
				ViewGroup paramViewGroup) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item18, null);
				holder = new ViewHolder();
				holder.image_1 = (ImageView) convertView
						.findViewById(R.id.image_1);
				holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
				holder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final HashMap<String, Object> map = list.get(position);

		
			holder.tv_1.setText(map.get("name").toString());
			imageLoader.displayImage(UrlCommon.OTHERBASE
					+ map.get("cover").toString(), holder.image_1, options);
			
			return convertView;

		}

		private class ViewHolder {
			
			 ImageView image_1;
			  TextView tv_1;
			  LinearLayout ll_main;
			
		}
	}
	/**
	 * Loads announcements with a GET to the given URL with "1" appended; "error" marks a request
	 * that threw.
	 */
	class HttpclientPosts extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "error";
			try {
				String url = params[0];
				result = HttpHelper.get(url + "1");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"error".equals(result)) {
				try {
					JSONArray array = new JSONObject(result)
							.getJSONArray("data");
					if (!(array.length() == 0)) {
						int len = array.length();
						// Joins every announcement, each followed by seven spaces, for the
						// scrolling text; an empty array leaves the previous text in place.
						noticeInfo = "";
						for (int i = 0; i < len; i++) {
							noticeInfo = noticeInfo + array.getJSONObject(i).getString("announcement") + "       ";
						}
						handler.sendEmptyMessage(199);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				if (result == null) {
					Toast.makeText(XuQiuDaTingActivityS2.this, "获取公告信息失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(XuQiuDaTingActivityS2.this, "获取公告信息失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	 /**
	  * Created on the main thread, so both messages run there: 199 sets the notice text; 0 ends a
	  * shop search by hiding the overlay, drawing the markers and dismissing the dialog.
	  */
	 private Handler handler = new Handler() {
	        public void handleMessage(android.os.Message msg) {
	            switch (msg.what) {
	            	case 199:
	            		horizontalTextView.setText(noticeInfo);
	            		
		         
	            		break;
	            	
	            		case 0:
	            			  loading.setVisibility(View.GONE);
	       			
	       					resetMarks();
	       		       
	       			
	       			if (mDialog != null && mDialog.isShowing()) {
	       				mDialog.dismiss();
	       			}
	       			break;
	            }
	        }
	    };
	    /**
	     * MarkerOptions for the current shops, each titled "Marker" plus its index in locaData;
	     * only the UI thread replaces its contents.
	     */
	    private ArrayList<MarkerOptions> markerOptionsListall = new ArrayList<MarkerOptions>();
}
