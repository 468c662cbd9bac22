/*
 * Static pass-throughs to HttpUtils.post for one FormFile or an array of them. Each returns its
 * boolean result and lets its exceptions reach the caller.
 */
package com.fenvavex.friendcircledemo.utils;

import java.util.Map;

public class FileUploadAction {

	public static boolean post(String path, Map<String, String> params,
			FormFile[] file) throws Exception {
		return HttpUtils.post(path, params, file);
	}

	public static boolean post(String path, Map<String, String> params,
			FormFile file) throws Exception {
		return HttpUtils.post(path, params, file);
	}

}
