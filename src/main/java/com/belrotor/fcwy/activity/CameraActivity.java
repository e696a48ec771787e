/*
 * Runs a jewellery try-on camera screen: a live camera preview with a guide outline, a paged strip
 * of pieces of the chosen type read from a local table that each start refills from the server,
 * and a zoomable overlay of the piece named by an incoming broadcast. The shutter callback turns
 * the captured JPEG into a rotated, screen-sized still held in bigBitmap, and a photo picked from
 * the gallery fills the same field. Save and share both draw the overlay onto that still, then
 * write it to the public Camera folder with a media record or to a fixed share file. The type
 * field, the page counter and the visibility of photo_preview are shared by the click, radio,
 * broadcast and download handlers, and they decide what the buttons do.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.belrotor.fcwy.adapter.ImageAdapter;
import com.belrotor.fcwy.adapter.ShareSheetAdapter;
import com.belrotor.fcwy.data.db.DBDress;
import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.DressEntity;
import com.belrotor.fcwy.entity.UserEntity;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.net.RequestParams;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HImage;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.ImageLoaderUtil;
import com.belrotor.fcwy.util.MD5;
import com.belrotor.fcwy.util.PathUtil;
import com.belrotor.fcwy.util.UmengShareUtil;
import com.belrotor.fcwy.util.jpush.JPushUtils;
import com.belrotor.fcwy.view.PhotoGalleryView;
import com.belrotor.fcwy.view.PopupWindowShare;
import com.belrotor.fcwy.view.ZoomImageView;
import com.belrotor.fcwy.view.camera.CameraPreview;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.zendevio.fxshop.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CameraActivity extends Activity implements CameraPreview.OnCameraStatusListener, OnClickListener {

    /**
     * Media-store table that insertImage adds saved composites to.
     */
    public static final Uri IMAGE_URI = Media.EXTERNAL_CONTENT_URI;
    /**
     * Folder on external storage where saved composites go; it is also shown to the user in the
     * save toast.
     */
    public static final String PATH = Environment.getExternalStorageDirectory().toString() + "/Camera/";
    /**
     * Left and right channel volume for the shutter beep, as a fraction of the stream volume.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Request code for the gallery pick, matched again in onActivityResult.
     */
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    /**
     * Broadcast action that UpdateImageReceiver listens for, carrying the piece's image URL and
     * its position on the page.
     */
    public static final String UPDATE_IMAGE_ACTION = "update_image_action";

    private CameraPreview mCameraPreview;

    private ImageView focusView;
    private ImageView photo_preview;
    private ImageView swap_camera;
    private ZoomImageView zoom_image;
    private PhotoGalleryView gallery;
    private HorizontalScrollView hScrollView;
    private Button btn_back;
    private Button btn_more;
    private Button btn_takephoto;
    private Button btn_pre;
    private Button btn_next;
    private Button btn_detail;
    private Button btn_save;
    private LinearLayout layout_btm;
    private RelativeLayout layout_root;
    private RadioGroup radioGroup;
    private RadioButton radio_bracelet;
    private RadioButton radio_ring;
    private RadioButton radio_pendant;
    private TextView tv_page;

    private PopupWindowShare sharePopupWindow;
    private ShareSheetAdapter shareAdapter;
    private IWXAPI api;
    /**
     * Current still (a capture or a picked photo) at screen size; it is recycled when replaced or
     * when the preview is hidden, so readers check isRecycled first.
     */
    private Bitmap bigBitmap;
    private UpdateImageReceiver receiver;
    private String[] imgUrl = null;
    private Matrix currentMatrix = new Matrix();
    /**
     * Layout given to the overlay by showZoomImage.
     */
    private RelativeLayout.LayoutParams paramTV = new LayoutParams(0, 0);
    /**
     * Fallback screen size, overwritten in onCreate with the real width and height before any
     * image is scaled.
     */
    private int sw = 720;
    private int sh = 1280;
    /**
     * Full path of the last composite saved to the Camera folder.
     */
    private String previewPath = null;
    /**
     * Fixed cache file that the share sheet sends; each share overwrites it.
     */
    private String sharePath = null;
    private DBDress db = null;
    private ImageAdapter adapter;
    /**
     * Pieces on the current page, replaced by refreshData and read by the detail button through
     * selectPos.
     */
    public List<DressEntity> listInfo = new ArrayList<DressEntity>();
    private int page = 1;
    /**
     * Number of pieces asked of the table per page.
     */
    private int pageCount = 6;
    private int type = 3;// 1-手镯；2-吊坠；3-戒指；
    private String channel, wxId;
    private Tencent mTencent;
    /**
     * Time of the last accepted shutter press, used with waitTime to ignore repeated presses.
     */
    private long touchTime = 0;
    /**
     * Value shown after the slash in the page label, taken from db.checkCount for the current
     * type.
     */
    private int sumPage = 0;
    private String cid = "10004";// 默认cid渠道
    private boolean vibrate;

    /**
     * Last overlay URL shown for each type, so switching back to a type restores that piece and
     * not the page's first item.
     */
    private Map<Integer, String> mapPhoto = new HashMap<Integer, String>();
    private PopupWindow popupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);

        // QQ分享初始化
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // 微信分享初始化
        shareAdapter = new ShareSheetAdapter(this, true);
        String wxAppID = UmengShareUtil.getWX_APPID(this);
        api = WXAPIFactory.createWXAPI(this, wxAppID);
        api.registerApp(wxAppID);

        // 获取cid渠道
        cid = JPushUtils.getCHANNEL(this);
        vibrate = true;
        db = new DBDress(this);
        wxId = HAndroid.getDeviceImei(this);
        channel = JPushUtils.getCHANNEL(this);
        mCameraPreview = (CameraPreview) findViewById(R.id.preview);
        mCameraPreview.setOnCameraStatusListener(this);

        layout_root = (RelativeLayout) findViewById(R.id.layout_root);
        focusView = (ImageView) findViewById(R.id.focusView);
        photo_preview = (ImageView) findViewById(R.id.photo_preview);
        gallery = (PhotoGalleryView) findViewById(R.id.gallery_photo);
        hScrollView = (HorizontalScrollView) findViewById(R.id.photo_scrollview);
        zoom_image = (ZoomImageView) findViewById(R.id.zoom_image);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_detail = (Button) findViewById(R.id.btn_detail);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_more = (Button) findViewById(R.id.btn_more);
        layout_btm = (LinearLayout) findViewById(R.id.layout_btm);
        btn_takephoto = (Button) findViewById(R.id.btn_takephoto);
        btn_pre = (Button) findViewById(R.id.btn_pre);
        btn_next = (Button) findViewById(R.id.btn_next);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radio_bracelet = (RadioButton) findViewById(R.id.radio_button0);
        radio_ring = (RadioButton) findViewById(R.id.radio_button1);
        radio_pendant = (RadioButton) findViewById(R.id.radio_button2);
        swap_camera = (ImageView) findViewById(R.id.change_camera);
        tv_page = (TextView) findViewById(R.id.tv_page);

        // The default check is made before the change listener is attached, so it does not fire a
        // refresh; the list below is loaded for type 3 directly to match it.
        radioGroup.check(R.id.radio_button1);// 默认选中中间戒指
        final int white = getResources().getColor(R.color.white);
        final int black = getResources().getColor(R.color.text_dark);
        radio_ring.setTextColor(black);

        btn_back.setOnClickListener(this);
        btn_detail.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        btn_takephoto.setOnClickListener(this);
        btn_pre.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        swap_camera.setOnClickListener(this);

        // The first page comes from whatever the table held before this start; the downloads below
        // replace it once they finish.
        listInfo = db.getDressInfoGroup(3, page, pageCount);
        sumPage = db.checkCount(type);
        adapter = new ImageAdapter(CameraActivity.this, listInfo);
        gallery.removeAllViews();
        gallery.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tv_page.setText(page + "/" + sumPage);
        // The dress table caches the server's pieces: every start fetches the three types again.
        for (int t = 1; t <= 3; t++) {
            new GetDressThread().execute(String.valueOf(t));
        }
        // Real screen size, used for every later scaling of the still and for the overlay's
        // layout.
        sw = HAndroid.getScreenWidth(this);
        sh = HAndroid.getScreenHeight(this);

        // Each type sets its own guide picture, reloads page one of its pieces and then restores
        // an overlay for the new type.
        radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.radio_button0:
                    radio_bracelet.setTextColor(black);
                    radio_ring.setTextColor(white);
                    radio_pendant.setTextColor(white);
                    focusView.setImageResource(R.drawable.arm_bg);
                    type = 1;
                    refreshData(1, type);
                    // Camera swapping is hidden for bracelets and rings and shown only for
                    // pendants.
                    swap_camera.setVisibility(View.GONE);

                    // 如果当前是前置摄像头，则切换到后置摄像头
                    if (mCameraPreview.cameraPosition == 0) {
                        mCameraPreview.changeCameraFacing();
                    }
                    break;
                case R.id.radio_button1:
                    radio_ring.setTextColor(black);
                    radio_bracelet.setTextColor(white);
                    radio_pendant.setTextColor(white);
                    focusView.setImageResource(R.drawable.hand_bg);
                    type = 3;
                    refreshData(1, type);
                    swap_camera.setVisibility(View.GONE);

                    // 如果当前是前置摄像头，则切换到后置摄像头
                    if (mCameraPreview.cameraPosition == 0) {
                        mCameraPreview.changeCameraFacing();
                    }
                    break;
                case R.id.radio_button2:
                    radio_pendant.setTextColor(black);
                    radio_bracelet.setTextColor(white);
                    radio_ring.setTextColor(white);
                    focusView.setImageResource(R.drawable.lack_bg);
                    type = 2;
                    refreshData(1, type);
                    // Pendants keep whichever camera is active, and swapping is allowed.
                    swap_camera.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
                }

                // Runs after refreshData, so the adapter already holds page one of the new type;
                // the remembered piece wins, and otherwise that page's first item is shown.
                String url = null;
                if (mapPhoto.size() > 0 && mapPhoto.containsKey(type)) {
                    url = mapPhoto.get(type);
                } else {
                    if (adapter.getCount() > 0) {
                        url = adapter.getItem(0);
                    }
                }

                if (!TextUtils.isEmpty(url)) {
                    showZoomImage(url);
                }
            }
        });
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver();
    }

    /**
     * clickType 1 jumps to page one, 2 goes back one page and 3 goes forward one page. Going back
     * from page 1 gives 0, which shows "first page" and is put back to 1. Going forward to a page
     * the table returns empty for, such as 4 when only 3 pages have rows, shows "last page", steps
     * back to 3 and reloads it. The gallery is cleared first, and the adapter's list and the page
     * label are then replaced.
     */
    private void refreshData(int clickType, int type) {
        gallery.removeAllViews();
        sumPage = db.checkCount(type);
        if (clickType == 1) {
            page = 1;
        } else if (clickType == 2) {
            page--;
        } else if (clickType == 3) {
            page++;
        }

        if (clickType == 2 && page <= 0) {
            HToast.showShortText(this, "已经是首页");
            page = 1;
        }

        listInfo = db.getDressInfoGroup(type, page, pageCount);
        if (listInfo.size() <= 0 && clickType == 3) {
            HToast.showShortText(this, "已经是最后一页");
            page--;
            listInfo = db.getDressInfoGroup(type, page, pageCount);
        }

        adapter.listInfo = listInfo;
        gallery.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tv_page.setText(page + "/" + sumPage);
    }

    /**
     * Shows a piece only when its image is already cached, under the cache folder with the MD5 of
     * the URL as the file name. Otherwise it asks the user to wait and records nothing. On success
     * it remembers the URL for the current type and sizes the overlay to the full screen width by
     * the screen height less the bottom bar. For example, with a 720×1280 screen and a 200-pixel
     * bar, that is 720×1080.
     */
    private void showZoomImage(String url) {
        String path = PathUtil.CACHE_IMG + MD5.md5(url);
        File file = new File(path);
        if (!file.exists()) {
            HToast.showShortText(this, "图片未加载成功,无法展示,请等待...");
        } else {
            mapPhoto.put(type, url);
            ImageLoaderUtil.loadLocalImageAsync(zoom_image, path, R.drawable.transparent, 240);
            int lessHeight = layout_btm.getHeight();
            zoom_image.width = sw;
            paramTV = new LayoutParams(sw, sh - lessHeight);
            zoom_image.setLayoutParams(paramTV);
        }
    }

    private void registerReceiver() {
        receiver = new UpdateImageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATE_IMAGE_ACTION);
        registerReceiver(receiver, intentFilter);
    }

    // ///////////////////////////////////////////////////
    // 相机快门拍照声音管理
    // //////////////////////////////////////////////////
    private MediaPlayer mediaPlayer;
    private boolean playBeep;

    /**
     * Builds the beep player once, and only while playBeep is on; later resumes reuse it.
     */
    private void initBeepSound() {

        if (playBeep && mediaPlayer == null) {
            // play the beep on the music stream
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(beepListener);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            setMediaResorce(R.raw.beep);
        }
    }

    /**
     * Loads a raw resource into the player and prepares it at once. Any failure clears
     * mediaPlayer, so later shutter events skip the sound but still vibrate.
     */
    private void setMediaResorce(int resId) {
        try {
            // The player must be back in its idle state before setDataSource accepts a new source.
            mediaPlayer.reset();
            AssetFileDescriptor file = getResources().openRawResourceFd(resId);
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.prepare();
        } catch (Exception e) {
            mediaPlayer = null;
        }
    }

    /**
     * Plays the beep only when the ringer was normal at the last resume and the player was built;
     * the vibration runs either way.
     */
    private void playBeepSound() {

        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        playVibrate();
    }

    /**
     * Writes a still as a JPEG file under directory and adds a media-store row for it. The row's
     * title is name, its display name is filename and its data path is directory plus filename.
     * jpegData is decoded at one sixth of its size only when source is null. The picture is
     * rotated with the front-camera flag before it is compressed at quality 90. A file or IO error
     * returns null and adds no row; otherwise the insert's URI is returned.
     */
    private Uri insertImage(ContentResolver cr, String name, long dateTaken, String directory, String filename,
            Bitmap source, byte[] jpegData) {
        String filePath = directory + filename;
        OutputStream outputStream = null;
        try {

            Bitmap bMapRotate = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 6;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[32 * 1024];
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            if (source == null && jpegData != null) {
                source = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
            }

            boolean isHeadCamera = false;
            // Position 0 is taken as the front camera here and in the other rotation calls.
            if (mCameraPreview.cameraPosition == 0) {
                isHeadCamera = true;
            }
            bMapRotate = HImage.changeRoate(source, isHeadCamera);

            File dir = new File(directory);
            if (!dir.exists()) {
                // Creates the Camera folder and any missing parents on first save.
                dir.mkdirs();
            }
            File file = new File(directory, filename);
            // the media record is inserted even when the file already exists or nothing was written
            if (file.createNewFile()) {
                outputStream = new FileOutputStream(file);
                if (bMapRotate != null) {
                    bMapRotate.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    bMapRotate.recycle();
                }
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return null;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // The stream only exists when a new file was created; a failed close is ignored so the
            // row is still added.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable t) {
                }
            }
        }

        // The initial capacity is only a size hint; five columns are filled.
        ContentValues values = new ContentValues(7);
        values.put(Images.Media.TITLE, name);
        values.put(Images.Media.DISPLAY_NAME, filename);
        values.put(Images.Media.DATE_TAKEN, Long.valueOf(dateTaken));
        values.put(Images.Media.MIME_TYPE, "image/jpeg");
        values.put(ImageColumns.DATA, filePath);

        return cr.insert(IMAGE_URI, values);
    }

    @Override
    public void onCameraStopped(byte[] data) {
        Log.e("onCameraStopped", "==onCameraStopped==");
        try {
            // The old still is recycled before decoding, so peak memory holds only the new picture
            // and its copies.
            if (bigBitmap != null && !bigBitmap.isRecycled()) {
                bigBitmap.recycle();
            }

            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inDither = false;
            newOpts.inPurgeable = true;
            newOpts.inInputShareable = true;
            newOpts.inTempStorage = new byte[100 * 1024];
            // RGB_565 uses two bytes per pixel instead of four, which halves the memory of a
            // full-resolution capture.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, newOpts);

            boolean isHeadCamera = false;
            if (mCameraPreview.cameraPosition == 0) {
                isHeadCamera = true;
            }
            Bitmap bitTemp = HImage.changeRoate(bitmap, isHeadCamera);
            bigBitmap = HImage.resizeBitmap(sw, sh, bitTemp);
            // 控件显示
            showPhotoPreview();

            // Only the rotated copy is recycled, after the resized still has been taken from it;
            // the first decoded bitmap is left to the collector.
            if (bitTemp != null) {
                bitTemp.recycle();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Entering still mode is marked by photo_preview being visible, which the back, shutter and
     * save paths test; camera swapping is blocked while the still shows.
     */
    private void showPhotoPreview() {
        focusView.setVisibility(View.INVISIBLE);
        swap_camera.setEnabled(false);
        photo_preview.setVisibility(View.VISIBLE);
        photo_preview.setImageBitmap(bigBitmap);

    }

    /**
     * Leaves still mode: it frees bigBitmap, so save and share then report that no photo has been
     * taken, and restarts the camera preview.
     */
    private void hidePhotoPreview() {
        btn_takephoto.setEnabled(true);
        swap_camera.setEnabled(true);
        focusView.setVisibility(View.VISIBLE);
        photo_preview.setVisibility(View.GONE);
        zoom_image.setVisibility(View.VISIBLE);

        if (bigBitmap != null) {
            bigBitmap.recycle();
            bigBitmap = null;
        }
        mCameraPreview.startCameraPreview();
    }

    @Override
    public void onAutoFocus(boolean success) {
        try {
            if (success || mCameraPreview.cameraPosition == 0) {
                playBeepSound();
            } else if (mCameraPreview.cameraPosition == 1) {
                HToast.showShortText(this, "焦距不准，请重拍！");
                playVibrate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        HAndroid.onJPushResume(this);
        // 判断系统声音
        playBeep = true;
        // Ringer volume check
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Runs after playBeep is decided, so the player is created only on a resume where sound is
        // allowed.
        initBeepSound();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        HAndroid.onJPushPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private void pickPhoto() {
        Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(choosePictureIntent, SELECT_PIC_BY_PICK_PHOTO);
    }

    /**
     * vibrate is set true in onCreate and never cleared in this class.
     */
    private void playVibrate() {
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Draws the overlay bitmap onto bigBitmap at the overlay's left and top, with the radio bar's
     * height added to the top. For a share it overwrites the fixed share file and returns null.
     * Otherwise it saves into the Camera folder, records previewPath and returns the media-store
     * URI, or null if writing failed. Callers check that bigBitmap is live first.
     */
    private Uri saveCameraMix(boolean isShare) {
        Uri uri = null;
        int left = zoom_image.getLeft();
        int top = zoom_image.getTop() + radioGroup.getHeight();
        Bitmap smallBitmap = zoom_image.getImageBitmap();
        Bitmap newBitmap = HImage.potoCameraMix(bigBitmap, smallBitmap, 0, 0, left, top);
        long dateTaken = System.currentTimeMillis();
        // 以当前时间命名图片文件
        String filename = DateFormat.format("yyyy-MM-dd kk.mm.ss", dateTaken).toString() + ".jpg";

        if (isShare) {
            sharePath = PathUtil.CACHE_IMAGE_SHARED + "cameraShare.jpg";
            HImage.saveBitmap(newBitmap, sharePath, "jpg");
        } else {
            // Passes the composite as source and no JPEG bytes, so insertImage only rotates and
            // writes it.
            uri = insertImage(getContentResolver(), filename, dateTaken, PATH, filename, newBitmap, null);
            previewPath = PATH + filename;
        }

        return uri;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            // Back first leaves still mode, and only a second press closes the screen.
            if (photo_preview.getVisibility() == View.VISIBLE) {
                hidePhotoPreview();
            } else {
                finish();
            }

            break;
        case R.id.btn_pre:
            refreshData(2, type);
            break;
        case R.id.btn_next:
            refreshData(3, type);
            break;
        case R.id.btn_detail:// 查看详情
            // Opens a detail page for the piece at selectPos. selectPos is clamped to the current
            // page, so a position of 5 on a page of 3 pieces uses index 2.
            UserEntity user = UserSP.getUserInfo(this);
            StringBuffer sb = new StringBuffer();
            if (listInfo != null && listInfo.size() != 0) {
                if (selectPos > listInfo.size() - 1) {
                    selectPos = listInfo.size() - 1;
                }
                DressEntity info = listInfo.get(selectPos);
                // The detail link needs both a user mobile and an item flagged with detaoff
                // equal to 1. Otherwise only a toast is shown.
                if (TextUtils.isEmpty(user.getUserMobile()) || info.getDetaoff() != 1) {
                    HToast.showShortText(CameraActivity.this, "没有可查看的产品");
                } else {
                    int id = listInfo.get(selectPos).getId();
                    sb.append("http://");
                    sb.append(user.getUserMobile());
                    sb.append(".shop.example/m/detail.aspx?cid=");
                    // The query carries the channel, the piece id and the device IMEI as the wx
                    // value.
                    sb.append(channel + "&id=" + id + "&wx=" + wxId);

                    sb.append("&from=2&isappinstalled=true");
                    Intent intent = new Intent(CameraActivity.this, DisplayActivity.class);
                    intent.putExtra("url", sb.toString());
                    startActivity(intent);
                }
            } else {
                HToast.showShortText(CameraActivity.this, "没有可查看的产品信息");
            }

            break;
        case R.id.btn_takephoto:
            // Presses closer than waitTime apart are ignored: with touchTime at 10000 ms, a press
            // at 11500 ms does nothing, and one at 12000 ms is accepted. touchTime moves only when
            // a picture is actually requested.
            long currentTime = System.currentTimeMillis();
            if (currentTime - touchTime >= waitTime) {
                // A still on screen must be saved or dismissed with back before a new shot.
                if (photo_preview.getVisibility() == View.VISIBLE) {
                    HToast.showShortText(this, "当前图片未保存,请先保存或按返回退出编辑状态");
                } else {
                    touchTime = currentTime;
                    isTaking = true;
                    mCameraPreview.takePicture();
                }
            }

            break;
        case R.id.btn_save:

            // 保存相机拍照和缩放模特图片合成的图片到本地
            if (bigBitmap != null && !bigBitmap.isRecycled()) {
                saveCameraMix(false);
                HToast.showShortText(this, "图片已成功保存到：" + PATH + "目录下");
            } else {
                HToast.showShortText(this, "请先拍好照哦");
            }

            break;
        case R.id.btn_more:
            showSharePopView(v);
            break;

        case R.id.change_camera:
            mCameraPreview.changeCameraFacing();
            break;

        default:
            break;
        }
    }

    /**
     * Builds the small menu once, with its two button listeners, and reuses it. Each call
     * reapplies touch and background settings and shows it 95 dp above the anchor's bottom edge.
     */
    private void showSharePopView(View viewRoot) {
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_camera_more, null);

            popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.MenuBottom);

            // 分享按钮
            Button btn_share = (Button) view.findViewById(R.id.btn_share);
            // 从相册选择
            Button btn_pick_photo = (Button) view.findViewById(R.id.btn_pick_photo);

            btn_share.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The menu is dismissed before sharing so the share sheet is not stacked on
                    // it.
                    popupWindow.dismiss();
                    try {
                        if (bigBitmap != null && !bigBitmap.isRecycled()) {
                            showSharePopView();
                        } else {
                            HToast.showShortText(CameraActivity.this, "请先拍好照哦");
                        }
                    } catch (Exception e) {
                    }
                }
            });

            btn_pick_photo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    pickPhoto();
                }
            });
        }
        // A negative offset lifts the menu up from below the anchor so it sits over the button
        // bar.
        int yoff = -HAndroid.dp2px(this, 95);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background is set so that touches outside can dismiss the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(viewRoot, 0, yoff);
    }

    /**
     * Writes the composite to sharePath first, because the share sheet is given that file. It then
     * builds a message with the app name and a download link tagged with the channel id, and opens
     * the sheet at the bottom of the root layout.
     */
    private void showSharePopView() {
        saveCameraMix(true);

        String title = getResources().getString(R.string.app_name);
        String url = "http://u.shop.example/download/?cid=" + cid;
        String shareText = "我刚用这个软件《" + title + "》试戴一款首饰，效果还不错哦，赶紧去下载试下吧，这是下载地址：" + url;
        sharePopupWindow = new PopupWindowShare(CameraActivity.this, api, sharePath, title, shareText, url, true, null);
        sharePopupWindow.showAtLocation(layout_root, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
            case SELECT_PIC_BY_PICK_PHOTO:
                // The picked image is read as a thumbnail bounded by 720 and 1280, scaled to the
                // screen without the front-camera flip, and then shown as the still just like a
                // capture.
                Uri photoUri = data.getData();
                Bitmap bitTemp = HImage.changeRoate(
                        HImage.getLocalThumbImg(HImage.getPicPathFromUri(photoUri, this), 720, 1280), false);
                bigBitmap = HImage.resizeBitmap(sw, sh, bitTemp);
                showPhotoPreview();
                break;
            default:
                break;
            }
        }
    }

    // rewinds the beep once it has finished playing
    private final OnCompletionListener beepListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Rewinds the beep after each play so the next start plays it from the beginning.
            mp.seekTo(0);
        }
    };

    /**
     * show photo receiver
     */
    class UpdateImageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(UPDATE_IMAGE_ACTION)) {
                String url = intent.getStringExtra("url");
                selectPos = intent.getIntExtra("position", 0);
                showZoomImage(url);
            }

        }
    }

    /**
     * Fetches the try-on pieces of one type (act=sd) into the dress table, which the gallery pages
     * through, and shows that type's first page again when it is the type on screen.
     */
    private class GetDressThread extends NetAsyncTask {
        private int dressType;
        private List<DressEntity> dresses;

        @Override
        protected void handlePreExecute() {
        }

        @Override
        protected String handleNetworkProcess(String... args) throws Exception {
            // The type number arrives as the single argument set by the loop in onCreate.
            dressType = Integer.parseInt(args[0]);
            JSONObject reply = new JSONObject(httptask.getRequestbyPOST(FunctionOfUrl.DRESS_URL,
                    new RequestParams(CameraActivity.this).getDressData(dressType)));
            // Any reply whose succ is not "true" returns "1" and leaves dresses null, so
            // handleResult keeps the stored rows.
            if (!"true".equalsIgnoreCase(reply.optString("succ"))) {
                return "1";
            }
            JSONArray result = reply.getJSONArray("result");
            dresses = new ArrayList<DressEntity>();
            for (int i = 0; i < result.length(); i++) {
                JSONObject item = result.getJSONObject(i);
                DressEntity info = new DressEntity();
                info.setId(item.getInt("ID"));
                info.setUrl(item.getString("Pic"));
                info.setType(dressType);
                // Detaoff is stored as sent; the detail button opens a page only for pieces where
                // it equals 1.
                info.setDetaoff(item.getInt("Detaoff"));
                dresses.add(info);
            }
            return "0";
        }

        @Override
        protected void handleResult() {
            // Replaces only this type's rows, deleting them before adding the downloaded list. An
            // empty result therefore empties that type.
            if (dresses != null) {
                db.deleteByType(dressType);
                for (DressEntity info : dresses) {
                    db.addDressInfo(info);
                }
                // Reloads page one only when the download belongs to the type on screen; other
                // types are read again when their radio button is chosen.
                if (dressType == type) {
                    refreshData(1, type);
                }
            }
        }
    }

    // 用于拍照控制
    private boolean isTaking = false;
    /**
     * Minimum gap in milliseconds between accepted shutter presses.
     */
    private static long waitTime = 2000;
    /**
     * Position of the piece last sent by the image broadcast; the detail button clamps it to the
     * current page.
     */
    private int selectPos;
}
