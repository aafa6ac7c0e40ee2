/*
 * Feeds the ad gallery. Each list entry is a map with "id" and "image" and becomes a full-size
 * image view loaded asynchronously from the image server. The ad id is set as the view's tag, so
 * click handling can read it back from the clicked view.
 */
package com.example.carhelp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.example.carhelp.R;
import com.example.carhelp.tools.Options;
import com.example.carhelp.tools.UrlCommon;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 广告栏图片，每张图以广告id为tag
 */
@SuppressWarnings("deprecation")
public class MGalleryAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> list;

	public MGalleryAdapter(Context context, List<HashMap<String, Object>> list) {
		this.context = context;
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call; convertView is never reused.
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		HashMap<String, Object> map = list.get(position);
		image.setTag(map.get("id"));
		// The image path is appended to OTHERBASE, and shopzwf is shown while loading and on
		// failure.
		ImageLoader.getInstance().displayImage(UrlCommon.OTHERBASE + map.get("image"), image, Options.getListOptions(R.drawable.shopzwf));
		return image;
	}
}
