/*
 * Holds one file to upload with its name and form parameter name; a null content type keeps the
 * octet-stream default set on the field, so the type is never null.
 */
package com.talvefen.fplus.activity.filetransfer;

import java.io.File;

/**
 * 要上传的一个文件：文件名、文件、表单参数名和内容类型（为null时按二进制流）。
 */
public class FormFile {
	private String filname;
	private File file;
	private String parameterName;
	private String contentType = "application/octet-stream";

	public FormFile(String filname, File file, String parameterName, String contentType) {
		this.filname = filname;
		this.file = file;
		this.parameterName = parameterName;
		if (contentType != null) {
			this.contentType = contentType;
		}
	}

	public File getFile() {
		return file;
	}
}
