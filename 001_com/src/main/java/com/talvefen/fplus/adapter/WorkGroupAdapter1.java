/*
 * Adapts a list of FxGroup items into rows with name, description, member count over maximum, and
 * a round group icon. Icons come from a per-adapter LruCache keyed by group id. On a miss the row
 * shows the logo while a task on the shared static pool tries the local Cache store first and then
 * the network. A found bitmap goes into memory (disk path) or onto disk (network path). The task
 * then messages the handler, which calls notifyDataSetChanged so getView runs again and picks up
 * the result.
 */
package com.talvefen.fplus.adapter;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fenvavex.polabear.im.napi.NGroup;
import cn.com.fenvavex.polabear.web.fx.entity.FxGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvefen.fplus.R;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.me.utils.BitmapUtil;
import com.talvefen.fplus.storage.Cache;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkGroupAdapter1 extends BaseAdapter {
	private List<FxGroup> list1;
	private List<NGroup> list;
	private LayoutInflater inflater;
	DisplayImageOptions defaultOptions;
	
	private View.OnLongClickListener ocl ;
	private View.OnClickListener l;
	public LruCache<String, Bitmap> cache;
	DisplayImageOptions options;
	
	
	public WorkGroupAdapter1(Context context,List<FxGroup> list1) {
		this.list1 = list1;
		inflater = LayoutInflater.from(context);
		
	
		// The loader itself keeps no memory or disk copy; storage is done through the Cache store
		// and this adapter's LruCache instead.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.fplus_logo)	//在加载过程中显示图片
		.showImageForEmptyUri(R.drawable.fplus_logo)	//图片URI为空时显示
		.showImageOnFail(R.drawable.fplus_logo)
		.cacheInMemory(false).cacheOnDisc(false).considerExifParams(true)
		.build();
		int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Budget is one eighth of the heap limit, in bytes because sizeOf counts bytes: with a 128
		// MB memory class it holds 16,777,216 bytes of bitmaps before evicting the least recently
		// used.
		int cacheSize = 1024 * 1024 * memClass / 8;
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Each entry weighs its bitmap's size in bytes, so the budget is in bytes.
				return value.getRowBytes() * value.getHeight();
			}
		};
		
	}
	/**
	 * Both handlers are set on every row in getView; until this is called they are null and rows
	 * respond to no clicks.
	 */
	public void addLongClickListener(View.OnLongClickListener ocl,View.OnClickListener l){
		this.ocl = ocl;
		this.l = l;
		
	}

	
	/**
	 * Replaces the backing list and asks the list view to redraw; the new list must be non-null
	 * because getCount calls size on it.
	 */
	public  void  refreshList(List<FxGroup> list)
	{
		this.list1=list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list1.size();
	}



	@Override
	public Object getItem(int position) {
		return  list1.get(position);
	}



	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids are not stable across refreshList calls that reorder
		// items.
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {  
            // Inflated with no parent, so the layout's root layout parameters are not applied from
            // a parent.
            convertView = inflater.inflate(R.layout.workgroup_main_item, null);  
        }  
              
        ViewHoler holder = new ViewHoler();  
        holder.head = (ImageView) convertView   
                .findViewById(R.id.imageView_item);  
        holder.name = (TextView) convertView.findViewById(R.id.name_item);
        holder.lable= (TextView) convertView.findViewById(R.id.id_item);
        holder.number = (TextView) convertView.findViewById(R.id.number_item);
        convertView.setTag(holder); 
        final FxGroup entity = list1.get(position);
        // Group id is the key for both the memory cache and the Cache store, so two groups sharing
        // an id would share an icon.
        Bitmap heart_bitmap = cache.get(entity.getGroupId());
        if(heart_bitmap==null){
        	
        	executor.execute(new Runnable() {
        		@Override
        		public void run() {
        			Bitmap bitmap = null;
        			try { // 1.加载本地图片
        				// Rounding runs on the restored bitmap, so anything placed in the memory
        				// cache is already round.
        				bitmap = BitmapUtil.toRoundBitmap(Cache
        						.restoreBitmap(entity.getGroupId()));
        			} catch (Exception e) {
        				
        				e.printStackTrace();
        				
        			}
        			if (bitmap != null) { 
        				System.out.println("bitmap:"+bitmap);
        				// LruCache synchronizes its own operations, so this put from a pool thread
        				// can run beside getView's get on the UI thread.
        				cache.put(entity.getGroupId(), bitmap);
        				Message message = handler.obtainMessage();
        				message.what = 1;
        				handler.sendMessage(message);
        			} else { 
        				System.out.println("图片为空");
        				try {
        					// 2.从网络加载图片并保存到本地
        					bitmap =
        							ImageLoader.getInstance().loadImageSync(FConstantsUrl.BASIC_URL_IMAGE
        									+ entity.getGroupIcon(), options);
        					if (bitmap != null) {
        						// Saving to disk rather than memory means the message below leads
        						// to a redraw that misses, loads this file and only then caches
        						// the rounded copy.
        						Cache.save(entity.getGroupId(), bitmap);
        						Message message = handler.obtainMessage();
        						message.what = 1; 
        						handler.sendMessage(message);
        					} 
        				} catch (Exception e) {
        					e.printStackTrace();
        				}
        			}
        		}
        	});
        	// Set right after queuing so the reused view never keeps another group's icon while
        	// this one loads.
        	holder.head.setImageResource(R.drawable.fplus_logo);
        } else { 
			    	holder.head.setImageBitmap(heart_bitmap);
			  }
              
        

		holder.name.setText(entity.getGroupName());
		
		// For example, 3 members of a maximum of 20 displays "3/20".
		holder.number.setText(entity.getPersonCount()+"/"+entity.getMaxCount());
		holder.lable.setText(entity.getGroupDescribe());
		
 		// The entity replaces the holder as the tag, so the click and long-click handlers can read
 		// the item back from the view.
 		convertView.setTag(entity);
 		convertView.setOnLongClickListener(ocl);
		convertView.setOnClickListener(l);


		return convertView;
	}
	
	
	static class ViewHoler {  
        TextView name;  
        TextView lable;  
        TextView number;
        ImageView head;   
    }  
		/**
		 * One pool for every adapter of this kind: its five threads serve all rows, and a list
		 * made again adds no threads.
		 */
		protected static ExecutorService executor = Executors.newFixedThreadPool(5);
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The loader tasks send only what = 1; any other code is ignored.
				switch (msg.what) {
				case 1:
					WorkGroupAdapter1.this.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
}
