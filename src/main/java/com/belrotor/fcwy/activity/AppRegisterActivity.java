/*
 * Runs the first registration step, where the user types a mobile number, asks for an SMS code,
 * and has the number and code checked by the server. GetSendSms requests the code while TimeCount
 * counts down 60 seconds, and during the countdown the code button stays disabled. GetNextThread
 * sends the number and code to the server, and only on the exact success text does it open
 * AppRegisterNextActivity with the number. Both tasks fetch raw JSON into jsonresult in
 * handleNetworkProcess and read message.msg in handleResult. The static instance lets the next
 * screen close this one once registration completes.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.util.HLoading;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.view.EditTextWithDelete;
import com.zendevio.fxshop.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册第一个界面
 */
public class AppRegisterActivity extends Activity implements View.OnClickListener{
    /**
     * Set in onCreate to the most recently created screen, so AppRegisterNextActivity can finish
     * it after a successful registration.
     */
    public static AppRegisterActivity instance = null;
    private Context context = AppRegisterActivity.this;
    private TextView titlebar_txt, tv_getcode, tv_haveaccount;
    private ImageView btn_back;
    private Button btu_next;
    private EditTextWithDelete et_mobile, et_code;
    /**
     * Refreshed from the input fields on every click; GetSendSms builds its URL from this field
     * rather than from its task argument.
     */
    private String mobile, code;
    /**
     * Created once in init and restarted on each code request; it is cancelled whenever sending
     * fails so the button becomes usable again.
     */
    private TimeCount time;
    /**
     * Passed to every task as the UI handler; it adds no message handling of its own.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appregister_first);
        instance = AppRegisterActivity.this;
        init();
    }

    private void init() {
        InitApplication.getInstance().addActivity(this);
        titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
        titlebar_txt.setText(R.string.mobile_quite_register);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btu_next = (Button) findViewById(R.id.btu_next);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        et_mobile = (EditTextWithDelete) findViewById(R.id.et_mobile);
        et_code = (EditTextWithDelete) findViewById(R.id.et_code);
        tv_haveaccount = (TextView) findViewById(R.id.tv_haveaccount);
        // 60000 ms in total with a tick every 1000 ms, so the button label shows roughly 60 down
        // to 1 seconds before onFinish resets it.
        time = new TimeCount(60000, 1000);
        btn_back.setOnClickListener(this);
        tv_getcode.setOnClickListener(this);
        btu_next.setOnClickListener(this);
        tv_haveaccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent in = null;
        switch (id) {
            // Both the back button and the "have account" link return to the login screen, finish
            // this one, and slide to the right.
            case R.id.btn_back:
                in = new Intent(context, AppLoginActivity.class);
                startActivity(in);
                finish();
                this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.tv_getcode:
                mobile = et_mobile.getText().toString().trim();
                if (!TextUtils.isEmpty(mobile)) {
                    // The countdown starts as soon as the request is launched, not when the server
                    // answers; handleResult cancels it if the code was not sent.
                    new GetSendSms(mHandler).execute(mobile);
                    time.start();
                } else {
                    HToast.makeToast(context, "手机号不能为空");
                }

                break;
            case R.id.btu_next:
                mobile = et_mobile.getText().toString().trim();
                code = et_code.getText().toString().trim();
                // Both fields only need to be non-empty after trimming; no format check of the
                // number or the code happens here.
                if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(code)) {
                    new GetNextThread(mHandler).execute(mobile, code);
                } else {
                    HToast.makeToast(context, "手机号或者验证码不能为空！");
                }
                break;
            case R.id.tv_haveaccount:
                Intent intent = new Intent(context, AppLoginActivity.class);
                startActivity(intent);
                finish();
                this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            default:
                break;
        }
    }

    /**第一步获取验证码*/
    private class GetSendSms extends NetAsyncTask {
        /**
         * Raw response, written on the background thread and read later in handleResult; null
         * means no response arrived.
         */
        String jsonresult;
        public GetSendSms(Handler uiHandler) {
            super(uiHandler);
            setDialogId(1);
        }
        @Override
        protected String handleNetworkProcess(String... arg0) throws Exception {
            // The number is appended without encoding and comes from the outer mobile field.
            String url = "http://uapi.shop.example/api/SendSms/SendSms?mobile=" + mobile;
            jsonresult = httptask.getPersonCenterInfo(url);
            System.out.println("jsonresult" + jsonresult);
            // "0" reports a response and "1" reports none, but handleResult tests jsonresult
            // directly.
            if (jsonresult != null) {
                return "0";
            }
            return "1";
        }

        @Override
        protected void handlePreExecute() {

        }

        @Override
        protected void handleResult() {
            try {
                if (jsonresult != null) { // 联网正常
                    JSONObject jsonobj = new JSONObject(jsonresult);
                    JSONObject jinfo = jsonobj.getJSONObject("message");
                    String msg = jinfo.getString("msg");
                    // Any msg other than the exact success text counts as failure: the timer stops
                    // and the button is reset so the user can retry at once. The msg is shown
                    // either way.
                    if (!msg.equals("验证码发送成功")) {
                        time.cancel();
                        tv_getcode.setText(R.string.getcode);
                        tv_getcode.setClickable(true);
                    }
                    HToast.makeToast(context, msg);
                } else {
                    String msg = context.getResources().getString(
                            R.string.not_network);
                    HToast.makeToast(context, msg);
                    // With no response, the not-network text is shown and the button is restored
                    // just as on a failed send.
                    time.cancel();
                    tv_getcode.setText(R.string.getcode);
                    tv_getcode.setClickable(true);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**第二部跳转到下一个页面*/
    private class GetNextThread extends NetAsyncTask {
        String jsonresult;

        public GetNextThread(Handler uiHandler) {
            super(uiHandler);
            setDialogId(1);
        }

        @Override
        protected String handleNetworkProcess(String... arg0) throws Exception {
            // The loading indicator starts here and is stopped at the start of handleResult.
            HLoading.StartLoading(context, "验证中...");
            // arg0[0] is the mobile number and arg0[1] the code, both appended unencoded.
            String url = "http://uapi.shop.example/api/SendSms/CheckCaodeOrMobile?MobileNumber=" + arg0[0]
                    + "&MobileValidCode=" + arg0[1];
            jsonresult = httptask.getPersonCenterInfo(url);
            if (jsonresult != null) {
                return "0";
            }
            return "1";
        }

        @Override
        protected void handlePreExecute() {

        }

        @Override
        protected void handleResult() {
            try {
                HLoading.StopLoading();
                if (jsonresult != null) { // 联网正常
                    JSONObject jsonobj = new JSONObject(jsonresult);
                    JSONObject jinfo = jsonobj.getJSONObject("message");
                    String msg = jinfo.getString("msg");
                    // Only this exact reply moves on; any other msg is toasted and the user stays
                    // on this screen.
                    if (msg.equals("验证码正确")) {
                        Intent intent = new Intent(context, AppRegisterNextActivity.class);
                        intent.putExtra("mobile", mobile);
                        startActivity(intent);
                        AppRegisterActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        HToast.makeToast(context, msg);
                    }
                } else {
                    String msg = context.getResources().getString(R.string.not_network);
                    HToast.makeToast(context, msg);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /***
     * 计算验证码时间
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            tv_getcode.setText("重新发送");
            tv_getcode.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is cleared again on every tick, which keeps the button disabled for the
            // whole countdown.
            tv_getcode.setClickable(false);
            // Integer division drops the remainder, so 45999 ms displays as 45.
            tv_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
