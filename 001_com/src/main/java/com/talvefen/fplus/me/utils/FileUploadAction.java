/*
 * Upload entry points that pass a URL, form parameters and one file or an array of files straight
 * to HttpUtils.post, returning its result and letting its exceptions through.
 */
package com.talvefen.fplus.me.utils;

import com.talvefen.fplus.activity.filetransfer.FormFile;
import com.talvefen.fplus.common.HttpUtils;

import java.util.Map;

public class FileUploadAction {
	
	//上传
	public static boolean post(String urlPath, Map<String, String> params, FormFile[] files) throws Exception{
		return HttpUtils.post(urlPath, params, files);
	}
	public static boolean post(String urlPath, Map<String, String> params, FormFile file) throws Exception{
		return HttpUtils.post(urlPath, params, file);
	}
	
}
