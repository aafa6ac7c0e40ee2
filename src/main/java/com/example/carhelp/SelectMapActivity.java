/*
 * Lets the user pick a point on an AMap map and passes it, with its reverse-geocoded address, to
 * FaBuXuQiu2Activity. onCreate converts the stored location from Baidu coordinates, centres and
 * marks it, then waits for taps. Each tap moves the marker, updates latitude and longitude, and
 * starts an asynchronous reverse-geocode that onRegeocodeSearched completes by storing address and
 * dismissing the progress dialog. The confirm button forwards the current point, the address and
 * the car fields received in the launching intent. The MapView must receive the activity's
 * lifecycle calls, which the overrides below forward.
 */
package com.example.carhelp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.SharedFileUtil;

public class SelectMapActivity extends Activity implements
		GeocodeSearch.OnGeocodeSearchListener {
	ImageView im_map_back;
	private AMap aMap;
	private GeocodeSearch geocoderSearch;

	private MapView mMapView = null;

	private ProgressDialog mDialog;
	private LatLng myLatLng;
	private LatLng myLl;
	private BitmapDescriptor bitmap;
	private SharedFileUtil user;
	/**
	 * Start at the converted stored position and are overwritten by each map tap; these are the
	 * values the confirm button sends.
	 */
	double latitude;
	double longitude;
	/**
	 * Stays empty until a reverse-geocode succeeds, so confirming before any tap sends an empty
	 * address.
	 */
	private String address = "";
	TextView tv_select;
	String sid;
	String name;
	String carid;
	String carType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectmap);
		Destroy.addActivity(this);
		user = new SharedFileUtil(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.onCreate(savedInstanceState);

		if (aMap == null) {
			aMap = mMapView.getMap();
		}

		// The stored coordinates must be numeric strings, since Double.parseDouble throws on the
		// empty default.
		myLatLng = new LatLng(Double.parseDouble(user.getData("latitude", "")),
				Double.parseDouble(user.getData("longitude", "")));
		CoordinateConverter converter = new CoordinateConverter();
		// The saved position is treated as Baidu coordinates and converted to AMap's system; myLl
		// holds the result.
		converter.from(CoordinateConverter.CoordType.BAIDU);
		converter.coord(myLatLng);
		myLl = converter.convert();
		latitude = myLl.latitude;
		longitude = myLl.longitude;
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(myLl.latitude, myLl.longitude), 17));
		// The second camera move replaces the first zoom, leaving the view centred on the position
		// at zoom 15.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

		// 定位中心点的图标
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(new LatLng(myLl.latitude, myLl.longitude));
		markerOptions.visible(true);
		markerOptions.icon(BitmapDescriptorFactory.defaultMarker(
				BitmapDescriptorFactory.HUE_BLUE)).draggable(true);
		aMap.addMarker(markerOptions);

		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ico_area1);
		// 点击地图获取经纬度 并在该点添加Maker
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latlng) {
				latitude = latlng.latitude;
				longitude = latlng.longitude;
				// Clearing the map removes the previous marker, so only the tapped point stays
				// marked.
				aMap.clear();
				LatLng ll = new LatLng(latitude, longitude);
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(ll);
				markerOptions.visible(true);
				markerOptions.icon(
						BitmapDescriptorFactory
								.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
						.draggable(true);
				aMap.addMarker(markerOptions);

				// The dialog reference is replaced on each tap; onRegeocodeSearched dismisses
				// whichever one was shown last.
				mDialog = ProgressDialog.show(SelectMapActivity.this, "正在查询",
						"正在查询地址,请稍后...");
				RegeocodeQuery regQuery = new RegeocodeQuery(new LatLonPoint(
						latitude, longitude), 100.0f, "autonavi");
				geocoderSearch.getFromLocationAsyn(regQuery);

			}
		});
		sid = getIntent().getStringExtra("type");
		name = getIntent().getStringExtra("name");
		carid = getIntent().getStringExtra("carid");
		carType = getIntent().getStringExtra("carType");
		im_map_back = (ImageView) findViewById(R.id.im_map_back);
		tv_select = (TextView) findViewById(R.id.tv_select);
		im_map_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(SelectMapActivity.this,
						FaBuXuQiu2Activity.class);
				// Latitude and longitude travel as double extras; the other extras are passed
				// through as received.
				i.putExtra("lat", latitude);
				i.putExtra("lng", longitude);
				i.putExtra("type", sid);
				i.putExtra("name", name);
				i.putExtra("carid", carid);
				i.putExtra("carType", carType);
				i.putExtra("address", address);
				startActivity(i);
				finish();

			}
		});
		
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Result codes 1000 and 0 both count as success; any other code keeps the previous
		// address.
		if (rCode == 1000 || rCode == 0) {
			RegeocodeAddress regeocodeAddress = result
					.getRegeocodeAddress();
			address = regeocodeAddress.getFormatAddress();
			Toast.makeText(SelectMapActivity.this, address,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(SelectMapActivity.this, "查询失败，请稍后尝试重新查询...",
					Toast.LENGTH_SHORT).show();
		}
		// Dismissed on both branches, so the progress dialog closes whether or not the lookup
		// succeeded.
		mDialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The MapView relies on these forwarded lifecycle calls to pause, resume, release and save
		// its map state.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mMapView.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key is consumed with no action.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
