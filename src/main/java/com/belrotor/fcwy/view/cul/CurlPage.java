package com.belrotor.fcwy.view.cul;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The two sides of one page as CurlView draws them: a texture bitmap per side, tinted by the
 * side's colour (white leaves it as it is); a side without texture is filled with its colour.
 */
public class CurlPage {
	public static final int SIDE_FRONT = 1;
	public static final int SIDE_BACK = 2;

	private Bitmap mFrontTexture;
	private Bitmap mBackTexture;
	private int mFrontColor = Color.WHITE;
	private int mBackColor = Color.WHITE;

	public void setTexture(Bitmap texture, int side) {
		if (side == SIDE_BACK) {
			mBackTexture = texture;
		} else {
			mFrontTexture = texture;
		}
	}

	public void setColor(int color, int side) {
		if (side == SIDE_BACK) {
			mBackColor = color;
		} else {
			mFrontColor = color;
		}
	}

	Bitmap getTexture(int side) {
		return side == SIDE_BACK ? mBackTexture : mFrontTexture;
	}

	int getColor(int side) {
		return side == SIDE_BACK ? mBackColor : mFrontColor;
	}

	/**
	 * Frees the textures once the view no longer keeps this page.
	 */
	void recycle() {
		if (mFrontTexture != null) {
			mFrontTexture.recycle();
		}
		if (mBackTexture != null && mBackTexture != mFrontTexture) {
			mBackTexture.recycle();
		}
		mFrontTexture = null;
		mBackTexture = null;
	}
}
