/*
 * Shows an image from a URL or a local path in a zoomable TouchImageView, with an indeterminate
 * progress bar until the image arrives. init stacks the hidden image view and the progress bar in
 * this layout. setUrl starts an ImageLoadTask that loads a Bitmap off the UI thread, and
 * onPostExecute then swaps the bar for the image. Remote images are cached on disk under
 * PathUtil.CACHE_IMG, keyed by the MD5 of the URL, so a later load of the same URL reads that file
 * instead of the network.
 */
package com.belrotor.fcwy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belrotor.fcwy.ui.view.touchview.TouchImageView;
import com.belrotor.fcwy.util.HFile;
import com.belrotor.fcwy.util.HImage;
import com.belrotor.fcwy.util.HLog;
import com.belrotor.fcwy.util.MD5;
import com.belrotor.fcwy.util.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class UrlTouchImageView extends RelativeLayout{

	protected Context mContext;
	protected TouchImageView mImageView;
	protected ProgressBar mProgressBar;
	private final String TAG = "UrlTouchImageView";

	
	public UrlTouchImageView(Context ctx) {
		super(ctx);
		mContext = ctx;
		init();
	}

	public UrlTouchImageView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		mContext = ctx;
		init();
	}
	
	public TouchImageView getImageView() {
		return mImageView;
	}
	
	protected void init() {
		// The image view starts GONE and only appears once a bitmap is set, so until then the
		// progress bar shows alone.
		mImageView = new TouchImageView(mContext);
		RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mImageView.setLayoutParams(params);
		this.addView(mImageView);
		mImageView.setVisibility(View.GONE);
		
		mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyle);
		RelativeLayout.LayoutParams pgparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pgparams.addRule(RelativeLayout.CENTER_VERTICAL);
		pgparams.setMargins(30, 0, 30, 0);
		mProgressBar.setLayoutParams(pgparams);
		mProgressBar.setIndeterminate(true);
		this.addView(mProgressBar);

	}
	
    /**
     * Each call runs its own ImageLoadTask, and the view updates when that task finishes.
     */
    public void setUrl(String imageUrl) {
        HLog.i(TAG,"url:"+imageUrl);
        new ImageLoadTask().execute(imageUrl);
    }
    
    /**
     * Lets a caller supply a bitmap directly, making the same visibility switch that onPostExecute
     * makes.
     */
    public void setImageView(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
        mImageView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

	
	public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            String url = strings[0];

            HLog.i(TAG, "load image,url is :" + url);

            Bitmap bitmap = null;

            // A null URL, or one of 4 characters or fewer, skips loading and yields a null bitmap.
            if (url != null && url.length() > 4) {
                String cacheFilePath = PathUtil.CACHE_IMG + MD5.md5(url);
                // Anything starting with http is downloaded or read from the cache; everything
                // else is treated as a local file path.
                if (url.startsWith("http")) {
                    HLog.i(TAG, "load image:" + url);

                    File file = new File(cacheFilePath);
                    // A cached file is decoded directly, without any network access.
                    if (file.exists()) {
                        HLog.i(TAG, "The cache file exists");
                        FileInputStream fs;
						try {
							fs = new FileInputStream(file);
	                        bitmap = BitmapFactory.decodeStream(fs);
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						}
                    } else {

                      try {
                            HFile.createDipPath(cacheFilePath);
                            URL urlNet = new URL(url);
                            URLConnection conn = urlNet.openConnection();
                            InputStream inStream = conn.getInputStream();
                            FileOutputStream fs = new FileOutputStream(cacheFilePath);
                            // The download is streamed into the cache file in chunks of up to 1204
                            // bytes and then decoded from that file.
                            byte[] buffer = new byte[1204];
                            int length;
                            while ((length = inStream.read(buffer)) != -1) {
                                fs.write(buffer, 0, length);

                            }
                            fs.close();
                          
                            bitmap = HImage.getimage(cacheFilePath);

                            // The type is the text after the last dot, so a URL ending in
                            // photo.jpg gives jpg; with no dot, lastIndexOf returns -1 and the
                            // whole URL is used.
                            String imgType = url.substring(
                                    url.lastIndexOf(".") + 1, url.length());
                            // The decoded bitmap goes to HImage.saveBitmap with the same cache
                            // path and type.
                            if (bitmap != null) {
                                HImage.saveBitmap(bitmap,cacheFilePath, imgType);
                            }
                           
                        } catch (MalformedURLException e1) {
                            HLog.e(TAG, e1.getMessage());
                        } catch (FileNotFoundException e1) {
                            HLog.e(TAG, e1.getMessage());
                        } catch (IOException e1) {
                            HLog.e(TAG, e1.getMessage());
                            // 下载中断留下的不完整文件删掉，下次重新下载
                            new File(cacheFilePath).delete();
                        } catch (OutOfMemoryError e1) {
                            // Running out of memory while decoding is logged and leaves the bitmap
                            // null.
                            HLog.e(TAG, e1.getMessage());
                        }
                    }
                } else {

                    File file = new File(url);
                    if (file.exists()) {
                        HLog.i(TAG, "The cache file exists2");

                        try {
							// Local files are loaded through getLocalThumbImg with the arguments
							// 480 and 800; a missing file leaves the bitmap null.
							bitmap = HImage.getLocalThumbImg(url, 480, 800);
						} catch (Exception e) {
							e.printStackTrace();
						}
                    }
                }
            }

            if (bitmap != null) {
                HLog.i(TAG,
                        "width:" + bitmap.getWidth() + " height:"
                                + bitmap.getHeight());
            }
            return bitmap;
        }

        @Override
		protected void onPostExecute(Bitmap bitmap) {
        	// This runs on the UI thread; a null result from any failure still hides the progress
        	// bar and shows an empty image view.
        	mImageView.setImageBitmap(bitmap);
            mImageView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
