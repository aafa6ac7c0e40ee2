/*
 * Shows one shop's detail page, filled from a single POST of the shop id, user id and page "1" to
 * the shop-info endpoint; the reply sets the name, VIP badge, masked phone, address, description,
 * coordinates, photo strip, comment list and service grid. The phone, route and collect buttons
 * use fields that keep their defaults until that reply arrives, so taps made earlier see an empty
 * phone and coordinates of 0.0. Taps on the star images in onClick set level, and HttpClientPost2
 * sends that level with the typed comment on a background task, then opens CommentActivity if the
 * server reports success. showPopupWindow and backgroundAlpha dim the page while a call notice is
 * shown and restore it on dismiss.
 */
package com.example.carhelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.CoordinateConverter.CoordType;
import com.amap.api.maps2d.model.LatLng;
import com.example.carhelp.adapter.CommentAdapter;
import com.example.carhelp.tools.AsyncHttpHelper;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.HttpHelper;
import com.example.carhelp.tools.MyGridViewBut;
import com.example.carhelp.tools.NoScrollListView;
import com.example.carhelp.tools.Options;
import com.example.carhelp.tools.SharedFileUtil;
import com.example.carhelp.tools.UrlCommon;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the three tappable star images; every other button gets its own
 * anonymous listener in onCreate.
 */
