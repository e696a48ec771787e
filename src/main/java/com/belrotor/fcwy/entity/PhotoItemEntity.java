/*
 * Serializable picture bean whose id, path and rotation are fixed at construction, since none of
 * the three has a setter.
 */
package com.belrotor.fcwy.entity;

import java.io.Serializable;

/**
 * 相册中的一张图片：媒体库编号、路径、旋转角度、是否已选。
 */
public class PhotoItemEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No setter exists, so this stays false for every instance built here.
	 */
	private boolean select;
	private String imagePath;
	private int rotate;
	private int photoID;

	public PhotoItemEntity(int photoID, String imagePath, int rotate) {
		this.photoID = photoID;
		this.imagePath = imagePath;
		this.rotate = rotate;
	}

	public boolean isSelect() {
		return select;
	}

	public String getImagePath() {
		return imagePath;
	}

	public int getRotate() {
		return rotate;
	}

	public int getPhotoID() {
		return photoID;
	}
}
