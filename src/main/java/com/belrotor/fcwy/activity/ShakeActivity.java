/*
 * Runs a daily shake-to-win prize screen. A shake reported by ShakeListener plays a one-second
 * split-panel animation with sound and vibration, then a delayed request fetches the current prize
 * project and submits a random point value to draw a prize. On creation it also fetches the prize
 * list to fill three preview images, and a local per-user database record of today's draws caps
 * play at three per day. Control moves from OnShakePrizeListener through startShake, endShake and
 * request into ShakeThread, whose handleResult feeds refreshDialogData, refreshDefaultData or
 * refreshShakeData on the activity. The field message is shared across these steps and tells a
 * pending draw apart from an idle or locally decided one.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.data.db.DBShakeProject;
import com.belrotor.fcwy.data.sp.KeyValueSp;
import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.ShakeEntity;
import com.belrotor.fcwy.entity.ShakeProjectEntity;
import com.belrotor.fcwy.event.ShakeListener;
import com.belrotor.fcwy.json.ShakeParser;
import com.belrotor.fcwy.json.ShakeProjectParser;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.net.RequestParams;
import com.belrotor.fcwy.util.DateUtils;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HProgress;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.ImageLoaderUtil;
import com.belrotor.fcwy.util.PathUtil;
import com.belrotor.fcwy.view.PopupWindowBrowse;
import com.umeng.analytics.MobclickAgent;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 描述： 摇奖机功能
 */
public class ShakeActivity extends Activity implements OnClickListener {
    /**
     * Handler given to every ShakeThread; initHandler makes it react only to the show-text,
     * show-dialog and dismiss-dialog ids.
     */
    private Handler mhandler;
    private MediaPlayer shakeRuning, shakeFinash;
    Vibrator mVibrator;
    private RelativeLayout mImgUp, mImgDn;
    private SlidingDrawer mDrawer;
    private Button mDrawerBtn;
    private TextView tv_encourage_level, tv_encourage_leave, tv_encourage_name,
            tv_unencourage_message, shake_introduce_txt;
    private LinearLayout ll_encourage_layout, ll_shake_gift_layout,
            ll_shake_gift_default_layout, ll_now_loding_layout;
    private ImageView iv_image, iv_image_three, iv_image_two, iv_image_first,
            iv_shake_up_line, iv_shake_down_line;
    private Animation shakeAnim;

    /**
     * Chinese numerals for prize levels 1 to 7, indexed by level minus one in refreshShakeData.
     */
    private final String[] level = { "一", "二", "三", "四", "五", "六", "七" };
    /**
     * Dialog flag passed to ShakeThread; every request in this class passes NOT_DIALOG.
     */
    private final int NOT_DIALOG = 0, SHOW_DIALOG = 1;
    /**
     * Request types sent as params[0] to ShakeThread; NET_SHAKE_PROJECT (1) is also compared with
     * params[1], so a prize-project reply with refresh type "1" starts a draw while "0" only fills
     * the previews.
     */
    private final int NET_SHAKE = 0, NET_SHAKE_PROJECT = 1;
    ShakeListener mShakeListener = null;
    /**
     * Draw state: -1 while idle or mid-shake, 0 when the draw is decided locally as a loss, and 1
     * to 9999 for the random point sent with the NET_SHAKE request.
     */
    private int message = -1;
    private Random random = new Random();
    private DBShakeProject dBShake;
    /**
     * Cleared once the daily limit is reached, either at startup from the stored count or after a
     * result reports zero remaining chances, and never set back to true in this class; when false
     * a shake only shows the out-of-chances result and sends no request.
     */
    private boolean isShake = true;
    /**
     * Daily draw limit; stored draw counts are derived as shakeCount minus the remaining count in
     * each result.
     */
    private final int shakeCount = 3;
    private PopupWindowBrowse browseWindow;
    /**
     * Parallel lists of prize image URLs and names, filled in server order by refreshDefaultData
     * and indexed by the preview images' tags in OnImageClickListener.
     */
    private List<String> imageUrl = new ArrayList<String>();
    private List<String> imageName = new ArrayList<String>();
    private TextView tv_encourage_name_three;
    private TextView tv_encourage_name_two;
    private TextView tv_encourage_name_first;
    private final int lastCount=0;//用来记录上次次数，看是不是重新选择

