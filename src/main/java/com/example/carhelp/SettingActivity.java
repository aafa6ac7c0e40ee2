/*
 * Settings screen that toggles push delivery, opens the feedback and about pages, shows and clears
 * the external-storage CAR cache, and logs out. The push choice lives under the "push" key in
 * SharedFileUtil and is applied to JPush on each toggle. The cache dialog reports the directory
 * size through FileSizeUtil and clears it with the recursive deleteDir. Logout blanks the stored
 * user keys, calls Destroy.exit, stops push and opens LoginActivity.
 */
package com.example.carhelp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.FileSizeUtil;
import com.example.carhelp.tools.SharedFileUtil;

import java.io.File;

public class SettingActivity extends Activity implements View.OnClickListener{
	ImageView image_1;
	RelativeLayout re_tuisong,re_yonghufankui,re_guanyu,re_tuichu,re_huancun;
	CheckBox check_1;
	SharedFileUtil user;
	String role="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		Destroy.addActivity(this);
		user=new SharedFileUtil(this);
		role=user.getData("role", "");
		check_1=(CheckBox) findViewById(R.id.check_1);
		re_tuisong=(RelativeLayout) findViewById(R.id.re_tuisong);
		re_yonghufankui=(RelativeLayout) findViewById(R.id.re_yonghufankui);
		re_guanyu=(RelativeLayout) findViewById(R.id.re_guanyu);
		re_tuichu=(RelativeLayout) findViewById(R.id.re_tuichu);
		re_huancun=(RelativeLayout) findViewById(R.id.re_huancun);
		image_1=(ImageView) findViewById(R.id.image_1);
		
		image_1.setOnClickListener(this);
		re_tuichu.setOnClickListener(this);
		re_yonghufankui.setOnClickListener(this);
		re_guanyu.setOnClickListener(this);
		re_huancun.setOnClickListener(this);
		// Checked unless the stored value is exactly "0", so a missing or empty value, as after
		// logout, shows push as on.
		check_1.setChecked(!"0".equals(user.getData("push", "")));
		check_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The preference is written before JPush is resumed or stopped, so the stored
				// value matches the box.
				user.saveData("push", isChecked ? "1" : "0");
				if (isChecked) {
					JPushInterface.resumePush(getApplicationContext());
				} else {
					JPushInterface.stopPush(getApplicationContext());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.image_1:
			finish();
			break;
		case R.id.re_yonghufankui:
			//用户反馈
			Intent feedback=new Intent(SettingActivity.this, YongHuFanKuiActivity.class);
			startActivity(feedback);
			break;
		case R.id.re_guanyu:
			Intent about=new Intent(SettingActivity.this, GuanYuWoMenActivity.class);
			startActivity(about);
			break;
		case R.id.re_huancun:
			LayoutInflater inflater = getLayoutInflater();

			View layout = inflater.inflate(R.layout.selectdept_3,
					(ViewGroup) findViewById(R.id.selectLayout));
			final Dialog dialog = new Dialog(SettingActivity.this, R.style.dialog);
			Window win = dialog.getWindow();
			win.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = win.getAttributes();

			// The dialog is the screen width minus 100 pixels, e.g. 980 on a 1080-pixel-wide
			// screen, with its height fitting the content.
			lp.width = getWindowsWidth(SettingActivity.this) - 100;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			win.setAttributes(lp);

			dialog.setContentView(layout);
			dialog.show();
			TextView tv_1=(TextView) layout.findViewById(R.id.tv_1);
			Button btn_btn=(Button) layout.findViewById(R.id.btn_btn);
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getPath()+"/CAR";
			// Shows the current size of the CAR directory on external storage as the text from
			// FileSizeUtil.getAutoFileOrFilesSize.
			String fileSize1=FileSizeUtil.getAutoFileOrFilesSize(path);
			tv_1.setText(fileSize1);
			btn_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					File sdcardDir = Environment.getExternalStorageDirectory();
					String path = sdcardDir.getPath()+"/CAR";
					// Deletion happens only when the button is pressed, and the dialog closes
					// after it; a missing directory is passed to deleteDir too.
					File dir = new File(path);
					if(!(dir.exists())) {
						deleteDir(dir);
					}
					else {
						deleteDir(dir);
					}
					dialog.cancel();
				}
			});

			break;
		case R.id.re_tuichu:
			SharedFileUtil user = new SharedFileUtil(SettingActivity.this);
			// Saving null for each key clears the logged-in user's data; "push" is among them, so
			// the next settings screen shows push as on.
			user.saveData("Level", null);
			user.saveData("icon", null);
			user.saveData("userid", null);
			user.saveData("pwd", null);
			user.saveData("role", null);
			user.saveData("tel", null);
			user.saveData("username", null);
			user.saveData("push", null);
			user.saveData("reportNum", null);
			user.saveData("city", null);
			user.saveData("Address", null);
			finish();
			// Destroy.exit runs after this activity's own finish, and LoginActivity is then
			// started from this activity.
			Destroy.exit();
			// Push delivery is stopped on logout whatever the stored preference was.
			JPushInterface.stopPush(getApplicationContext());
			startActivity(new Intent(SettingActivity.this,
					LoginActivity.class));
			break;
		}
	}
	public int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm from the default display and returns its width in pixels.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	//递归删除文件夹路径
	public static void deleteDir(File dir) {
		// Depth-first: children are deleted before their directory, because File.delete does not
		// remove a non-empty directory. A null listFiles result counts as no children.
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			int len = files == null ? 0 : files.length;
			for (int i = 0; i < len; i++) {
				deleteDir(files[i]);
			}
		}
		dir.delete();
	}
}
