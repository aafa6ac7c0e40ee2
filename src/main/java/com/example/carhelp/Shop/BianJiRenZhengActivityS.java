/*
 * Edits a shop's certification pictures. A grid shows each bitmap in the static
 * Bimp.tempSelectBitmap list plus an add cell, and picking from the gallery appends to that list.
 * Saving starts a worker thread that writes every bitmap to a JPEG in the cache directory and
 * posts the files with the user id. A main-looper Handler then reads the JSON reply; on errorCode
 * "1" it opens BianJiRenZhengActivityS2 and finishes. onDestroy empties the shared list.
 */
package com.example.carhelp.Shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.carhelp.R;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.HttpHelper;
import com.example.carhelp.tools.MyGridViewBut;
import com.example.carhelp.tools.SharedFileUtil;
import com.example.carhelp.tools.UrlCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import updateimg.Bimp;
import updateimg.ImageItem;

/**
 * 编辑认证图片：Bimp.tempSelectBitmap 中的图片加一个“添加”格，最多12张，上传后回到认证页
 */
public class BianJiRenZhengActivityS extends Activity {
	RelativeLayout loading;
	PicAdapter adapter = new PicAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_s_bianjirenzheng);
		Destroy.addActivity(this);
		loading = (RelativeLayout) findViewById(R.id.loading);
		MyGridViewBut gride = (MyGridViewBut) findViewById(R.id.noScrollgridview);
		gride.setAdapter(adapter);
		gride.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the add cell, which sits right after the last picture, starts the picker;
				// tapping a picture does nothing.
				if (position == Bimp.tempSelectBitmap.size()) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, 1);
				}
			}
		});
		findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_baocun).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading.setVisibility(View.VISIBLE);
				upload(new SharedFileUtil(BianJiRenZhengActivityS.this).getData("userid", ""));
			}
		});
	}

	// 子线程上传，结果交给 handler
	private void upload(final String userid) {
		new Thread() {
			public void run() {
				String result = "";
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userid", userid);
					Map<String, File> files = new HashMap<String, File>();
					for (int i = 1; i <= Bimp.tempSelectBitmap.size(); i++) {
						// Names start at 1. With two pictures, index 0 becomes pic1.jpg under
						// field "pic1" and index 1 becomes pic2.jpg under "pic2". Files left by an
						// earlier upload with the same name are overwritten.
						File file = new File(getCacheDir(), "pic" + i + ".jpg");
						FileOutputStream out = new FileOutputStream(file);
						Bimp.tempSelectBitmap.get(i - 1).getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.close();
						files.put("pic" + i, file);
					}
					result = HttpHelper.post(UrlCommon.ShopRenZheng, params, files);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Sent even when an IOException stopped the upload. The result is then "", which
				// new JSONObject rejects below, so the overlay is hidden and nothing else happens.
				handler.obtainMessage(1, result).sendToTarget();
			}
		}.start();
	}

	/**
	 * Bound to the main looper so the reply can update views, which the worker thread cannot do.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				Toast.makeText(BianJiRenZhengActivityS.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
				if ("1".equals(json.optString("errorCode"))) {
					startActivity(new Intent(BianJiRenZhengActivityS.this, BianJiRenZhengActivityS2.class));
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is ever started here, so the result code alone marks a finished
		// pick; a cancelled pick changes nothing.
		if (resultCode == RESULT_OK && data != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				ImageItem item = new ImageItem();
				item.setBitmap(BitmapFactory.decodeStream(in));
				in.close();
				Bimp.tempSelectBitmap.add(item);
				adapter.notifyDataSetChanged();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list is static, so clearing it keeps these pictures out of the next screen that
		// reads Bimp.tempSelectBitmap.
		Bimp.tempSelectBitmap.clear();
	}

	class PicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra cell for adding, capped at 12. Three pictures give 4 cells and eleven give
			// 12. Twelve also give 12, with no add cell left, so the picker can no longer be
			// opened.
			return Math.min(Bimp.tempSelectBitmap.size() + 1, 12);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = (ImageView) (convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.item_s_pic, parent, false));
			// Any position past the last picture is the add cell.
			if (position < Bimp.tempSelectBitmap.size()) {
				image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			} else {
				image.setImageResource(android.R.drawable.ic_menu_add);
			}
			return image;
		}
	}
}