    @SuppressWarnings({ "static-access", "deprecation" })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitApplication.getInstance().addActivity(this);
        setContentView(R.layout.shake_encourage);
        mVibrator = (Vibrator) getApplication().getSystemService(
                Context.VIBRATOR_SERVICE);
        mImgUp = (RelativeLayout) this.findViewById(R.id.shakeImgUp);
        mImgDn = (RelativeLayout) this.findViewById(R.id.shakeImgDown);
        iv_shake_up_line = (ImageView) this.findViewById(R.id.iv_shake_up_line);
        iv_shake_down_line = (ImageView) this
                .findViewById(R.id.iv_shake_down_line);
        ll_now_loding_layout = (LinearLayout) this
                .findViewById(R.id.ll_now_loding_layout);
        ll_shake_gift_layout = (LinearLayout) this
                .findViewById(R.id.ll_shake_gift_layout);
        iv_image = (ImageView) this.findViewById(R.id.iv_image);
        ll_encourage_layout = (LinearLayout) this
                .findViewById(R.id.ll_encourage_layout);
        tv_encourage_level = (TextView) this
                .findViewById(R.id.tv_encourage_level);
        tv_encourage_leave = (TextView) this
                .findViewById(R.id.tv_encourage_leave);
        tv_encourage_name = (TextView) this
                .findViewById(R.id.tv_encourage_name);
        tv_unencourage_message = (TextView) this
                .findViewById(R.id.tv_unencourage_message);
        ll_shake_gift_default_layout = (LinearLayout) this
                .findViewById(R.id.ll_shake_gift_default_layout);
        shake_introduce_txt = (TextView) this
                .findViewById(R.id.shake_introduce_txt);
        iv_image_first = (ImageView) this.findViewById(R.id.iv_image_first);
        iv_image_two = (ImageView) this.findViewById(R.id.iv_image_two);
        iv_image_three = (ImageView) this.findViewById(R.id.iv_image_three);
        tv_encourage_name_first = (TextView) this
                .findViewById(R.id.tv_encourage_name_first);
        tv_encourage_name_two = (TextView) this
                .findViewById(R.id.tv_encourage_name_two);
        tv_encourage_name_three = (TextView) this
                .findViewById(R.id.tv_encourage_name_three);

        // The tags 0, 1 and 2 are the indexes into imageUrl and imageName that
        // OnImageClickListener reads back, matching the order in which refreshDefaultData fills
        // the three previews.
        iv_image_first.setTag(0);
        iv_image_two.setTag(1);
        iv_image_three.setTag(2);
        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(new OnShakePrizeListener());

        ll_shake_gift_layout.setOnClickListener(this);
        findViewById(R.id.btn_gift_list).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        iv_image_first.setOnClickListener(new OnImageClickListener());
        iv_image_two.setOnClickListener(new OnImageClickListener());
        iv_image_three.setOnClickListener(new OnImageClickListener());

        initData();
        initHandler();

        // Fetches the prize list with refresh type "0", so handleResult only fills the previews
        // through refreshDefaultData and starts no draw; without network the previews stay
        // unfilled.
        if (HAndroid.networkStatusOK(this)) {
            new ShakeThread(mhandler, NOT_DIALOG).execute(
                    String.valueOf(NET_SHAKE_PROJECT), "0");
        }

