/*
 * Groups two buttons and an image view as package-private fields.
 */
package com.belrotor.fcwy.activity;

import android.widget.Button;
import android.widget.ImageView;

class ViewHolder {
	Button loading;
	Button delete;
	ImageView safe_image;
}
