/*
 * Fills a list with one row per HotGroupEntity, showing the group's name, description, member
 * count over maximum, and a round icon. getView uses an in-memory LruCache keyed by group id. On a
 * miss it shows the logo and queues a task on the shared five-thread pool. That task first
 * restores the icon from the Cache store, rounds it and puts it in memory. Failing that, it
 * fetches the icon over the network and saves it to the Cache store. Either success posts a
 * message to the handler, whose notifyDataSetChanged redraws the rows on the handler's thread.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvefen.fplus.R;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.entity.HotGroupEntity;
import com.talvefen.fplus.me.utils.BitmapUtil;
import com.talvefen.fplus.storage.Cache;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkGroupAdapter extends BaseAdapter {
	private List<HotGroupEntity> list1;
	private List<NGroup> list;
	private LayoutInflater inflater;
	DisplayImageOptions defaultOptions;
	
	private View.OnLongClickListener ocl ;
	private View.OnClickListener l;
	public LruCache<String, Bitmap> cache;
	DisplayImageOptions options;
	
	
	public WorkGroupAdapter(Context context,List<HotGroupEntity> list1) {
		this.list1 = list1;
		inflater = LayoutInflater.from(context);
		
	
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.fplus_logo)	//在加载过程中显示图片
		.showImageForEmptyUri(R.drawable.fplus_logo)	//图片URI为空时显示
		.showImageOnFail(R.drawable.fplus_logo)
		.cacheInMemory(false).cacheOnDisc(false)
		.considerExifParams(true)
		.build();
		int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// getMemoryClass is in megabytes, so the budget is an eighth of the app's heap in bytes: a
		// memory class of 64 gives 1024*1024*64/8 = 8,388,608 bytes.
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
	 * getView attaches these two handlers to each row it draws, so rows made before this call pick
	 * them up only when next drawn.
	 */
	public void addLongClickListener(View.OnLongClickListener ocl,View.OnClickListener l){
		this.ocl = ocl;
		this.l = l;
		
	}

	
	/**
	 * Swaps in the new list reference and redraws; getCount and getView read this list afterwards,
	 * so it must not be null.
	 */
	public  void  refreshList(List<HotGroupEntity> list)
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
		// The id is just the position, so it changes whenever items shift within the list.
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {  
            convertView = inflater.inflate(R.layout.workgroup_main_item, null);  
        }  
              
        ViewHoler holder = new ViewHoler();  
        holder.head = (ImageView) convertView   
                .findViewById(R.id.imageView_item);  
        holder.name = (TextView) convertView.findViewById(R.id.name_item);
        holder.lable= (TextView) convertView.findViewById(R.id.id_item);
        holder.number = (TextView) convertView.findViewById(R.id.number_item);
        holder.hot = (TextView) convertView.findViewById(R.id.hot);
        convertView.setTag(holder); 
		final HotGroupEntity entity = list1.get(position);
		// A hit shows the icon at once; a miss falls through to the background load below.
		Bitmap heart_bitmap = cache.get(entity.getGroupId());
		if(heart_bitmap==null){
			
			// Runs off the UI thread because both the disk read and the network fetch block.
			executor.execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					try { // 1.加载本地图片
						bitmap = BitmapUtil.toRoundBitmap(Cache
								.restoreBitmap(entity.getGroupId()));
					} catch (Exception e) {

						e.printStackTrace();

					}
					// Only this disk path fills the memory cache; after a network fetch, the next
					// redraw misses again, reads the saved file back, rounds it and caches it
					// then.
					if (bitmap != null) { 
						System.out.println("bitmap:"+bitmap);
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
							// If both sources give null, no message is sent and the logo stays
							// until the row is drawn again, which queues another attempt.
							if (bitmap != null) {
								// Saved unrounded; rounding happens when the Cache store is read
								// back on a later pass.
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
			 // The logo stays until a redraw finds this group's icon in memory.
			 holder.head.setImageResource(R.drawable.fplus_logo);
		  } else { 
			    	holder.head.setImageBitmap(heart_bitmap);
			  }
		holder.name.setText(entity.getGroupName());
		
		// For example, 12 members of a maximum of 50 shows "12/50".
		holder.number.setText(entity.getPersonCount()+"/"+entity.getMaxCount());
		holder.lable.setText(entity.getGroupDescribe());
		
 		// Leaves the entity, not the holder, as the row's tag, so the click handlers given this
 		// view can reach its item.
 		convertView.setTag(entity);
 		convertView.setOnLongClickListener(ocl);
		convertView.setOnClickListener(l);


		return convertView;
	}
	
	
	static class ViewHoler {  
        TextView name;  
        TextView lable;  
        TextView number;
        TextView hot;
        ImageView head;   
    }  
		/**
		 * One pool for every adapter of this kind, so a list made again adds no threads.
		 */
		protected static ExecutorService executor = Executors.newFixedThreadPool(5);
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Only what = 1, which the loader tasks send, triggers a redraw; other messages
				// are ignored.
				switch (msg.what) {
				case 1:
					WorkGroupAdapter.this.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
}
