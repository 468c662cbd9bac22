/*
 * getInstace creates the one instance on its first call and returns that same instance afterwards.
 * getExpressionString hands the context and text to StringTools.faceAndString and returns its
 * SpannableString unchanged.
 */
package com.fenvavex.friendcircledemo.utils;

import android.content.Context;
import android.text.SpannableString;

import com.talvefen.fplus.common.StringTools;

/**
 * Turns the emoji codes in a text ("img:{innerface_N}", as the chat's face panel inserts them)
 * into the imageface_N pictures, the same way the chat shows them.
 */
public class FaceConversionUtil {

	private static FaceConversionUtil mFaceConversionUtil;

	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	public SpannableString getExpressionString(Context context, String str) {
		return StringTools.faceAndString(context, str);
	}
}
