/*
 * Shows chat history entries, with history_type choosing the layout: "2" is an image thumbnail,
 * "4" is a voice entry with a duration, and anything else is a file or text row. The sender's name
 * is blue when it equals the name given at construction. Otherwise it is green and shows the
 * display name looked up through IMDbTools by JID. Thumbnails are cached in an LruCache keyed by
 * content path, and every call inflates a new view.
 */
package com.talvefen.fplus.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.common.StringTools;
import com.talvefen.fplus.common.TimeUtils;
import com.talvefen.fplus.entity.HistoryChatEntity;
import com.talvefen.fplus.storage.Values;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryChatListAdapter extends BaseAdapter {

	private Context context;
	private String name;
	private List<HistoryChatEntity> list;
	private LayoutInflater inflater;
	private Map<String, Bitmap> map = new HashMap<String, Bitmap>();
	protected LruCache<String, Bitmap> cache;

	public HistoryChatListAdapter(Context context,
			List<HistoryChatEntity> list, String name) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.name = name;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Capacity is an eighth of the app memory class in bytes, with each entry counted by its
		// bitmap's size in bytes.
		int nMemoryCacheSize = 1024 * 1024 * am.getMemoryClass() / 8;
		cache = new LruCache<String, Bitmap>(nMemoryCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public void refreshList(List<HistoryChatEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		HistoryChatEntity entity = list.get(position);
		View	 view;
		// history_type must not be null, since equals is called on it directly.
		if(entity.getHistory_type().equals("2"))
		{
		     view = inflater.inflate(R.layout.history_chat_item2, null);
			 TextView history_name_tv = (TextView) view
						.findViewById(R.id.history_name);
				TextView history_time_tv = (TextView) view
						.findViewById(R.id.history_time);
				if (this.name.equals(entity.getHistory_name())) {
					history_name_tv.setTextColor(Color.BLUE);
					history_name_tv.setText(entity.getHistory_name());
				} else {
					history_name_tv.setTextColor(0xFF559811);
					String name=IMDbTools.getOnePersonInfo(context,entity.getHistory_jid()).getDisplayName();
					// For image entries a null display name shows empty text; the voice branch
					// below also falls back to the JID when the name is empty.
					if (name!= null) {
						history_name_tv.setText(name);
					} else {
						history_name_tv.setText("");
					}
				}
				history_time_tv.setText(TimeUtils.longConvertString1(entity
						.getHistory_time()));
			ImageView ivPic = (ImageView) view.findViewById(R.id.ImagePreview);
			ivPic.setContentDescription(entity.getHistory_content());
			try {
				Bitmap heart_bitmap = null;
				// On a miss a 160 by 120 thumbnail is loaded and cached. LruCache.put throws on a
				// null value, so a failed thumbnail ends in the catch and shows the default
				// picture.
				if(cache.get(entity.getHistory_content()) == null){
					heart_bitmap = Values.getImageThumbnail(entity.getHistory_content(),
							160, 120);
					cache.put(entity.getHistory_content(), heart_bitmap);
				} else{
					heart_bitmap = cache.get(entity.getHistory_content());
				}
				
				if (heart_bitmap == null) {
					ivPic.setImageResource(R.drawable.defaultpic);
				} else {
					ivPic.setImageBitmap(heart_bitmap);
				}
			} catch (Exception e) {
				ivPic.setImageResource(R.drawable.defaultpic);
			}

		}else if(entity.getHistory_type().equals("4")){
			view= inflater.inflate(R.layout.history_chat_item1, null);
			TextView history_name_tv = (TextView) view.findViewById(R.id.history_name);
			TextView history_time_tv = (TextView) view.findViewById(R.id.history_time);
			if (this.name.equals(entity.getHistory_name())) {
				history_name_tv.setTextColor(Color.BLUE);
				history_name_tv.setText(entity.getHistory_name());
			} else {
				history_name_tv.setTextColor(0xFF559811);
				String name=IMDbTools.getOnePersonInfo(context,entity.getHistory_jid()).getDisplayName();
				if (name!= null&&name.length()>0) {
					history_name_tv.setText(name);
				} else {
					history_name_tv.setText(entity.getHistory_jid());
				}
				
			}
			history_time_tv.setText(TimeUtils.longConvertString1(entity
					.getHistory_time()));
			RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.iiiii);
			// Content is expected as a path line and a seconds line; the second line must parse as
			// an integer, because a NumberFormatException here is not caught. Durations over 30
			// become 31.
			int called_length=Integer.parseInt(entity.getHistory_content().split("\n")[1]);
			if(called_length>30){
				called_length=31;
			}
			
			rl.getLayoutParams().height = rl.getLayoutParams().height;
			// The bubble widens by 5 per second, e.g. 10 seconds adds 50 and 45 seconds is capped
			// to add 155.
			rl.getLayoutParams().width = rl.getLayoutParams().width+ called_length*5;
			// The first content line, the path, is kept as the bubble's content description.
			rl.setContentDescription(entity.getHistory_content().split("\n")[0]);
			TextView tv_chatcontent1=(TextView) view.findViewById(R.id.img_sign_tv);
			tv_chatcontent1.setText((entity.getHistory_content().split("\n")[1])+"″");
		}
		else
		{
	    view = inflater.inflate(R.layout.history_chat_item, null);
		ViewHoler holder = new ViewHoler();
		holder.history_name_tv = (TextView) view
				.findViewById(R.id.history_name);
		holder.history_time_tv = (TextView) view
				.findViewById(R.id.history_time);
		holder.history_content_tv = (TextView) view
				.findViewById(R.id.history_content);
		if (this.name.equals(entity.getHistory_name())) {
			holder.history_name_tv.setTextColor(Color.BLUE);
			holder.history_name_tv.setText(entity.getHistory_name());
		} else {
			holder.history_name_tv.setTextColor(0xFF559811);
			System.out.println("jid:"+entity.getHistory_jid());
			String name=IMDbTools.getOnePersonInfo(context,entity.getHistory_jid()).getDisplayName();
			if (name!= null) {
				holder.history_name_tv.setText(name);
			} else {
				holder.history_name_tv.setText("");
			}
		}
		holder.history_time_tv.setText(TimeUtils.longConvertString1(entity
				.getHistory_time()));

		// File entries need a newline in the content; the first line is shown as the path and the
		// second as the size.
		if (entity.getHistory_type().equals("3")) {// 文件
			holder.history_content_tv.setText("文件路径：" + entity
					.getHistory_content().split("\n")[0] +"\n文件大小："+entity
					.getHistory_content().split("\n")[1]);
		} else {// 文字
			// Text entries go through faceAndString, which builds the displayed text from the raw
			// content.
			holder.history_content_tv.setText(StringTools.faceAndString(context,entity.getHistory_content()));
		}
		}
		return view;
	}

	static class ViewHoler {
		TextView history_name_tv;
		TextView history_time_tv;
		TextView history_content_tv;
	}
}
