/*
 * Shows the image files of one folder as a grid of selectable cells, with selection capped by a
 * shared total. The constructor lists the folder's file names. getCount sizes the per-cell
 * isSelect flags, and getView reads them, so getCount has to run before getView. A cell tap
 * toggles its flag, selectTotal and the path map, and reports the new count through TextCallback.
 * When the count of already chosen images (BitmapUtil.drr.size()) plus selectTotal has reached
 * nine, a tap on an unselected cell sends message 0 to the supplied Handler instead.
 */
package com.fenvavex.friendcircledemo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavex.friendcircledemo.R;
import com.fenvavex.friendcircledemo.bean.ImageFloder;
import com.fenvavex.friendcircledemo.utils.BitmapCache;
import com.fenvavex.friendcircledemo.utils.BitmapUtil;
import com.fenvavex.friendcircledemo.utils.ImageLoader;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片选取适配器
 */
public class ImageGridAdapter extends BaseAdapter {

    /**
     * Called after each select or deselect with the updated selectTotal.
     */
    public interface TextCallback {

        public void onListen(int count);

    }
    class Holder {

        private ImageView imageView;
        private ImageView selected;
        private TextView text;
    }

    Activity act;
    ImageFloder data;
    private TextCallback textcallback = null;

    final String TAG = getClass().getSimpleName();
    /**
     * Holds each selected absolute path keyed to itself; an entry is added on select and removed
     * on deselect, so the keys follow the true flags in isSelect.
     */
    public Map<String,String> map =new HashMap<String, String>();
    private List<String> imgDatas;
    private File mImgDir;
    /**
     * Counts cells selected in this adapter only; the limit check adds it to
     * BitmapUtil.drr.size().
     */
    private int selectTotal=0;
    private Handler mHandler;
    /**
     * Holds one flag per file name. It is reallocated all-false whenever getCount finds a length
     * mismatch, so a size change drops every selection.
     */
    private boolean[] isSelect;

    public ImageGridAdapter(Activity act, ImageFloder data,Handler mHandler) {

        this.act = act;
        this.data = data;
        // File names are kept in the order File.list returns them, and positions index into this
        // list.
        this.imgDatas = Arrays.asList(new File(data.getDir()).list());
        this.mHandler = mHandler;
    }

    public void setTextCallback(TextCallback listener) {

        textcallback = listener;
    }

    /**
     * Sets the bitmap only when params[0] equals the ImageView's tag, so a recycled view never
     * shows an image loaded for another path; any mismatch or null is only logged.
     */
    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap,
                              Object... params) {

            if (imageView != null && bitmap != null) {

                String url = (String) params[0];

                if (url != null && url.equals(imageView.getTag())) {

                    imageView.setImageBitmap(bitmap);
                } else {

                    Log.e(TAG, "callback, bmp not match");
                }
            } else {

                Log.e(TAG, "callback, bmp null");
            }
        }
    };

    @Override
    public int getCount() {

        // With null data, the count is 0 and isSelect is left as it is.
        int count = 0;

        if (data != null) {

            count = imgDatas.size();
            // A new all-false array is allocated only when none of the right size exists yet.
            if (isSelect == null || isSelect.length != count) {

                isSelect = new boolean[count];

                for (int i = 0; i < isSelect.length; i++) {

                    isSelect[i] = false;
                }
            }

            return count;
        }
        return count;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(act, R.layout.item_image_grid, null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.item_iv_image_grid_image_iv);
            holder.selected = (ImageView) convertView
                    .findViewById(R.id.isselected);
            holder.text = (TextView) convertView
                    .findViewById(R.id.item_image_grid_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final String item = imgDatas.get(position);

        mImgDir = new File(data.getDir());
        // Loads each cell by its absolute path through the shared ImageLoader, created with 3 and
        // Type.LIFO.
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
                mImgDir.getAbsolutePath() + "/" + item, holder.imageView);
        // Recycled cells keep the look of their last position, so the selection mark is redrawn
        // from isSelect on every bind.
        if (isSelect[position]) {

            holder.selected.setImageResource(R.drawable.icon_data_select);
            holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
        } else {

            holder.selected.setImageResource(-1);
            holder.text.setBackgroundColor(0x00000000);
        }
        final Holder clickHolder = holder;

        clickHolder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String path = mImgDir.getAbsolutePath() + "/" + item;

                // Below the limit, a tap can both select and deselect. For example, with drr size
                // 5 and selectTotal 3, the sum is 8, so a select is allowed and the sum becomes 9.
                if(BitmapUtil.drr.size() + selectTotal < 9) {

                    isSelect[position] = isSelect[position] ? false : true;

                    if (isSelect[position]) {

                        clickHolder.selected
                                .setImageResource(R.drawable.icon_data_select);
                        clickHolder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
                        selectTotal++;

                        if (null != textcallback)
                            textcallback.onListen(selectTotal);

                        map.put(path, path);
                    } else if (!isSelect[position]) {

                        clickHolder.selected.setImageResource(-1);
                        clickHolder.text.setBackgroundColor(0x00000000);
                        selectTotal--;

                        if (null != textcallback)
                            textcallback.onListen(selectTotal);
                        map.remove(path);
                    }

                } else if (BitmapUtil.drr.size() + selectTotal >= 9) {

                    // At the limit a selected cell can still be cleared; this branch also calls
                    // textcallback.
                    if(isSelect[position]) {

                        isSelect[position] = !isSelect[position] ? true:false;
                        clickHolder.selected.setImageResource(-1);
                        clickHolder.text.setBackgroundColor(0x00000000);
                        selectTotal--;

                        if (null != textcallback)
                            textcallback.onListen(selectTotal);
                        map.remove(path);
                    } else {

                        // At the limit, a tap on an unselected cell changes no state; message
                        // what=0 goes to mHandler so the host can react.
                        Message message = Message.obtain(mHandler, 0);
                        message.sendToTarget();
                    }
                }
            }
        });

        return convertView;
    }
}
