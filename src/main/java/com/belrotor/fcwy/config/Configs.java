/*
 * Holds fixed request codes for taking, picking and cropping a picture, plus the folder and file
 * name for saving it.
 */
package com.belrotor.fcwy.config;

public class Configs {
	public class SystemPicture {
		public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
		public static final int PHOTO_REQUEST_GALLERY = 2;
		public static final int PHOTO_REQUEST_CUT = 3;
		public static final String SAVE_DIRECTORY = "/zym";
		public static final String SAVE_PIC_NAME = "head.jpeg";

		public SystemPicture() {
			super();
		}
	}

}
