/*
 * Shows member rows with a round avatar, name, gender-coloured age badge and signature. Avatars
 * are looked up in an in-memory LruCache by userId@SERVER_DOMAIN. On a miss, getView shows the
 * default head and queues loadHead on a shared pool, which tries the disk Cache, then downloads,
 * stores a rounded copy in memory and messages the handler. The handler calls
 * notifyDataSetChanged, so getView runs again and finds the hit.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvefen.fplus.R;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.entity.HotFriendEntity;
import com.talvefen.fplus.me.utils.BitmapUtil;
import com.talvefen.fplus.storage.Cache;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 会员列表（优选、关注、群成员）：头像、名字、性别年龄和个性签名。
 * 头像放在内存缓存cache中，键为 userId@SERVER_DOMAIN（与会员资料页保存头像的键相同）；
 * 未命中时由线程池先读本地缓存，再从网络下载。
 */
public class WorkFriendAdapter extends BaseAdapter {
	private List<HotFriendEntity> list;
	private LayoutInflater inflater;
	private View.OnLongClickListener ocl;
	private View.OnClickListener l;
	public LruCache<String, Bitmap> cache;
	private DisplayImageOptions options;

	public WorkFriendAdapter(Context context, List<HotFriendEntity> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		// The image loader keeps nothing in memory or on disk itself; the adapter's own caches
		// hold the bitmaps. The default head covers loading, an empty address and failure.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_headr)
		.showImageForEmptyUri(R.drawable.default_headr)
		.showImageOnFail(R.drawable.default_headr)
		.cacheInMemory(false).cacheOnDisc(false)
		.considerExifParams(true)
		.build();
		// getMemoryClass is the app's heap limit in megabytes.
		int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// The budget is an eighth of the heap in bytes, e.g. memory class 64 gives 1024*1024*64/8
		// = 8388608.
		cache = new LruCache<String, Bitmap>(1024 * 1024 * memClass / 8) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Measured in bytes to match the budget: a 100x100 ARGB_8888 bitmap counts 400 row
				// bytes times 100 = 40000.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public void addLongClickListener(View.OnLongClickListener ocl, View.OnClickListener l) {
		this.ocl = ocl;
		this.l = l;
	}

	/**
	 * Only the list is replaced; cached avatars stay, since their keys depend on the user, not on
	 * the position.
	 */
	public void refreshList(List<HotFriendEntity> list) {
		this.list = list;
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row; its child views are still looked up on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.workfriend_item, null);
		}
		ImageView head = (ImageView) convertView.findViewById(R.id.friend_head);
		TextView name = (TextView) convertView.findViewById(R.id.friend_name);
		TextView age = (TextView) convertView.findViewById(R.id.friend_age);
		TextView personality = (TextView) convertView.findViewById(R.id.friend_personality);

		final HotFriendEntity entity = list.get(position);
		final String key = entity.getUserId() + "@" + Constants.SERVER_DOMAIN;
		Bitmap bitmap = cache.get(key);
		// On a miss the default head shows at once and the load runs off the UI thread.
		if (bitmap == null) {
			head.setImageResource(R.drawable.default_headr);
			executor.execute(new Runnable() {
				@Override
				public void run() {
					loadHead(entity, key);
				}
			});
		} else {
			head.setImageBitmap(bitmap);
		}
		name.setText(entity.getName());
		// Gender "0" is female and anything else male, as on the member's profile page.
		age.setBackgroundResource("0".equals(entity.getGender()) ? R.drawable.nv : R.drawable.nan);
		age.setText(entity.getAge() == null ? "" : entity.getAge());
		personality.setText(entity.getPersonality() == null ? "" : entity.getPersonality());

		// The entity rides on the row view, so the click and long-click listeners can tell which
		// member was touched.
		convertView.setTag(entity);
		convertView.setOnLongClickListener(ocl);
		convertView.setOnClickListener(l);
		return convertView;
	}

	/**
	 * Reads the head from the local cache, or else downloads the member's face image and keeps
	 * it there, then redraws the list once it is in the memory cache.
	 */
	private void loadHead(HotFriendEntity entity, String key) {
		try {
			// The disk copy under the same key is tried first; a download happens only when it is
			// missing and faceimg is not empty.
			Bitmap bitmap = Cache.restoreBitmap(key);
			if (bitmap == null && entity.getFaceimg() != null && entity.getFaceimg().length() > 0) {
				bitmap = ImageLoader.getInstance().loadImageSync(
						FConstantsUrl.BASIC_URL_IMAGE + entity.getFaceimg(), options);
				if (bitmap != null) {
					// The plain image goes to disk; only the memory cache holds the rounded one.
					Cache.save(key, bitmap);
				}
			}
			if (bitmap != null) {
				cache.put(key, BitmapUtil.toRoundBitmap(bitmap));
				// Posting through the handler moves the refresh from the pool thread to the looper
				// of the thread that created the adapter.
				handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// One pool for every adapter of this kind, so a list made again adds no threads.
	protected static ExecutorService executor = Executors.newFixedThreadPool(5);
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Only what == 1 is acted on.
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				notifyDataSetChanged();
			}
		}
	};
}
