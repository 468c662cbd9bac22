/*
 * Adds nothing to the chat FormFile: the constructor passes the file name, file, form field name
 * and content type straight to it.
 */
package com.fenvavex.friendcircledemo.utils;

import java.io.File;

/**
 * A file to upload as one multipart part; the same as the chat's FormFile, so HttpUtils hands
 * these on to the chat's upload code.
 */
public class FormFile extends com.talvefen.fplus.activity.filetransfer.FormFile {

	public FormFile(String filname, File file, String parameterName, String contentType) {
		super(filname, file, parameterName, contentType);
	}
}
