/*
 * Runs the splash screen. It starts location updates that store the address and coordinates
 * through SharedFileUtil, then checks a server version against the installed one on a background
 * thread. When the server is newer, message 100 makes the handler show an update dialog.
 * Otherwise, on any exception, or when the user declines, mThread waits two seconds and picks the
 * next screen. A first launch opens GuideActivity through message 200, and later launches choose
 * TabHostActivity, MainActivity or LoginActivity from the saved "tel" and "role".
 */
package com.example.carhelp.welcome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.carhelp.LoginActivity;
import com.example.carhelp.MainActivity;
import com.example.carhelp.R;
import com.example.carhelp.TabHostActivity;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.HttpHelper;
import com.example.carhelp.tools.SharedFileUtil;
import com.example.carhelp.tools.UrlCommon;

import okhttps.internal.io.OkHttps;

import org.json.JSONObject;

public class WelcomeActivity extends Activity{
	LocationClient mLocClient;
	/**
	 * Created with the activity so the same instance is registered in onCreate and unregistered in
	 * onDestroy.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	SharedFileUtil user;
	AlertDialog.Builder dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		Destroy.addActivity(this);
		// Assigned before the location client starts and before mThread can run, since both the
		// listener and mThread read and write through it.
		user=new SharedFileUtil(this);
		OkHttps.build(this);
		//定位
		mLocClient=new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();  
	       option.setOpenGps(true);//打开gps
	        option.setCoorType("bd09ll");     //设置坐标类型  
	        // Asks for a fix every 1000 ms, so the stored location keys keep being overwritten
	        // while the activity lives.
	        option.setScanSpan(1000);
	        option.setAddrType("all");
	        mLocClient.setLocOption(option);
	        mLocClient.start();
	        // Network work runs off the main thread. Results go through the handler, which is created
	        // with the activity and runs on the main thread, where dialogs and navigation must
	        // happen.
	        new Thread(){
				public void run() {
                   try {
					// The reply must be JSON with a "version" string; a failed request, bad JSON
					// or a missing key throws and drops into the catch below.
					String result=HttpHelper.get(UrlCommon.UPDATA);
					JSONObject json=new JSONObject(result);
					String version=json.getString("version");
					PackageManager manager=getPackageManager();
			        PackageInfo  info=manager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			        String thisVersion=info.versionName;
			        // Versions are compared part by part: a server "1.10" against an installed "1.9"
			        // gives 10 > 9 and shows the prompt. A non-numeric part throws, and the
			        // catch continues normal startup.
			        String[] v1 = version.split("\\."), v2 = thisVersion.split("\\.");
			        int diff = 0;
			        // The loop stops at the first part that differs, and a missing part counts as
			        // "0", so "1.2" against "1.2.0" gives diff 0 and no prompt.
			        for (int i = 0; diff == 0 && i < Math.max(v1.length, v2.length); i++)
			        	diff = Integer.parseInt(i < v1.length ? v1[i] : "0") - Integer.parseInt(i < v2.length ? v2[i] : "0");
			        // Only a strictly newer server version prompts; an equal or older one
			        // continues normal start-up.
			        if(diff>0)
			        {
			        	 Message msg=new Message();
			        	 msg.what=100;
			        	 handler.sendMessage(msg);
			        }
			        else{
			        	// A Thread can be started only once, so exactly one path starts mThread:
			        	// this branch, the catch, or the dialog's negative button.
			        	mThread.start();
			        }
				} catch (Exception e) {
					 // Any failure in the network call, JSON parsing, package lookup or version
					 // parsing falls back to normal start-up.
					 mThread.start();
					e.printStackTrace();
				}
				};
			}.start();
	}
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Code 100 builds the update dialog and code 200 opens the guide; other codes are
			// ignored.
			switch (msg.what)
			{
			case 100:
				dialog=new AlertDialog.Builder(WelcomeActivity.this);
				dialog.setTitle("提示");
				dialog.setMessage("发现新版本，是否更新？");
				dialog.setPositiveButton("前往更新", new DialogInterface.OnClickListener() 	
				{ 
					@Override 
					public void onClick(DialogInterface dialog, int which) 
					{ 
						Toast.makeText(WelcomeActivity.this, "Update", Toast.LENGTH_SHORT).show();
						Uri uri = Uri.parse("http://shouji.baidu.com/software/9621015.html"); 
						Intent intents = new Intent(Intent.ACTION_VIEW, uri); 
						startActivity(intents);
						// This path finishes the splash without starting mThread, so no routing
						// happens after the update page opens.
						finish();
					}
				});
				dialog.setNegativeButton("下次再说", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// Declining resumes the normal routing with its two-second wait.
						mThread.start();
					}
				});
				// Back cannot close the dialog, so one of the two buttons has to decide whether
				// routing continues.
				dialog.setCancelable(false);
				dialog.show();
				break;
			case 200:
				Intent intent=new Intent(WelcomeActivity.this,GuideActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		};
	};
	
	private Thread mThread;
	{
		 // Built in an instance initializer, so it exists before onCreate, but it only runs once
		 // one of the paths above starts it.
		 mThread=new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					
					// Any value but "1", including the empty default, counts as a first launch.
					// The flag is saved before the guide opens, so the next launch skips it.
					if(!"1".equals(user.getData("isfirst", "")))
					{
						
						user.saveData("isfirst", "1");
						Message msg=handler.obtainMessage(200);
						handler.sendMessage(msg);
					}else{
						// A non-blank "tel" is routed by "role": "1" goes to TabHostActivity, "0"
						// to MainActivity and anything else to LoginActivity; a blank "tel" also
						// goes to LoginActivity.
						if(user.getData("tel", "").trim().length()>0){
							if("1".equals(user.getData("role", "")))
							{
								startActivity(new Intent(WelcomeActivity.this, TabHostActivity.class));
								finish();
							}
							else if("0".equals(user.getData("role", "")))
							{
								startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
								finish();
							}else{
								Intent intent=new Intent(WelcomeActivity.this,LoginActivity.class);
								startActivity(intent);
								finish();
							}
						}else{
							Intent intent=new Intent(WelcomeActivity.this,LoginActivity.class);
							startActivity(intent);
							finish();
						}
					}
				} catch (Exception ex) {
					// An interrupted sleep or a failed navigation is only printed, and the splash
					// stays on screen.
					ex.printStackTrace();
				}
			}
		});
	}
	//百度定位做坐标使用
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
				// A null fix is skipped; otherwise the address, city and coordinates are saved as
				// strings, e.g. a latitude of 39.9 becomes "39.9".
				if (location == null)
					return;
				String adress = location.getAddrStr();
				String city=location.getCity();
				user.saveData("Address", adress);
				user.saveData("latitude", ""+location.getLatitude());
				user.saveData("longitude", ""+location.getLongitude());
				user.saveData("city", city);
		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	/**
	 * Shows the popupwindow_updateapk layout centred and dims the activity window to half alpha
	 * until the popup is dismissed. The "no" view starts mThread and closes the popup, and the
	 * "yes" view does nothing.
	 */
	private void showPopupWindow() {  
        //加载弹出框的布局  
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_updateapk, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true); 
        TextView pisition=(TextView)contentView.findViewById(R.id.popupwindow_pisition);
        TextView yes=(TextView)contentView.findViewById(R.id.popupwindow_yes);
        TextView no=(TextView)contentView.findViewById(R.id.popupwindow_no);
        //设置Popuwindow的布局模式：SOFT_INPUT_ADJUST_RESIZE：将布局重置，完全显示操作
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setTouchable(false);  
        popupWindow.setBackgroundDrawable(new BitmapDrawable());  
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mThread.start();
				 popupWindow.dismiss();
			}
		});
    }
	@Override
	protected void onDestroy() {
		// Detaching the listener and stopping the client end location writes through user once the
		// activity is gone.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		super.onDestroy();
	}
	/**
	 * Sets the alpha of this activity's whole window: 0.5f dims it behind the popup and 1f
	 * restores it.
	 */
	public void backgroundAlpha(float bgAlpha) 
	  {
	      WindowManager.LayoutParams lp = getWindow().getAttributes();
	      lp.alpha = bgAlpha;
	      getWindow().setAttributes(lp);
	  }

}
