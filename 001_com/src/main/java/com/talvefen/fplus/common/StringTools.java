/*
 * Small stateless string helpers for chat content: splitting "name-phone" and path strings, making
 * random numbers, turning inline face codes into image spans, and packing or parsing location
 * strings. getLocationStr and getLocation form a pair, the second reading the "{lat,lon,address}"
 * layout the first writes.
 */
package com.talvefen.fplus.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.talvefen.fplus.R;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.entity.LocationParam;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringTools {

	/** 判断object对象是否为空 */
	public static boolean isEmpty(Object object) {
		// Null and zero-length strings count as empty; a whitespace-only string or any non-null
		// non-String object does not.
		boolean bool = true;
		if (object != null) {
			if (object instanceof String) {
				String str = (String) object;
				if (str.length() != 0) {
					bool = false;
				}
			} else {
				bool = false;
			}
		}
		return bool;
	}

	/**
	 * 截取标示ID
	 * 
	 * @param targetString
	 * @return
	 */
	public static String getName(String targetString) {
		// Returns the text before the first "-", or the whole string when it has none.
		String string = targetString.split("-")[0];
		return string;
	}

	/**
	 * 截取号码
	 * 
	 * @param targetString
	 * @return
	 */
	public static String getPhone(String targetString) {
		String string = "没号码";
		try {
			// Takes the second "-" segment, so "a-b-c" gives "b"; with no dash the index fails and
			// the fallback text is returned.
			string = targetString.split("-")[1];
		} catch (Exception e) {
		}
		return string;
	}

	/**
	 * 得到随机头像
	 * 
	 * @return
	 */
	public static int getRandomImage() {
		int random = new Random().nextInt(10);
		return random;
	}

	public static int randomNumber(int digitNumber) {
		char numbersAndLetters[] = null;
		char randBuffer[] = null;
		boolean numberFlag = false;
		boolean letterFlag = false;
		int generateNumberRange[] = { 1, 9 };

		if (digitNumber < 1) {
			return 0;
		}
		if (numberFlag || numberFlag == letterFlag) {
			numbersAndLetters = ("0123456789")
					.toCharArray();
		}
		randBuffer = new char[digitNumber];
		Random randGen = new Random();
		for (int i = 0; i < randBuffer.length; i++) {
			// Range {1,9} gives nextInt(9) + 1 - 1, so indexes 0 to 8 and digits 0 to 8. Leading
			// zeros vanish in the int, and ten or more digits can exceed int range and make
			// Integer.valueOf throw NumberFormatException.
			randBuffer[i] = numbersAndLetters[randGen
					.nextInt(generateNumberRange[1] - generateNumberRange[0] + 1)
					+ generateNumberRange[0] - 1];
		}
		int result = Integer.valueOf(new String(randBuffer));
		return result;
	}

	/**
	 * 将表情代码替换为表情图片
	 */
	public static SpannableString faceAndString(Context context, String chinese) {
		// For "hi img:{innerface_12}" the digits 12 select drawable imageface_12 by reflection; it
		// is scaled to a 25-density-unit square and spanned over characters 3 to 21.
		Pattern pattern = Pattern.compile("(img)\\:\\{(innerface_)\\d{1,81}\\}");
		Matcher matcher = pattern.matcher(chinese);
		SpannableString spannableString = new SpannableString(chinese);
		String groupstr;
		while (matcher.find()) {
			groupstr = matcher.group();
			String regEx = "[^0-9]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(groupstr);
			try {
				Field field = R.drawable.class.getDeclaredField("imageface_"
						+ m.replaceAll("").trim());
				int icon = Integer.parseInt(field.get(null).toString());
				Bitmap bitmap = BitmapFactory.decodeResource(
						context.getResources(), icon);
				bitmap = Bitmap.createScaledBitmap(bitmap,
						(int) (25 * ScreenUtils.getScreenDensity(context)),
						(int) (25 * ScreenUtils.getScreenDensity(context)),
						true);
				ImageSpan imageSpan = new ImageSpan(context, bitmap);
				spannableString = new SpannableString(spannableString);
				spannableString.setSpan(imageSpan, matcher.start(),
						matcher.start() + groupstr.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				// A missing drawable or any other failure discards all spans and returns an empty
				// string.
				spannableString = new SpannableString("");// 如果没有，显示为空
				break;
			}
		}
		return spannableString;
	}

	/** 获取文件名（以“/”分隔的路径） */
	public static String getFileName(String content) {
		String[] arrayFiles = content.split("/");
		String fileName = arrayFiles[arrayFiles.length - 1];
		return fileName;
	}

	/** 获取文件名（以“\”分隔的路径） */
	public static String getFileName1(String content) {
		String[] arrayFiles = content.split("\\\\");
		String fileName = arrayFiles[arrayFiles.length - 1];
		return fileName;
	}

	/**
	 * 解析坐标字符串
	 */
	public static LocationParam getLocation(String content) {
		// Missing braces make indexOf return -1 and substring throw outside the try; only
		// number-parsing and decryption failures are caught, and those return null.
		String sp = content.substring(content.indexOf("{") + 1, content
				.indexOf("}"));
		String[] arrayFiles = sp.split(",");
		LocationParam param = null;
		try {
			param = new LocationParam(Integer.valueOf(arrayFiles[0]), Integer
					.valueOf(arrayFiles[1]), CoderHelper.decrypt(arrayFiles[2],
					"YOUR_LOCATION_KEY"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param;
	}

	/**
	 * 获取坐标字符串
	 */
	public static String getLocationStr(int lat, int lon, String address) {
		// The address is written as given, but getLocation decrypts the third field. To
		// round-trip, the caller must pass it already in the form CoderHelper.decrypt expects, and
		// a comma inside it would shift the split.
		String content = "location:{" + lat + "," + lon + "," + address + "}";
		return content;
	}
}
