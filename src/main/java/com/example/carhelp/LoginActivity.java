/*
 * Signs in with a phone number and password, saves the returned account fields in SharedFileUtil,
 * and opens the screen for the account's role. Role "0" goes to MainActivity and any other role to
 * TabHostActivity; this screen then finishes.
 */
package com.example.carhelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.carhelp.tools.AsyncHttpHelper;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.SharedFileUtil;
import com.example.carhelp.tools.UrlCommon;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	EditText ed_tel, ed_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Destroy.addActivity(this);
		ed_tel = (EditText) findViewById(R.id.ed_tel);
		ed_pwd = (EditText) findViewById(R.id.ed_pwd);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String tel = ed_tel.getText().toString();
				final String pwd = ed_pwd.getText().toString();
				// Both fields must be non-empty; otherwise a toast asks for them and no request is
				// sent.
				if (tel.length() == 0 || pwd.length() == 0) {
					Toast.makeText(LoginActivity.this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
					return;
				}
				RequestParams params = new RequestParams();
				params.put("tel", tel);
				params.put("pwd", pwd);
				AsyncHttpHelper.getInstance().post(UrlCommon.Login, params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								// Any errorCode other than "1" shows the server message and keeps
								// the user here with the typed values.
								if (!"1".equals(response.optString("errorCode"))) {
									Toast.makeText(LoginActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
									return;
								}
								JSONObject data = response.optJSONObject("data");
								HashMap<String, String> map = new HashMap<String, String>();
								// Six fields are copied as text, and a missing key is stored as
								// "". The typed password is added next, and the whole map is saved
								// in one call before the role decides the next screen.
								for (String k : new String[] { "userid", "tel", "role", "username", "icon", "reportNum" }) {
									map.put(k, data.optString(k));
								}
								map.put("pwd", pwd);
								new SharedFileUtil(LoginActivity.this).saveData(map);
								startActivity(new Intent(LoginActivity.this, "0".equals(map.get("role"))
										? MainActivity.class : TabHostActivity.class));
								finish();
							}
						});
			}
		});
	}
}