        dBShake = new DBShakeProject(this);
        int uid = UserSP.getUserInfo(this).getuId();
        ShakeProjectEntity data = dBShake.getShakeProject(uid);
        int shakeNum = 0;
        if (data != null) {
            String currDate = DateUtils.format(new Date().getTime(),
                    "yyyy-MM-dd");
            // The stored date string is compared with today's "yyyy-MM-dd": a record from today
            // with 3 or more draws disables shaking, a record from today with fewer draws counts
            // them, and an older or missing record leaves shakeNum at 0 and clears SHAKE_ZERO so
            // the out-of-chances wording in refreshShakeData starts fresh.
            if (data.getTime().equals(currDate) && data.getNum() >= shakeCount) {
                // 本日抽奖结束
                isShake = false;
                shakeNum = shakeCount;
            } else if (data.getTime().equals(currDate)) {
                shakeNum = data.getNum();
            } else {
                // 新的一天，重置机会用完的标记
                KeyValueSp.setBooleanValueByKey(this, "SHAKE_ZERO", false);
            }
        } else {
            // 没有记录，重置机会用完的标记
            KeyValueSp.setBooleanValueByKey(this, "SHAKE_ZERO", false);
        }
        // Example: a record from today with num 2 gives count 1 and the text with 1 chance left; a
        // used-up day gives 0 and the come-back-tomorrow text.
        int count = shakeCount - shakeNum;
        if (count == 0) {
            shake_introduce_txt.setText("您今天的摇奖机会已用完，请明天再来吧");
        } else {
            shake_introduce_txt.setText("您今天还有" + count + "次免费摇奖机会");
        }

