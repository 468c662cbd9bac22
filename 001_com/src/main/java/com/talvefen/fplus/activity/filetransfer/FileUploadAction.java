/*
 * Gives a static entry point for posting form fields with one or several FormFile parts. Both
 * overloads pass their arguments straight to HttpUtils.post and return its success flag.
 */
package com.talvefen.fplus.activity.filetransfer;

import com.talvefen.fplus.common.HttpUtils;

import java.util.Map;

public class FileUploadAction {
    public static boolean post(String uri, Map<String, String> params, FormFile[] files) throws Exception {
		return HttpUtils.post(uri, params, files);
	}
    
    public static boolean post(String uri, Map<String, String> params, FormFile file) throws Exception {
		return HttpUtils.post(uri, params, file);
	}
}
