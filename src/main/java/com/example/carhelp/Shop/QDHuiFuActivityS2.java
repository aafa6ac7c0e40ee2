/*
 * Reply form a shop fills in after grabbing a demand. The price and content are posted together
 * with the demand's ids from the launching intent. onCreate sets the title from huiFuTitle, which
 * subclasses override, and wires the back and reply buttons. send checks the price, shows the
 * loading overlay and posts asynchronously. The response handler hides the overlay on success and
 * on both failure paths, and closes the screen only when errorCode is "1".
 */
package com.example.carhelp.Shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.carhelp.R;
import com.example.carhelp.tools.AsyncHttpHelper;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.SharedFileUtil;
import com.example.carhelp.tools.UrlCommon;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 抢单回复（维修、综合及其他）；物流、汽配的子类只换标题
 */
public class QDHuiFuActivityS2 extends Activity {
	EditText ed_price, ed_content;
	RelativeLayout loading;

	/**
	 * Title hook, read once in onCreate; this default is used when a subclass does not override
	 * it.
	 */
	protected String huiFuTitle() {
		return "抢单回复";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_s_qdhuifu);
		Destroy.addActivity(this);
		loading = (RelativeLayout) findViewById(R.id.loading);
		ed_price = (EditText) findViewById(R.id.ed_price);
		ed_content = (EditText) findViewById(R.id.ed_content);
		((TextView) findViewById(R.id.tv_title)).setText(huiFuTitle());
		findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_huifu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		String price = ed_price.getText().toString().trim();
		// The trimmed price must be non-empty, so whitespace-only input counts as empty and
		// nothing is sent.
		if (price.length() == 0) {
			Toast.makeText(this, "请输入价格", Toast.LENGTH_SHORT).show();
			return;
		}
		// The overlay stays up until one of the handler callbacks hides it.
		loading.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		// id, userid and service come from the launching intent; shopid is the logged-in user's
		// saved id, or empty if none was saved.
		params.put("id", getIntent().getStringExtra("id"));
		params.put("userid", getIntent().getStringExtra("userid"));
		params.put("shopid", new SharedFileUtil(this).getData("userid", ""));
		params.put("service", getIntent().getStringExtra("service"));
		params.put("price", price);
		params.put("content", ed_content.getText().toString().trim());
		AsyncHttpHelper.getInstance().post(UrlCommon.QiangDanHuiFu, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				loading.setVisibility(View.GONE);
				// msg is toasted whatever the errorCode, so a refused reply keeps the form open
				// and shows the server's text.
				Toast.makeText(QDHuiFuActivityS2.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
				// Comparing against the literal means a missing code, which optString returns as
				// "", never closes the form.
				if ("1".equals(response.optString("errorCode"))) {
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable t) {
				loading.setVisibility(View.GONE);
			}

			// A failure with no response body (no network, a timeout) comes here.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
				// Delegating keeps the overlay hiding in one place for both failure paths.
				onFailure(statusCode, headers, "", t);
			}
		});
	}
}