        // The listener is started here and again in onStart; onPause and onDestroy stop it.
        if (mShakeListener != null) {
            mShakeListener.start();
        }
    }

    @Override
    protected void onStart() {
        // Runs on every start, including a return from the stopped state, to resume the detection
        // that onPause stopped.
        if (mShakeListener != null) {
            mShakeListener.start();
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        HAndroid.onJPushResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        MobclickAgent.onPause(this);
        HAndroid.onJPushPause(this);
    }

    /**
     * @category 数据初始化起来
     */
    private void initData() {
        // Loaded once and replayed on each shake: shakeRuning during the shake, shakeFinash and
        // shakeAnim whenever a result panel appears.
        shakeRuning = MediaPlayer.create(this, R.raw.shakeruning);
        shakeFinash = MediaPlayer.create(this, R.raw.shakefinash);
        shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
    }

    /**
     * @category 网络请求的handler
     */
    private void initHandler() {
        // Any other what value reaching this handler is ignored.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // The toast content is taken from msg.arg1.
                case R.id.ui_show_text: {
                    HToast.showShortText(ShakeActivity.this, msg.arg1);
                }
                    break;

                case R.id.ui_show_dialog: {
                    HProgress.show(ShakeActivity.this, null);
                }
                    break;

                case R.id.ui_dismiss_dialog: {
                    HProgress.dismiss();
                }
                    break;
                }
            }
        };
    }

    /**
     * @category 用户摇过一次之后的显示数据的刷新
     */
    private void refreshShakeData(ShakeEntity shakeInfo) {
        shakeFinash.start();
        ll_shake_gift_default_layout.setVisibility(View.GONE);
        ll_shake_gift_layout.setVisibility(View.VISIBLE);
        ll_shake_gift_layout.startAnimation(shakeAnim);
        String currDate = DateUtils.format(new Date().getTime(), "yyyy-MM-dd");
        // Only the exact string "true" counts as a win; state 1 or 0 then becomes the win flag
        // stored below.
        boolean isEncourage = "true".equals(shakeInfo.getReturn());
        int state = isEncourage ? 1 : 0;
        if (state == 1) {
            // 中奖啦
            ll_encourage_layout.setVisibility(View.VISIBLE);
            tv_unencourage_message.setVisibility(View.GONE);
            if (!shakeInfo.getImgurl1().equals("")) {
                ImageLoaderUtil.loadImageAsync("ShakeActivity", iv_image,
                        shakeInfo.getImgurl1(),PathUtil.CACHE_IMAGE_SHAKE,null,100);
            }

            // level is 1-based and has seven entries, so only levels 1 to 7 map to "一" through
            // "七"; any other level is shown as "特别奖", as in the prize list.
            try {
                tv_encourage_level.setText("恭喜您获得" + level[shakeInfo.getLevel() - 1]
                        + "等奖");
            } catch (Exception e) {
                tv_encourage_level.setText("恭喜您获得特别奖");
            }
            tv_encourage_name.setText(shakeInfo.getName());
            // getSycsNum is the number of draws left today as given in the result; 0 switches the
            // text to the used-up wording.
            if (shakeInfo.getSycsNum() == 0) {
                tv_encourage_leave.setText("您今天的摇奖机会已用完");
            } else {
                tv_encourage_leave.setText("您今天还有" + shakeInfo.getSycsNum()
                        + "次机会");
            }
        } else {
            // 遗憾啦
            ll_encourage_layout.setVisibility(View.GONE);
            tv_unencourage_message.setVisibility(View.VISIBLE);
            // SHAKE_ZERO marks that a zero-chances loss has already been shown today. The first
            // loss that reaches zero shows the no-chances-left wording with the almost image and
            // sets the flag; any later shake with zero left, such as one from startShake when
            // isShake is false, then shows the used-up message with the nochance image.
            boolean shake_0 = KeyValueSp.getBooleanValueByKey(
                    ShakeActivity.this, "SHAKE_ZERO");
            if (shakeInfo.getSycsNum() == 0 && shake_0) {
                // 机会已用完
                tv_unencourage_message
                        .setText("很抱歉！\n您今天的摇奖机会已用完，请明天再来吧");
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.shake_gift_nochance);
                iv_image.setImageBitmap(bitmap);
            } else {
                // 还有机会
                String tostMsg = "很遗憾\n没有中奖！\n您今天还有" + shakeInfo.getSycsNum()
                        + "次机会";
                if (shakeInfo.getSycsNum() == 0) {
                    // 机会已用完
                    tostMsg = "很遗憾\n没有中奖！\n您今天已经没有摇奖机会了";
                    KeyValueSp.setBooleanValueByKey(ShakeActivity.this,
                            "SHAKE_ZERO", true);
                }
                tv_unencourage_message.setText(tostMsg);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.shake_gift_almost);
                iv_image.setImageBitmap(bitmap);
            }
        }
        // After this no later shake sends a request, because endShake and startShake both branch
        // on isShake.
        if (shakeInfo.getSycsNum() == 0) {
            isShake = false;
        }
        // Persists today's draw count as shakeCount minus remaining, e.g. remaining 1 stores num
        // 2. The win flag sticks for the day: if today's record already has state 1, a later loss
        // keeps state 1 and request then blocks further server draws. An existing record of any
        // date is overwritten with today's values; otherwise one is inserted.
        int uid = UserSP.getUserInfo(this).getuId();
        ShakeProjectEntity data = dBShake.getShakeProject(uid);
        if (data != null) {
            if (data.getTime().equals(currDate)) {
                if (data.getState() == 1) {
                    // 中过奖
                    state = 1;
                }
            }
            dBShake.updateShakeProject(uid, new ShakeProjectEntity(currDate,
                    shakeCount - shakeInfo.getSycsNum(), state));
        } else {
            dBShake.insertShakeProject(uid, new ShakeProjectEntity(currDate,
                    shakeCount - shakeInfo.getSycsNum(), state));
        }
    }

    /**
     * @category 在网络请求结果返回的时候，显示对话框的东西
     */
    private void refreshDialogData(ShakeEntity shakeInfo, String msg) {
        // A null shakeInfo means the draw cannot go ahead (not logged in, no network, or the
        // project is not open); msg is shown in the loss layout with the nochance image and the
        // loading view is hidden.
        if (shakeInfo == null) {
            shakeFinash.start();
            ll_shake_gift_layout.setVisibility(View.VISIBLE);
            ll_shake_gift_layout.startAnimation(shakeAnim);
            ll_encourage_layout.setVisibility(View.GONE);
            tv_unencourage_message.setVisibility(View.VISIBLE);
            tv_unencourage_message.setText(msg);
            iv_image.setImageResource(R.drawable.shake_gift_nochance);
            ll_now_loding_layout.setVisibility(View.GONE);
            return;
        }
        // Submits the draw with the random point held in message and the project id from
        // shakeInfo; the reply reaches refreshShakeData through handleResult.
        new ShakeThread(mhandler, NOT_DIALOG).execute(
                String.valueOf(NET_SHAKE),
                String.valueOf(message),
                String.valueOf(shakeInfo.getId()));
    }

    /**
     * @category 初始刷新摇奖的东西
     * @param shakeProjects
     */
    private void refreshDefaultData(List<ShakeProjectEntity> shakeProjects) {
        // A null or empty list hides the preview area entirely.
        if (shakeProjects == null || shakeProjects.size() <= 0) {
            ll_shake_gift_default_layout.setVisibility(View.GONE);
            return;
        }
        // Every entry is appended to imageUrl and imageName for the browse popup, but only the
        // first three are bound to the preview views; only the onCreate request, with refresh type
        // "0", leads here.
        for (int i = 0; i < shakeProjects.size(); i++) {
            ShakeProjectEntity shake = shakeProjects.get(i);
            imageUrl.add(shake.getUrl());
            imageName.add(shake.getName());
            switch (i) {
            case 0:
                ImageLoaderUtil
                        .loadImageAsync("ShakeActivity", iv_image_first,
                                shake.getUrl(),PathUtil.CACHE_IMAGE_SHAKE,null,100);
                tv_encourage_name_first.setText(shake.getName());
                break;

            case 1:
                ImageLoaderUtil.loadImageAsync("ShakeActivity", iv_image_two,
                        shake.getUrl(),PathUtil.CACHE_IMAGE_SHAKE,null,100);
                tv_encourage_name_two.setText(shake.getName());
                break;

            case 2:
                ImageLoaderUtil.loadImageAsync("ShakeActivity", iv_image_three,
                        shake.getUrl(),PathUtil.CACHE_IMAGE_SHAKE,null,100);
                tv_encourage_name_three.setText(shake.getName());
                break;
            }
        }
        // The previews are shown only while no draw is pending; if the list arrives after endShake
        // has set message, they stay hidden.
        if (message == -1) {
            ll_shake_gift_default_layout.setVisibility(View.VISIBLE);
        } else {
            ll_shake_gift_default_layout.setVisibility(View.GONE);
        }
    }

    /**
     * @category 摇完之后请求数据
     */
    private void request() {
        // Waits another second after endShake before deciding the draw, so the result comes about
        // two seconds after the shake began.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // A new shake during the wait resets message to -1 through startShake, so this
                // older delayed run drops out and the newer shake's own request carries on.
                if (message == -1) {
                    return;
                }
                String currDate = DateUtils.format(new Date().getTime(),
                        "yyyy-MM-dd");
                int uid = UserSP.getUserInfo(ShakeActivity.this).getuId();
                // A uid of 0 or below counts as not logged in and ends the draw with a login
                // prompt.
                if (uid <= 0) {
                    refreshDialogData(null, "很抱歉\n您还没有登录哦，请先登录！");
                    return;
                }
                // A win recorded for today forces message to 0, so the same day gets no second
                // server draw.
                ShakeProjectEntity data = dBShake.getShakeProject(uid);

                if (data != null) {

                    if (currDate.equals(data.getTime())
                            && data.getState() == 1) {
                        // 今天抽过。不能再抽
                        message = 0;
                    }
                }
                if (HAndroid.networkStatusOK(ShakeActivity.this)) {
                    // Local loss: remaining is shakeCount minus stored draws minus the draw just
                    // made, e.g. a stored num of 1 gives 3 - 1 - 1 = 1 chance left.
                    if (message == 0) {
                        // 今天抽过。不能再抽
                        refreshShakeData(new ShakeEntity(
                                "false",
                                shakeCount - data.getNum() - 1));
                        ll_now_loding_layout.setVisibility(View.GONE);
                    } else {
                        // Re-fetches the prize project with refresh type "1"; handleResult then
                        // hands the current project to refreshDialogData, which sends the actual
                        // draw.
                        new ShakeThread(mhandler, NOT_DIALOG).execute(
                                String.valueOf(NET_SHAKE_PROJECT), "1");
                    }
                } else {
                    // With no network the draw ends at once with a check-network message and no
                    // request.
                    refreshDialogData(null, "很抱歉\n请检查您的网络~");
                }
            }
        }, 1000);
    }

    /**
     * @category 摇奖的时候东西
     */
    private void startShake() {
        // The intro text is hidden on the first shake and not shown again by this class.
        shake_introduce_txt.setVisibility(View.GONE);
        // With draws left the screen is cleared for the animation; otherwise the shake only
        // vibrates and shows a local zero-remaining loss without any request.
        if (isShake) {
            message = -1;
            ll_shake_gift_default_layout.setVisibility(View.GONE);
            ll_now_loding_layout.setVisibility(View.GONE);
            ll_shake_gift_layout.setVisibility(View.GONE);
            iv_shake_up_line.setVisibility(View.VISIBLE);
            iv_shake_down_line.setVisibility(View.VISIBLE);

            startAnim();
            // Detection is off during the one-second animation, so further shakes raise no onShake
            // until endShake turns it back on.
            mShakeListener.stop();
            startVibrato(); // 开始 震动
            shakeRuning.start();
        } else {
            message = 0;
            startVibrato(); // 开始 震动
            refreshShakeData(new ShakeEntity("false", 0));
            ll_now_loding_layout.setVisibility(View.GONE);
        }
    }

    private void endShake() {
        if (isShake) {
            // nextInt() % 9999 lies in -9998..9998 and Math.abs runs after the modulo, so message
            // is always 1 to 9999 and never equals the -1 or 0 markers.
            message = Math.abs(random.nextInt() % 9999) + 1;
            ll_now_loding_layout.setVisibility(View.VISIBLE);
            iv_shake_up_line.setVisibility(View.GONE);
            iv_shake_down_line.setVisibility(View.GONE);
            mVibrator.cancel();
            // Shake detection resumes while the delayed request is still pending, which is why
            // request rechecks message before acting.
            mShakeListener.start();
            request();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        // Both the result panel and the list button open the prize list screen.
        case R.id.ll_shake_gift_layout:
        case R.id.btn_gift_list:
            intent = new Intent(ShakeActivity.this, ShakeListActivity.class);
            startActivity(intent);
            break;

        case R.id.btn_back:
            finish();
            break;
        }
    }

    public void startAnim() {// 定义摇一摇动画动画

        // Each panel first translates half its own height (up for the top panel, down for the
        // bottom) over 500 ms, then a second translation of the opposite half height starts at 500
        // ms, so the set spans one second, the same delay OnShakePrizeListener waits before
        // endShake.
        AnimationSet animup = new AnimationSet(true);
        TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanimup0.setDuration(500);
        TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanimup1.setDuration(500);
        mytranslateanimup1.setStartOffset(500);
        animup.addAnimation(mytranslateanimup0);
        animup.addAnimation(mytranslateanimup1);
        mImgUp.startAnimation(animup);

        AnimationSet animdn = new AnimationSet(true);
        TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanimdn0.setDuration(500);
        TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanimdn1.setDuration(500);
        mytranslateanimdn1.setStartOffset(500);
        animdn.addAnimation(mytranslateanimdn0);
        animdn.addAnimation(mytranslateanimdn1);
        mImgDn.startAnimation(animdn);
    }

    /**
     * @category 震动
     */
    public void startVibrato() {
        // Values alternate wait and vibrate times starting with a wait: 500 ms off, 200 ms on, 500
        // ms off, 200 ms on, 1.4 s in all; endShake cancels at about 1 s, so during a normal shake
        // the second buzz at 1.2 s does not play, while the used-up path lets the full pattern
        // run.
        mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个｛｝里面是节奏数组，
                                                                  // 第二个参数是重复次数，-1为不重复，0为一直震动
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
    }

    class OnImageClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag set in onCreate gives the starting index into imageUrl and imageName for the
            // popup.
            int postion = (Integer) v.getTag();
            browseWindow = new PopupWindowBrowse(ShakeActivity.this, imageUrl,
                    postion,null,imageName);
            browseWindow.showAtLocation((View) findViewById(R.id.layout_root),
                    Gravity.CENTER, 0, 0);
        }
    }

    class OnShakePrizeListener implements ShakeListener.OnShakeListener {
        @Override
        public void onShake() {
            startShake();
            // endShake runs one second after startShake, matching the animation length.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    endShake();// 摇完之后，首先应该是声音，然后震动，结束后开始请求事件。间为1s，
                }
            }, 1000);
        }
    }

    /**
     * @category 摇一摇请求
     * @内部类实现网络请求
     * 
     */
    private class ShakeThread extends NetAsyncTask {

        /**
         * requestType and refreshType are read from params in handleNetworkProcess and reused by
         * handleResult to pick the branch, so each ShakeThread instance serves a single request.
         */
        private int requestType = -1;
        private int refreshType = -1;
        private ShakeParser.ShakeResult shakeResult;
        private ShakeProjectParser.ShakeProjectResult shakeProjectResult;

        public ShakeThread(Handler uiHandler, int isShowDialog) {
            super(uiHandler);
            setDialogId(isShowDialog);
        }

        @Override
        protected String handleNetworkProcess(String... params) throws Exception {
            // params[0] is the request type; NET_SHAKE_PROJECT reads params[1] as the refresh
            // type, while NET_SHAKE reads params[1] as the point and params[2] as the project id.
            requestType = Integer.parseInt(params[0]);
            String result = null;
            switch (requestType) {
            case NET_SHAKE_PROJECT: {
                refreshType = Integer.valueOf(params[1]);
                List<String[]> values = new RequestParams(ShakeActivity.this)
                        .getShakeProject();
                shakeProjectResult = (ShakeProjectParser.ShakeProjectResult) httptask
                        .getRequestbyPOST(FunctionOfUrl.Function.SHAKE_PROJECT, values);

                // Returns "0" when a parsed result came back and "1" otherwise; handleResult tests
                // the stored result objects rather than this string.
                result = (shakeProjectResult != null) ? "0" : "1";
            }
                break;

            case NET_SHAKE: {
                int point = Integer.valueOf(params[1]);
                int yjid = Integer.valueOf(params[2]);

                List<String[]> values = new RequestParams(ShakeActivity.this)
                        .getShakeEncourage(point, yjid);
                shakeResult = (ShakeParser.ShakeResult) httptask.getRequestbyPOST(
                        FunctionOfUrl.Function.SHAKE_ENCOURAGE, values);

                result = (shakeResult != null) ? "0" : "1";
            }
                break;
            }
            return result;
        }

        @Override
        protected void handlePreExecute() {

        }

        @Override
        protected void handleResult() {
            switch (requestType) {
            case NET_SHAKE_PROJECT: {
                // Refresh type 1 comes only from request, so this branch continues a draw in
                // progress; type 0 from onCreate takes the preview branch.
                if (refreshType == NET_SHAKE_PROJECT) {
                    // 刷新
                    if (shakeProjectResult != null) {
                        if (shakeProjectResult.isSuccess()) {
                            // The project's shake entry supplies the id that refreshDialogData
                            // sends with the draw.
                            refreshDialogData(shakeProjectResult.getShake(),
                                    null);
                        } else {
                            refreshDialogData(null, "很抱歉\n抽奖暂未开启~");
                        }
                    } else {
                        HToast.showShortText(ShakeActivity.this, "请求失败");
                        ll_now_loding_layout.setVisibility(View.GONE);
                    }
                } else {
                    // 更新
                    if (shakeProjectResult != null) {
                        // A failed or unsuccessful preview fetch is silent and the previews stay
                        // empty.
                        if (shakeProjectResult.isSuccess()) {
                            refreshDefaultData(shakeProjectResult.getShakeProjects());
                        }
                    }
                }
            }
                break;
            case NET_SHAKE: {
                if (shakeResult != null) {
                    if (shakeResult.isSuccess()) {
                        // ok
                        refreshShakeData(shakeResult.getShake());
                    } else {
                        HToast.showShortText(ShakeActivity.this, "请求失败");
                    }
                } else {
                    HToast.showShortText(ShakeActivity.this, "请求失败");
                }
                // The loading view is hidden whether the draw reply succeeded or failed.
                ll_now_loding_layout.setVisibility(View.GONE);
            }
                break;
            }
        }
    }
}
