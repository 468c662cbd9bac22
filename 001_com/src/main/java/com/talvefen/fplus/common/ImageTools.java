/*
 * Static image helpers. Three pixel filters (lomo, sepia, glow) copy all pixels into an int array,
 * change each channel and build a new ARGB_8888 bitmap. handleImage adjusts hue, saturation and
 * brightness with a colour matrix drawn through a Paint. toRoundCorner masks the corners. The rest
 * decode from bytes or from a resource with power-of-two subsampling. Every bitmap method returns
 * a new bitmap and leaves its input unchanged, and per-pixel results go through clamp to stay in 0
 * to 255 while alpha is kept.
 */
package com.talvefen.fplus.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片处理：滤镜特效、圆角、解码。
 */
public class ImageTools {
	/** handleImage 参数的中间值，表示不改变 */
	private static final int MID_VALUE = 127;

	/**
	 * Lomo特效：提高对比度，四角渐暗。
	 */
	public static Bitmap lomoFilter(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		double cx = width / 2.0, cy = height / 2.0;
		// maxDist is the distance from the centre to a corner, so dist runs from 0 at the centre
		// to 1 at the corners.
		double maxDist = Math.sqrt(cx * cx + cy * cy);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				int c = pixels[i];
				double dist = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) / maxDist;
				// Brightness falls from 1.0 at the centre to 0.4 at a corner. Half way out it is 1
				// - 0.6*0.25 = 0.85.
				double light = 1.0 - 0.6 * dist * dist;
				pixels[i] = Color.argb(Color.alpha(c), lomo(Color.red(c), light), lomo(Color.green(c), light),
						lomo(Color.blue(c), light));
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	private static int lomo(int v, double light) {
		// Contrast is stretched by 1.3 around 128 before dimming. At the centre, v = 200 gives 128
		// + 72*1.3 = 221.6, cast to 221.
		return clamp((int) (((v - 128) * 1.3 + 128) * light));
	}

	/**
	 * 色彩处理：色相、饱和度、亮度，各取0到255，127为原图。
	 * 色相偏移 (hue-127)/127*180 度，饱和度和亮度为 值/127 倍。
	 */
	public static Bitmap handleImage(Bitmap bm, int hue, int saturation, int lum) {
		// A hue of 0 gives -180 degrees, 127 gives 0 and 255 about +181. A saturation of 254
		// doubles it and 0 makes the image grey.
		float hueDegree = (hue - MID_VALUE) * 1.0F / MID_VALUE * 180;
		float sat = saturation * 1.0F / MID_VALUE;
		float lumScale = lum * 1.0F / MID_VALUE;

		ColorMatrix hueMatrix = hueRotation(hueDegree);
		ColorMatrix satMatrix = new ColorMatrix();
		satMatrix.setSaturation(sat);
		ColorMatrix lumMatrix = new ColorMatrix();
		// Only red, green and blue are scaled; alpha keeps a factor of 1.
		lumMatrix.setScale(lumScale, lumScale, lumScale, 1);

		ColorMatrix all = new ColorMatrix();
		// postConcat applies the matrices in the order added: hue first, then saturation, then
		// brightness.
		all.postConcat(hueMatrix);
		all.postConcat(satMatrix);
		all.postConcat(lumMatrix);

		Bitmap out = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(all));
		canvas.drawBitmap(bm, 0, 0, paint);
		return out;
	}

	/**
	 * 绕灰度轴旋转色相（保持亮度）的颜色矩阵。
	 */
	private static ColorMatrix hueRotation(float degree) {
		double rad = Math.toRadians(degree);
		float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
		float lr = 0.213f, lg = 0.715f, lb = 0.072f;
		// At 0 degrees cos is 1 and sin is 0, and every row reduces to the identity: the first row
		// gives lr + (1 - lr) = 1, lg - lg = 0 and lb - lb = 0.
		return new ColorMatrix(new float[] {
				lr + cos * (1 - lr) - sin * lr, lg - cos * lg - sin * lg, lb - cos * lb + sin * (1 - lb), 0, 0,
				lr - cos * lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb - cos * lb - sin * 0.283f, 0, 0,
				lr - cos * lr - sin * (1 - lr), lg - cos * lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/**
	 * 怀旧特效：棕褐色调。
	 */
	public static Bitmap oldRemeber(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] pixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
			// Each channel is a weighted sum of all three inputs and can pass 255; white gives
			// about 344 for red, so clamp caps it.
			pixels[i] = Color.argb(Color.alpha(c), clamp((int) (0.393 * r + 0.769 * g + 0.189 * b)),
					clamp((int) (0.349 * r + 0.686 * g + 0.168 * b)), clamp((int) (0.272 * r + 0.534 * g + 0.131 * b)));
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * 光晕特效：以(centerX, centerY)为中心、短边一半为半径提亮，越近中心越亮。
	 */
	public static Bitmap sunshine(Bitmap bmp, int centerX, int centerY) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] pixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		// The radius is at least 1, so an image 1 pixel wide cannot cause a division by zero
		// below.
		int radius = Math.max(1, Math.min(width, height) / 2);
		final float strength = 150F;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				double dist = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));
				// Pixels at or beyond the radius are left as they are; the centre may even lie
				// outside the image.
				if (dist < radius) {
					// The boost falls linearly: 150 at the centre, 75 half way to the radius, 0 at
					// its edge.
					int add = (int) (strength * (1.0 - dist / radius));
					int c = pixels[i];
					pixels[i] = Color.argb(Color.alpha(c), clamp(Color.red(c) + add), clamp(Color.green(c) + add),
							clamp(Color.blue(c) + add));
				}
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * 圆角图片，pixels为圆角半径；bitmap为null时返回null。
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The canvas is cleared to transparent so the corners outside the round rect stay
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN keeps the bitmap's pixels only where the black round rect was drawn, which cuts
		// away the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 字节数组解码为图片，为空或无法解码时返回null。
	 */
	public static Bitmap getBitmapFromByte(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		// decodeByteArray returns null for data it cannot decode.
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/**
	 * 按需要的宽高缩小采样解码图片资源，省内存。
	 */
	public static Bitmap decodeSampledBitmapFromFile(Resources res, int reqWidth, int reqHeight, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight without allocating pixels; the second
		// pass decodes with the chosen sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * 使宽高都不小于所需宽高的最大的2的幂采样率。
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// A non-positive width or height means no subsampling.
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		// Doubles while both halved sides still reach the request. For a 2000x1000 image and a
		// 300x200 request it goes to 2, then 4, and stops because 2000/8 = 250 is below 300.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
