/*
 * Binds a list of comment rows, each a string-keyed map, to recycled list_item2 views. A
 * ViewHolder kept in each view's tag saves repeated findViewById calls. The row's numeric state
 * chooses a rating label, and the avatar URL is loaded in the background through the ImageLoader
 * singleton, which AppApplication configures at startup.
 */
package com.example.carhelp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.carhelp.R;
import com.example.carhelp.tools.Options;
import com.example.carhelp.tools.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Row maps shown by the list; getCount reads its size, so it must not be null.
	 */
	ArrayList<HashMap<String, Object>> list = null;
	/**
	 * A single holder shared by all rows and reassigned on every getView call, so it is valid only
	 * within the current call.
	 */
	private ViewHolder holder;
	 protected ImageLoader imageLoader = ImageLoader.getInstance(); 
	 Activity activity;
	 DisplayImageOptions options;
	   
	public CommentAdapter(Context context,
			ArrayList<HashMap<String, Object>> list,Activity activity) {
		this.list = list;
		this.context = context;
		this.activity=activity;
		options = Options.getListOptions(R.drawable.tou);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout parameters on the root of list_item2 are
			// not applied against the list.
			convertView =LayoutInflater.from(context).inflate(
					R.layout.list_item2, 
					null);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_comment2=(TextView)convertView.findViewById(R.id.tv_comment2);
			holder.image_2=(ImageView)convertView.findViewById(R.id.image_2);
			holder.image_1=(RoundImageView)convertView.findViewById(R.id.image_1);
			// The holder is stored in the view's tag so that a recycled view can fetch it again in
			// the else branch below.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every row must hold non-null values for tv_time, state, tv_comment2 and image_1, because
		// each is read through toString().
		final HashMap<String, Object> mapItem = list.get(position);
		holder.tv_time.setText(mapItem.get("tv_time").toString());
		// State is compared as text, so an Integer 1 and a String "1" both give the label for
		// state 1 (good); 2 gives average and 3 gives poor.
		if("1".equals(mapItem.get("state").toString())){
			holder.tv_comment.setText("好");
		}else if("2".equals(mapItem.get("state").toString())){
			holder.tv_comment.setText("一般");
			
		}else if("3".equals(mapItem.get("state").toString())){
			
			holder.tv_comment.setText("差");
		}
		
		// The literal four-letter text "null" counts as no second comment.
		if(!"null".equals(mapItem.get("tv_comment2").toString())){
				holder.tv_comment2.setText(mapItem.get("tv_comment2").toString());
		} else {
				// clear text left over from a recycled row
				holder.tv_comment2.setText("");
		}
		
		// Loading runs in the background with the options set in the constructor, so the view may
		// briefly keep its earlier image.
		imageLoader.displayImage(mapItem.get("image_1").toString(), holder.image_1, options);
		return convertView;
	}

	private static class ViewHolder {
		public RoundImageView image_1;
		public ImageView image_2;
		public TextView tv_comment;
		public TextView tv_time;
		public TextView tv_comment2;
		
	}
}
