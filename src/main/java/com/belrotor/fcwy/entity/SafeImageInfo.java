/*
 * Carries an id plus eight optional Android Bitmap slots and makes them survive Java
 * serialization. The bitmaps are transient, so default serialization writes only the id;
 * writeObject then appends each slot as PNG bytes, and readObject decodes them back. Both methods
 * walk the slots in the same fixed order, and that order is the stream format.
 */
package com.belrotor.fcwy.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SafeImageInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int id;
	
	private transient Bitmap bracelet;
	
	private transient Bitmap image_1;
	
	private transient Bitmap image_2;
	
	private transient Bitmap image_3;
	
	private transient Bitmap image_4;
	
	private transient Bitmap image_5;
	
	private transient Bitmap image_6;
	
	private transient Bitmap image_7;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Bitmap getBracelet() {
		return bracelet;
	}

	public void setBracelet(Bitmap bracelet) {
		this.bracelet = bracelet;
	}

	public Bitmap getImage_1() {
		return image_1;
	}

	public void setImage_1(Bitmap image_1) {
		this.image_1 = image_1;
	}

	public Bitmap getImage_2() {
		return image_2;
	}

	public void setImage_2(Bitmap image_2) {
		this.image_2 = image_2;
	}

	public Bitmap getImage_3() {
		return image_3;
	}

	public void setImage_3(Bitmap image_3) {
		this.image_3 = image_3;
	}

	public Bitmap getImage_4() {
		return image_4;
	}

	public void setImage_4(Bitmap image_4) {
		this.image_4 = image_4;
	}

	public Bitmap getImage_5() {
		return image_5;
	}

	public void setImage_5(Bitmap image_5) {
		this.image_5 = image_5;
	}

	public Bitmap getImage_6() {
		return image_6;
	}

	public void setImage_6(Bitmap image_6) {
		this.image_6 = image_6;
	}

	public Bitmap getImage_7() {
		return image_7;
	}

	public void setImage_7(Bitmap image_7) {
		this.image_7 = image_7;
	}

	/**
	 * Bitmap is not serializable: each image is written as PNG bytes (null for an empty slot).
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// The slot order here must match the assignments in readObject; reordering or adding a
		// slot changes the format, so streams written earlier no longer line up. With only image_2
		// set, the stream holds the id, then null, null, the PNG bytes and five nulls.
		for (Bitmap image : new Bitmap[] { bracelet, image_1, image_2, image_3, image_4, image_5, image_6, image_7 }) {
			byte[] png = null;
			if (image != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument of 100 does not change the pixels.
				image.compress(Bitmap.CompressFormat.PNG, 100, bytes);
				png = bytes.toByteArray();
			}
			out.writeObject(png);
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// The length 8 must equal the number of slots writeObject emits; reading more or fewer
		// leaves the stream misaligned.
		Bitmap[] images = new Bitmap[8];
		for (int i = 0; i < images.length; i++) {
			byte[] png = (byte[]) in.readObject();
			// decodeByteArray returns null when the bytes cannot be decoded, so an undecodable
			// slot comes back empty instead of throwing.
			images[i] = png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
		}
		bracelet = images[0];
		image_1 = images[1];
		image_2 = images[2];
		image_3 = images[3];
		image_4 = images[4];
		image_5 = images[5];
		image_6 = images[6];
		image_7 = images[7];
	}

	@Override
	public String toString() {
		return "SafeImageInfo [id=" + id + ", bracelet=" + bracelet
				+ ", image_1=" + image_1 + ", image_2=" + image_2
				+ ", image_3=" + image_3 + ", image_4=" + image_4
				+ ", image_5=" + image_5 + ", image_6=" + image_6
				+ ", image_7=" + image_7 + "]";
	}
	
}
