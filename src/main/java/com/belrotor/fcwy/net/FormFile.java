/*
 * Immutable description of one file part: upload name, source file, field name and content type,
 * read by the multipart request code.
 */
package com.belrotor.fcwy.net;

import java.io.File;

/**
 * 上传文件：multipart 表单中的一个文件域
 */
public class FormFile {

	/** 上传时使用的文件名 */
	private String fileName;
	/** 要上传的文件 */
	private File file;
	/** 表单域名称 */
	private String parameterName;
	/** 内容类型 */
	private String contentType = "application/octet-stream";

	public FormFile(String fileName, File file, String parameterName, String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.parameterName = parameterName;
		// A null type keeps the application/octet-stream default instead of writing null into the
		// part header.
		if (contentType != null) {
			this.contentType = contentType;
		}
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
