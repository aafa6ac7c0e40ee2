/*
 * Sends the text typed as user feedback to the server and reports the outcome. On tap, non-empty
 * text starts a worker thread that builds a GET URL from UrlCommon.FanKui, the stored userid and
 * the URL-encoded text, then reads errorCode and msg from the JSON reply. errorCode "1" shows msg
 * and closes the screen. Any other code shows msg and keeps the text for another try, and any
 * exception shows a generic server-error toast.
 */
package com.example.carhelp;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.HttpHelper;
import com.example.carhelp.tools.SharedFileUtil;
import com.example.carhelp.tools.UrlCommon;

import org.json.JSONObject;

public class YongHuFanKuiActivity extends Activity {
	EditText xiugai_edit2;
	Button btn_1;
	ImageView fankui_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_yonghufankui);
				Destroy.addActivity(this);
				xiugai_edit2 = (EditText) findViewById(R.id.xiugai_edit2);
				btn_1 = (Button) findViewById(R.id.btn_1);
				fankui_back = (ImageView) findViewById(R.id.fankui_back);
				fankui_back.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						finish();
						}
				});
			    btn_1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Only empty text is rejected; text of spaces alone is still sent.
							if(xiugai_edit2.getText().toString().length()>0){
								// The request runs off the main thread, so every toast is posted
								// back with runOnUiThread.
								new Thread(){
										public void run() {
											SharedFileUtil user = new SharedFileUtil(
													YongHuFanKuiActivity.this);
											// Uri.encode escapes the feedback so characters such
											// as & or spaces cannot break the query, e.g. "a&b"
											// becomes "a%26b"; the userid is appended as stored.
											String url = UrlCommon.FanKui+"userid="+user.getData("userid", "")+"&comm="+Uri.encode(xiugai_edit2.getText().toString());
											try {
												String result = HttpHelper.get(url);
												JSONObject object = new JSONObject(result);
												// getString throws if a key is missing, which lands
												// in the catch and shows the generic error.
												String errorCode = object.getString("errorCode");
												final String msg = object.getString("msg");
												if("1".equals(errorCode)){
													runOnUiThread(new Runnable() {
														public void run() {
															Toast.makeText(YongHuFanKuiActivity.this, msg, Toast.LENGTH_SHORT).show();;
														}
													});
													// Only the success code closes the screen.
													finish();
												}else{
													runOnUiThread(new Runnable() {
														public void run() {
															Toast.makeText(YongHuFanKuiActivity.this, msg, Toast.LENGTH_SHORT).show();;
														}
													});
													
												}
											} catch (Exception e) {
												e.printStackTrace();
												runOnUiThread(new Runnable() {
													public void run() {
														Toast.makeText(YongHuFanKuiActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
													}
												});
											}
										};
									 }.start();
								}else{
									Toast.makeText(YongHuFanKuiActivity.this, "请输入意见反馈", Toast.LENGTH_SHORT).show();
								}
						}
					});
	}
}
