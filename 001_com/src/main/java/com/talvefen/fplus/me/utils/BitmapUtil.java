/*
 * Two picture helpers plus static state shared by the photo-wall editing screens.
 * revitionImageSize reads a picture file at reduced size so it can be compressed. toRoundBitmap
 * crops any bitmap to a circle. The three static fields belong to no single screen, so every
 * screen that edits the wall sees and changes the same lists.
 */
package com.talvefen.fplus.me.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Picture helpers, and the pictures picked for a photo wall while it is being edited: drr holds
 * the picked file paths, bmp their compressed bitmaps in the same order, and max counts the wall's
 * remote photos plus the paths already compressed.
 */
public class BitmapUtil {

	public static int max = 0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();

	/** the longest side a compressed picture keeps */
	private static final int MAX_SIDE = 1000;

	/**
	 * Decodes the picture file at path, halving its size until both sides fit MAX_SIDE. Null if
	 * the file is not a picture.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		// The first decode only reads the bounds and uses up the stream, so the file is opened
		// again below for the real decode.
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int scale = 1;
		// Sample sizes double until both sides fit. A 3000x2000 file tries 1, then 2, then 4,
		// where 750x500 fits, so it is decoded at about 750x500. A file that is not a picture
		// leaves outWidth and outHeight at -1, so scale stays 1 and the second decode returns
		// null.
		while ((options.outWidth / scale) > MAX_SIDE || (options.outHeight / scale) > MAX_SIDE) {
			scale *= 2;
		}
		in = new BufferedInputStream(new FileInputStream(path));
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	/**
	 * The largest centred circle of the bitmap, on a transparent square. Null for null.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// For a 400x300 bitmap, side is 300, left is 50 and top is 0, so the middle 300x300 square
		// is drawn.
		int side = Math.min(width, height);
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		// SRC_IN keeps the bitmap's pixels only where the opaque circle was drawn, which leaves
		// the corners transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
		return output;
	}
}