public class ShangJiaXinXiActivity extends Activity implements
		OnClickListener {
	ImageView image_phone, image_touxiang, image_collection, image_comment,
			image_1, image_xie, image_luxian, ig_1, ig_2, ig_3, ig_4, ig_5, ig_6;
	private LatLng myLatLng;
	LinearLayout mRadioGroup_content;
	HorizontalScrollView hori;
	ScrollView scro;
	EditText ed_1;
	Button btn_1;
	RelativeLayout loading;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Display options used both for the shop logo and for every photo in the strip, with
	 * R.drawable.tou as the image option.
	 */
	DisplayImageOptions options = Options.getListOptions(R.drawable.tou);;
	MyAdapter adapt;
	/**
	 * Read from the "mapJoin" intent extra, default 0; only the value 1 sends a phone tap through
	 * the notice popup instead of dialing at once.
	 */
	private int isMapJoin;// 0:不是地图加入 1：是地图加入

	/**
	 * Holds one map per photo under the key "url"; it drives the horizontal strip built in the
	 * shop-info reply.
	 */
	ArrayList<HashMap<String, Object>> Imagelist = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds the same photo URLs under the key "image"; the reply stores this list in the static
	 * UrlCommon.list, and a strip tap passes an index into it.
	 */
	ArrayList<HashMap<String, Object>> Imagelist2 = new ArrayList<HashMap<String, Object>>();
	RelativeLayout re_comment, re_comment2;
	NoScrollListView mListView;
	String collection;
	/**
	 * Set only when the reply has an 11-character phone; until then both call paths dial "tel:"
	 * with no number.
	 */
	String phone = "";
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	CommentAdapter apter = null;
	/**
	 * Drawables that onClick puts on the six star images to show which of the three ratings is
	 * chosen.
	 */
	private int btn1 = R.drawable.sj_kxy, btn2 = R.drawable.sj_sxy, btn3 = R.drawable.sj_zh,
			btn4 = R.drawable.sj_hp, btn5 = R.drawable.sj_qt,
			btn6 = R.drawable.sj_ybl, btn7 = R.drawable.sj_s, btn8 = R.drawable.sj_xl;

	/**
	 * Rating sent with a new comment: 1, 2 or 3, set by onClick, and 1 if no star is tapped.
	 */
	int level = 1;
	int isCollection = 0;
	ArrayList<HashMap<String, Object>> listService = new ArrayList<HashMap<String, Object>>();
	MyGridViewBut gride;
	TextView tv_fuwu, tv_name, tv_name2, tv_address, tv_detalis, tv_renzheng;
	ImageView tv_level;
	/** 纬度 **/
	private double latitude;
	/** 经度 **/
	private double longitude;
	SharedFileUtil user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangjiaxinxi);
		Destroy.addActivity(ShangJiaXinXiActivity.this);
		user = new SharedFileUtil(ShangJiaXinXiActivity.this);
		
		loading = (RelativeLayout) findViewById(R.id.loading);
		// The loading overlay stays visible until one of the shop-info handlers hides it, on
		// success or on either failure.
		loading.setVisibility(View.VISIBLE);
		// Created before the request is sent because the success handler fills it with the service
		// list.
		adapt = new MyAdapter(this);
		scro = (ScrollView) findViewById(R.id.scro);
		scro.smoothScrollTo(0, 0);
		image_phone = (ImageView) findViewById(R.id.image_phone);
		image_touxiang = (ImageView) findViewById(R.id.image_touxiang);
		image_collection = (ImageView) findViewById(R.id.image_collection);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		hori = (HorizontalScrollView) findViewById(R.id.hori);
		ed_1 = (EditText) findViewById(R.id.ed_1);
		btn_1 = (Button) findViewById(R.id.btn_1);
		gride = (MyGridViewBut) findViewById(R.id.noScrollgridview);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_level = (ImageView) findViewById(R.id.tv_level);
		tv_name2 = (TextView) findViewById(R.id.tv_name2);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_detalis = (TextView) findViewById(R.id.tv_detalis);
		tv_renzheng = (TextView) findViewById(R.id.tv_renzheng);
		image_luxian = (ImageView) findViewById(R.id.image_luxian);
		ig_1 = (ImageView) findViewById(R.id.ig_1);
		ig_2 = (ImageView) findViewById(R.id.ig_2);
		ig_3 = (ImageView) findViewById(R.id.ig_3);
		ig_4 = (ImageView) findViewById(R.id.ig_4);
		ig_5 = (ImageView) findViewById(R.id.ig_5);
		ig_6 = (ImageView) findViewById(R.id.ig_6);
		tv_fuwu = (TextView) findViewById(R.id.tv_fuwu);
		re_comment = (RelativeLayout) findViewById(R.id.re_comment);
		re_comment2 = (RelativeLayout) findViewById(R.id.re_comment2);
		image_comment = (ImageView) findViewById(R.id.image_scomment);
		image_xie = (ImageView) findViewById(R.id.image_xie);
		mListView = (NoScrollListView) findViewById(R.id.nolist);
		collection = getIntent().getStringExtra("collection");
		// An intent extra "collection" equal to "1" hides the collect button from the start; the
		// reply can also hide it.
		if ("1".equals(collection)) {
			image_collection.setVisibility(View.GONE);
		}
		image_1 = (ImageView) findViewById(R.id.image_1);
		image_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShangJiaXinXiActivity.this.finish();
			}
		});
		
		isMapJoin = getIntent().getIntExtra("mapJoin", 0);
		
		//拨打电话
		image_phone.setOnClickListener(new OnClickListener() {

					
					@Override
					public void onClick(View v) {
						// From a map entry the role decides the popup: role "1" shows it with mark
						// 1 (send option hidden), role "0" with mark 0; any other role, or no
						// role, does nothing. Otherwise ACTION_CALL dials at once, which on
						// Android needs the CALL_PHONE permission.
						if (isMapJoin == 1) {
							if ("1".equals(user.getData("role",""))) {
								String msg="温馨提示：为保障您的权益，拨打电话时，提前说明是通过车必帮平台拨打的。";
								showPopupWindow(msg,1);
							} else if ("0".equals(user.getData("role",""))) {
								String msg="温馨提示：为保障您的权益，请先【发布需求】或首选VIP认证商家交易，拨打电话时，提前说明是通过车必帮平台拨打的。";
								showPopupWindow(msg,0);
							}
						}else{
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + phone));
					startActivity(intent);
						}
					}
				});

		image_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedFileUtil user = new SharedFileUtil(ShangJiaXinXiActivity.this);
				String role = user.getData("role", "");
				String over = getIntent().getStringExtra("over");
				// Switches to the write-comment panel only for role "0" with the "over" extra
				// equal to "1"; in every other case the tap does nothing.
				if ("0".equals(role) && "1".equals(over)) {
					tv_fuwu.setBackgroundColor(Color.parseColor("#ffffff"));
					re_comment.setVisibility(View.GONE);
					re_comment2.setVisibility(View.VISIBLE);
				}
			}
		});

		image_xie.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedFileUtil user = new SharedFileUtil(
						ShangJiaXinXiActivity.this);
				String role = user.getData("role", "");
				// Turns back from the write panel to the comment list for role "0", the reverse of
				// the image_comment handler.
				if ("0".equals(role)) {
					tv_fuwu.setBackgroundColor(Color.parseColor("#f7f7f7"));
					re_comment.setVisibility(View.VISIBLE);
					re_comment2.setVisibility(View.GONE);
				}
			}
		});

		image_collection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedFileUtil user = new SharedFileUtil(ShangJiaXinXiActivity.this);
				// Sends the user and shop ids to AddCollection; errorCode "1" shows a success
				// toast and any other code shows the server's msg, and the button stays visible
				// either way.
				RequestParams params = new RequestParams();
				params.put("userid", user.getData("userid", ""));
				params.put("id", getIntent().getStringExtra("shopId"));
				AsyncHttpHelper.getInstance().post(
						UrlCommon.AddCollection, params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								String errorCode = response.optString(
										"errorCode");
								String msg = response.optString("msg");
								if ("1".equals(errorCode)) {
									Toast.makeText(ShangJiaXinXiActivity.this,
											"收藏成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(ShangJiaXinXiActivity.this,
											msg, Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		});

		image_luxian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Converts the stored shop point from the BAIDU coordinate type before building
				// the navigation URI; setPackage limits the intent to the checked package, so no
				// other app can take it.
				if (isInstalled(ShangJiaXinXiActivity.this, "com.autonavi.minimap")) {
					myLatLng = new LatLng(latitude, longitude);

					CoordinateConverter converter = new CoordinateConverter();
					converter.from(CoordType.BAIDU);
					converter.coord(myLatLng);
					myLl = converter.convert();
					String parse = "androidamap://navi?sourceApplication=appname&poiname=fangheng&lat="
							+ myLl.latitude
							+ "&lon="
							+ myLl.longitude
							+ "&dev=1&style=2";
					Intent intent = new Intent(Intent.ACTION_VIEW,
							android.net.Uri.parse(parse));
					intent.setPackage("com.autonavi.minimap");
					startActivity(intent);
				} else {
					// When the package is missing, a dialog offers a download page; choosing it
					// also closes this page, and setCancelable(false) makes the user pick one of
					// the two buttons.
					AlertDialog.Builder dialog = new AlertDialog.Builder(ShangJiaXinXiActivity.this);
					dialog.setTitle("提示");
					dialog.setMessage("检测到没有安装高德地图，是否下载安装？");
					dialog.setPositiveButton("前往下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri
									.parse("http://shouji.baidu.com/software/9720391.html");

							Intent intents = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intents);
							ShangJiaXinXiActivity.this.finish();
						}
					});
					dialog.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					dialog.setCancelable(false);
					dialog.show();
				}
			}
		});
		// Only ig_1, ig_3 and ig_5 take taps; ig_2, ig_4 and ig_6 are only repainted by onClick.
		ig_1.setOnClickListener(this);
		ig_3.setOnClickListener(this);
		ig_5.setOnClickListener(this);
		SharedFileUtil user = new SharedFileUtil(ShangJiaXinXiActivity.this);
		RequestParams params = new RequestParams();
		// Asks for the first page of shop data; the comment and service arrays come back in the
		// same reply.
		params.put("currNo", "1");
		params.put("shopid", getIntent().getStringExtra("shopId"));
		params.put("userId", user.getData("userid", ""));
		AsyncHttpHelper.getInstance().post(
				UrlCommon.ShopInfo, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Hidden first, so the overlay goes away even if later parsing stops
						// partway.
						loading.setVisibility(View.GONE);
						JSONObject shop = response
								.optJSONObject("data");
						// org.json's optString turns a JSON null into the text "null", so each of
						// these checks keeps the layout's default text when a field is null.
						if (!("null").equals(shop.optString("name"))) {
							tv_name.setText(shop.optString("name"));
						}
						if (!("null").equals(shop.optString("vip"))) {
							// Only vip "1" and "2" change the badge; any other value leaves the
							// image set in the layout.
							if (shop.optString("vip").equals("1")) {
								tv_level.setImageResource(R.drawable.ico_v1);
							} else if (shop.optString("vip").equals("2")) {
								tv_level.setImageResource(R.drawable.ico_v2);
							}
						}
						if (!("null").equals(shop.optString("phone"))) {
							// Only an 11-character phone is stored and shown masked as its first 3
							// characters, "****" and its last 4, e.g. "12345678901" becomes
							// "123****8901"; any other length leaves phone empty.
							if (shop.optString("phone").length() == 11) {
								phone = shop.optString("phone");
								String head = phone.substring(0, 3);
								String tail = phone.substring(7, 11);
								tv_name2.setText(head + "****" + tail);
							}
						}

						if (!("null").equals(shop.optString("address"))) {
							tv_address.setText(shop.optString("address"));
						}
						if (!("null").equals(shop.optString("descript"))) {
							tv_detalis.setText(shop.optString("descript"));
						}
						// isNull is true both for a missing key and for JSON null, and in either
						// case the coordinate stays 0.0.
						if (!shop.isNull("latitude")) {
							latitude = shop.optDouble("latitude");
						}
						if (!shop.isNull("longitude")) {
							longitude = shop.optDouble("longitude");
						}
						// Any value above 0 means the shop is already collected, so the collect
						// button is hidden.
						isCollection = Integer.parseInt(shop.optString("isCollection"));
						if (isCollection > 0) {
							image_collection.setVisibility(View.GONE);
						}
						// The logo value is a path appended to UrlCommon.OTHERBASE, not a full
						// URL.
						imageLoader.displayImage(UrlCommon.OTHERBASE
								+ shop.optString("logo"), image_touxiang,
								options);
						JSONArray Image = shop
								.optJSONArray("imgList");
						// No photos shows tv_renzheng; the loops below then add nothing.
						if (Image.length() == 0) {
							tv_renzheng.setVisibility(View.VISIBLE);
						}
						for (int j = 0; j < Image.length(); j++) {
							HashMap<String, Object> mapitem = new HashMap<String, Object>();
							mapitem.put("url", Image.optString(j));
							Imagelist.add(mapitem);
						}
						for (int j = 0; j < Image.length(); j++) {
							HashMap<String, Object> mapitem = new HashMap<String, Object>();
							mapitem.put("image", Image.optString(j));
							Imagelist2.add(mapitem);

						}
						UrlCommon.list = Imagelist2;
						// Clears the strip before adding, so it holds only this reply's photos.
						mRadioGroup_content.removeAllViews();
						LayoutParams Params;
						for (int j = 0; j < Imagelist.size(); j++) {
							HashMap<String, Object> mapItem2 = Imagelist.get(j);
							// Each photo is 300 by 300 pixels with 10-pixel side margins, so it
							// takes 320 pixels of the strip's width.
							Params = new LayoutParams(300, 300);
							Params.leftMargin = 10;
							Params.rightMargin = 10;
							String url = mapItem2.get("url").toString();
							ImageView layoutItem = new ImageView(
									ShangJiaXinXiActivity.this);
							// The tag is the photo's position; the click sends it as a string
							// extra, e.g. the third photo sends "index" = "2".
							layoutItem.setTag(j);
							layoutItem.setClickable(true);
							layoutItem.setFocusable(true);
							imageLoader
									.displayImage(url, layoutItem,
											options);
							mRadioGroup_content.addView(layoutItem, Params);

							layoutItem.setTag(j);
							layoutItem
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													ShangJiaXinXiActivity.this,
													ImageViewActivity.class);
											intent.putExtra("index", v.getTag()
													.toString());
											startActivity(intent);
										}
									});

						}

						// 解析评论
						JSONArray commentArr = response
								.optJSONArray("comment");
						// A missing "comment" array counts as zero items, and the adapter is still
						// set, with an empty list.
						int length = (commentArr == null) ? 0 : commentArr.length();
						for (int i1 = 0; i1 < length; i1++) {
							JSONObject json = commentArr.optJSONObject(i1);
							HashMap<String, Object> map = new HashMap<String, Object>();
							// Server fields are renamed to the keys CommentAdapter reads, e.g.
							// "content" goes under "tv_comment2" and "grade" under "state".
							map.put("id", json.optString("id"));
							map.put("tv_comment2", json.optString("content"));
							map.put("tv_time", json.optString("createtime"));
							map.put("image_1", json.optString("icon"));
							map.put("state", json.optString("grade"));
							list.add(map);
						}

						// 适配评论
						apter = new CommentAdapter(getApplicationContext(),
								list, ShangJiaXinXiActivity.this);
						mListView.setAdapter(apter);
						
						// 解析服务项目
						JSONArray arrService = response.optJSONArray("service");
						// A missing "service" array counts as zero items, as with comments.
						int length2= (arrService == null) ? 0 : arrService.length();
						for (int i2 = 0; i2 < length2; i2++) {
							JSONObject json = arrService.optJSONObject(i2);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("id", json.optString("id"));
							map.put("name", json.optString("name"));
							listService.add(map);
						}
						// 适配服务项目
						adapt.setDatas(listService);
						gride.setAdapter(adapt);

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String error, Throwable arg3) {
						// A failure only hides the overlay; no message is shown and the fields
						// keep their defaults.
						loading.setVisibility(View.GONE);
					}

					// A failure with no response body (no network, a timeout) comes here.
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
						// Forwards with empty text so both failure shapes reach the one handler
						// that hides the overlay.
						onFailure(statusCode, headers, "", t);
					}

				});
		// 发表评论按钮触发
		btn_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap starts a new task, since an AsyncTask can be executed only once; the
				// comment text and level are read when the task runs.
				new HttpClientPost2()
						.execute(UrlCommon.AddComment);
			}
		});

		// 点击评论跳转到评论页
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every row opens the full comment page for this shop; the tapped position is not
				// passed on.
				Intent intent = new Intent(ShangJiaXinXiActivity.this,
						CommentActivity.class);
				intent.putExtra("shopId",
						getIntent().getStringExtra("shopId"));
				startActivity(intent);

			}
		});

	}
	/**
	 * Scans every installed package for an exact name match; a null name never matches, so the
	 * result is false.
	 */
	private boolean isInstalled(Context context, String uri) {
		PackageManager pm = context.getPackageManager();
		boolean hasInstalled = false;
		List<PackageInfo> list = pm.getInstalledPackages(0);
		for (PackageInfo p : list) {      
			if (uri != null && uri.equals(p.packageName)) {
				hasInstalled = true;
				break;
			}
		}
		return hasInstalled;
	}

	// 高德地图获取
	private LatLng myLl;

	/**
	 * Posts a new comment off the main thread and reacts to the server's JSON reply on the main
	 * thread.
	 */
	class HttpClientPost2 extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Stays "" if the request throws; onPostExecute then fails to parse "" and shows the
			// server-error toast.
			String result = "";
			String url = params[0];
			// An empty file map: the comment goes out with no attachments.
			Map<String, File> files = new HashMap<String, File>();
			Map<String, String> map = new HashMap<String, String>();
			SharedFileUtil user = new SharedFileUtil(
					ShangJiaXinXiActivity.this);
			map.put("userid", user.getData("userid", ""));
			map.put("shopid", getIntent().getStringExtra("shopId"));
			// The rating goes out as text, e.g. level 2 becomes "2".
			map.put("level", level + "");
			map.put("com", ed_1.getText().toString());

			try {
				result = HttpHelper.post(url, map, files);
				return result;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject response = new JSONObject(result);
				String errorCode = response.optString("errorCode");
				String msg = response.optString("msg");
				// On errorCode "1" the page returns to the comment list, shows msg and opens
				// CommentActivity for this shop; any other code only shows msg.
				if ("1".equals(errorCode)) {
					tv_fuwu.setBackgroundColor(Color.parseColor("#f7f7f7"));
					re_comment.setVisibility(View.VISIBLE);
					re_comment2.setVisibility(View.GONE);
					Toast.makeText(ShangJiaXinXiActivity.this, msg,
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(
							ShangJiaXinXiActivity.this,
							CommentActivity.class);
					intent.putExtra("shopId", getIntent()
							.getStringExtra("shopId"));
					startActivity(intent);
				} else {
					Toast.makeText(ShangJiaXinXiActivity.this, msg,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ShangJiaXinXiActivity.this, "服务器异常",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Backs the service grid: one button per service, labeled with its "name".
	 */
	private class MyAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> list;
		private LayoutInflater inflater;
		private Context ctx;

		public MyAdapter(Context ctx) {
			this.ctx = ctx;
			inflater = LayoutInflater.from(ctx);
		}

		/**
		 * Keeps a reference to the given list rather than copying it.
		 */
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
			ViewHolder vh;
			// Inflates a row only when no recycled view is offered and reuses the holder stored in
			// its tag otherwise, so findViewById runs once per row view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item14, null);// 填充布局
				vh = new ViewHolder();
				vh.btn_1 = (Button) convertView.findViewById(R.id.btn_1);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			HashMap<String, Object> map = list.get(position);
			// Each service map must hold "name"; the button shows its text.
			vh.btn_1.setText(map.get("name").toString());
			return convertView;
		}

		private class ViewHolder {
			Button btn_1;
		}
	}

	/**
	 * Returns the default display's width in pixels, read through the given activity's window
	 * manager.
	 */
	public int getWindowsWidth(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	@Override
	public void onClick(View v) {
		// Each case sets level and repaints all six images: the tapped star gets btn2, the other
		// two tappable stars get btn1, and ig_2, ig_4 and ig_6 take drawables chosen for that
		// level.
		switch (v.getId()) {
		case R.id.ig_1:
			level = 1;
			ig_1.setBackgroundResource(btn2);
			ig_2.setBackgroundResource(btn4);
			ig_3.setBackgroundResource(btn1);
			ig_4.setBackgroundResource(btn5);
			ig_5.setBackgroundResource(btn1);
			ig_6.setBackgroundResource(btn7);
			break;
		case R.id.ig_3:
			level = 2;
			ig_1.setBackgroundResource(btn1);
			ig_2.setBackgroundResource(btn3);
			ig_3.setBackgroundResource(btn2);
			ig_4.setBackgroundResource(btn6);
			ig_5.setBackgroundResource(btn1);
			ig_6.setBackgroundResource(btn7);
			break;
		case R.id.ig_5:
			level = 3;
			ig_1.setBackgroundResource(btn1);
			ig_2.setBackgroundResource(btn3);
			ig_3.setBackgroundResource(btn1);
			ig_4.setBackgroundResource(btn5);
			ig_5.setBackgroundResource(btn2);
			ig_6.setBackgroundResource(btn8);
			break;
		// Other view ids change neither level nor any image.
		default:
			break;
		}
	}

	/**
	 * Shows a centered, focusable notice holding msg with send and call options; mark 1 hides the
	 * send option, and any other mark leaves it visible.
	 */
	private void showPopupWindow(String msg,int mark) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(ShangJiaXinXiActivity.this).inflate(
				R.layout.popupwindow_selete_help_model, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				true);
		final TextView tv = (TextView) contentView.findViewById(R.id.popupwindow_pisition);
		TextView send = (TextView) contentView.findViewById(R.id.popupwindow_send);
		TextView tel = (TextView) contentView.findViewById(R.id.popupwindow_tel);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setTouchable(true);
		// A background drawable lets touches outside the window and the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		// Dims the page to half opacity once the popup is up; the dismiss listener sets it back to
		// 1.
		backgroundAlpha(0.5f);
		tv.setText(msg);
		if (mark==1) {
			send.setVisibility(View.GONE);
		}
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);

			}
		});

		
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens FaBuXuQiuActivity; the popup is not dismissed by this tap.
				Intent intent = new Intent(ShangJiaXinXiActivity.this,FaBuXuQiuActivity.class);
				startActivity(intent);
			}
		});
		tel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials the stored phone at once, the same action as a phone tap that does not
				// come from a map entry.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phone));
				startActivity(intent);
			}
		});
	}

	/**
	 * Sets the activity window's alpha, from 0 (fully transparent) to 1 (opaque); 0.5 dims the
	 * page behind the popup.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
}
