/*
 * Serializable album bean. Its picture list is built up in place, while the cover, count and
 * rotation values come in through setters; imagePath can be set but not read.
 */
package com.belrotor.fcwy.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本机相册（文件夹）：名称、图片数、封面图片的媒体库编号及旋转角度、相册内图片列表。
 */
public class PhotoAibumEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Created with the object and has no setter, so callers add pictures to the list that
	 * getBitList returns.
	 */
	private List<PhotoItemEntity> bitList = new ArrayList<PhotoItemEntity>();
	private String name;
	private int bitmap;
	/**
	 * The count is text, so it need not match bitList.size(); nothing here keeps the two in step.
	 */
	private String count;
	private int rotate;
	private String imagePath;

	public List<PhotoItemEntity> getBitList() {
		return bitList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBitmap() {
		return bitmap;
	}

	public void setBitmap(int bitmap) {
		this.bitmap = bitmap;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getRotate() {
		return rotate;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
