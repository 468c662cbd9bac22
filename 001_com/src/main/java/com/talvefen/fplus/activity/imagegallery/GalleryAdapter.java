/*
 * Supplies a Gallery with one full-size, centred ImageView per local picture path, in list order.
 * Each picture comes through loadBitmap, which looks in the shared ImageCache map first and reads
 * the file only on a miss. Scrolling back to a picture therefore reuses its bitmap until the soft
 * reference is cleared.
 */
package com.talvefen.fplus.activity.imagegallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.imagetransfer.ImageCache;
import com.talvefen.fplus.storage.Values;

import java.lang.ref.SoftReference;
import java.util.LinkedList;

/**
 * 图片浏览的适配器：每一项是一张本地图片，按路径读出后放进ImageCache。
 */
@SuppressWarnings("deprecation")
public class GalleryAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<String> imagepath;

	public GalleryAdapter(Context context, LinkedList<String> imagepath) {
		this.context = context;
		this.imagepath = imagepath;
	}

	@Override
	public int getCount() {
		return imagepath.size();
	}

	@Override
	public Object getItem(int position) {
		return imagepath.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is already an ImageView; any other view is
		// replaced by a new one.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Bitmap bitmap = loadBitmap(imagepath.get(position));
		// A picture that cannot be read shows the default drawable instead of an empty cell.
		if (bitmap == null) {
			imageView.setImageResource(R.drawable.defaultpic);
		} else {
			imageView.setImageBitmap(bitmap);
		}
		return imageView;
	}

	/**
	 * A bitmap read before is taken from the cache while memory allows; a path that reads as no
	 * picture gives null.
	 */
	private Bitmap loadBitmap(String path) {
		SoftReference<Bitmap> ref = ImageCache.imageCache.get(path);
		// A missing entry and an entry whose bitmap was reclaimed are treated alike: both fall
		// through to reading the file again.
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap == null) {
			bitmap = Values.getFitBitmap(path);
			// Only successful reads are cached, so a path that gives no picture is read again on
			// every getView.
			if (bitmap != null) {
				ImageCache.imageCache.put(path, new SoftReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}
}
