/*
 * Plans and draws a driving route from the position stored in SharedFileUtil to the point passed
 * in the "latitude" and "longitude" extras. onCreate converts both points from Baidu coordinates
 * to the map's own and starts an asynchronous drive query with RouteSearch. While the query runs,
 * the map is centred on the start with a blue marker, under a progress dialog. The search callback
 * draws the first returned path with DrivingRouteOverlay or shows a toast, and dismisses the
 * dialog either way. The lifecycle overrides forward each event to the MapView, which the map SDK
 * requires.
 */
package com.example.carhelp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.example.carhelp.tools.SharedFileUtil;

public class XianLuGuiHuaActivity extends Activity implements View.OnClickListener{

	private MapView mMapView;
	private AMap aMap;// 地图对象
	private ImageView image_1;
	private double longitude, latitude;
	private SharedFileUtil user;
	private LatLng myLatLng,myLl,endLl;

	// 路径规划路线查询
	private RouteSearch routeSearch;
	/**
	 * Set only by the search callback when a route is found.
	 */
	private DriveRouteResult driveRouteResult;
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xianluguihua);
		// Shown before any work starts; only the route callback dismisses it.
		dialog=ProgressDialog.show(this, "提示", "正在规划前往商家的路线...");
		setViews();
		// Missing extras default to 0 before conversion.
		longitude = getIntent().getDoubleExtra("longitude", 0);
		latitude = getIntent().getDoubleExtra("latitude", 0);
		
		// 此方法必须重写
		mMapView.onCreate(savedInstanceState);
		// SharedFileUtil must hold both latitude and longitude as numeric strings; if either
		// stored value is not a number, Double.parseDouble below throws NumberFormatException and
		// onCreate stops.
		user = new SharedFileUtil(this);
		
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		
		
	  //定位
		myLatLng=new LatLng(Double.parseDouble(user.getData("latitude", "")),Double.parseDouble(user.getData("longitude", "")));
		//百度坐标转高德坐标
		CoordinateConverter converter  = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.BAIDU);
		converter.coord( myLatLng);
		myLl= converter.convert();
		
		CoordinateConverter converter2  = new CoordinateConverter();
		converter2.from(CoordinateConverter.CoordType.BAIDU);
		// LatLng takes latitude first, matching the start point built from the stored values.
		LatLng endlatLng = new LatLng(latitude, longitude);
		converter2.coord( endlatLng);
		endLl = converter2.convert(); 
		
		
		
		//起点终点坐标
		LatLonPoint startPoint = new LatLonPoint(myLl.latitude,myLl.longitude);
		// Route endpoints use LatLonPoint from the search package, so the converted LatLng values
		// are copied field by field.
		LatLonPoint endPoint = new LatLonPoint(endLl.latitude,endLl.longitude);
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		
		
		
		// 构造 DriveRouteQuery 对象
		// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		routeSearch=new RouteSearch(this);
		// Only the start and end are given: no waypoints, avoid areas or avoid road.
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
				0, null, null, "");
		routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		// Results come back through onDriveRouteSearched; the bus and walk callbacks stay empty
		// because only a drive query is made.
		routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener(){

				@Override
				public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
					
				}

				@Override
				public void onDriveRouteSearched(DriveRouteResult result,
						int rCode) {
					// The 1000 branch is the only one that draws a route. Going by the toast
					// texts, 27 is reported as a network failure and 32 as an invalid key, and any
					// other code is shown in the message.
					if(rCode == 1000) {
											
				        if (result != null && result.getPaths() != null
				                && result.getPaths().size() > 0) {
				                driveRouteResult = result;
				                // Only the first of the returned paths is drawn.
				                DrivePath drivePath = driveRouteResult.getPaths()
				                        .get(0);
				                
				                // Clearing the map also removes the blue start marker added in
				                // onCreate.
				                aMap.clear();
	                        DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
	                                XianLuGuiHuaActivity.this, aMap, drivePath,
	                                driveRouteResult.getStartPos(),
	                                driveRouteResult.getTargetPos());
	                        drivingRouteOverlay.removeFromMap();
	                        drivingRouteOverlay.addToMap();
	                        // Zooms to fit the whole route, replacing the level-15 view set in
	                        // onCreate.
	                        drivingRouteOverlay.zoomToSpan();
	                        dialog.dismiss();
				        } else {
				            	Toast.makeText(XianLuGuiHuaActivity.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
				                dialog.dismiss();
				        }

				    }  
					
					/**错误码**/
					else if(rCode == 27) {
					Toast.makeText(XianLuGuiHuaActivity.this, "搜索失败,请检查网络连接！", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				    } 
					
					else if(rCode == 32) {
						Toast.makeText(XianLuGuiHuaActivity.this, "key验证无效！", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					    } 
					
					else {
						Toast.makeText(XianLuGuiHuaActivity.this, "未知错误，请稍后重试!错误码为"+rCode, Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					    } 
					dialog.dismiss();

			}

				@Override
				public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
					
				}
			
		});
		//移动镜头到当前位置
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLl, 15));
		// 定位
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(myLl);
		markerOptions.visible(true);
		markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)).draggable(true);
		// This marker shows the converted start and stays until a successful route clears the map.
		aMap.addMarker(markerOptions);
			
		image_1.setOnClickListener(this);


	}

	private void setViews() {
		mMapView = (MapView) findViewById(R.id.mapView);
		image_1 = (ImageView) findViewById(R.id.image_1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_1:
			// image_1 acts as back: it finishes the screen.
			finish();
			break;
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Forwarded so the map resumes drawing along with the activity.
		mMapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the MapView store its state in the same bundle that mMapView.onCreate reads when
		// the activity is recreated.
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the map's resources after the activity itself is torn down.
		mMapView.onDestroy();
	}
}
