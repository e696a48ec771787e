/*
 * Runs WeChat login. A tap asks InitWexin to start authorization, and a registered receiver waits
 * for the login or cancel broadcast. On login, GetUserInfoThread fetches the WeChat profile, and
 * GetLoginThread posts the profile's code JSON to the shop login. The shop login saves the user
 * ID, company ID, identity and openid. It then returns RESULT_OK when opened with isProduct, or
 * opens ShowWebActivity, and finishes. If the profile step fails, GetTokenThread refreshes the
 * stored access token instead.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.entity.User;
import com.belrotor.fcwy.json.JsonResult;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.util.HLoading;
import com.belrotor.fcwy.util.HProgress;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.InitWexin;
import com.zendevio.fxshop.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 微信快捷登录
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * The activity itself, used by the inner tasks to read and write AppDataKeeper.
     */
    private Context context = LoginActivity.this;
    private InitWexin mInitWx;
    private ActionLoginReceiver mLoginReceiver = null;
    /** 从购买页面打开时为true：登录后返回结果，不进入微站 */
    public boolean isProduct = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the intent; BraceletActivity passes true when the user orders without being
        // logged in.
        isProduct = getIntent().getBooleanExtra("isProduct", false);
        setContentView(R.layout.activity_login);
        InitApplication.getInstance().addActivity(this);
        mInitWx = new InitWexin(this);
        registerLoginReceiver();
        findViewById(R.id.iv_login).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login:
            case R.id.tv_login:
                mInitWx.loginWexin();
                break;
            case R.id.iv_close:
                finish();
                break;
            default:
                break;
        }
    }

    public class ActionLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action strings come from AppRegisterNextActivity.
            if (AppRegisterNextActivity.LOGIN_ACTION.equals(intent.getAction())) {
                // The loading indicator stays up until GetLoginThread finishes or the profile step
                // fails.
                HLoading.StartLoading(context, "登录中...");
                new GetUserInfoThread(mHandler).execute();
            } else if (AppRegisterNextActivity.LOGIN_CANCLE.equals(intent.getAction())) {
                HToast.makeToast(context, "微信授权已取消");
            }
        }
    }

    public void registerLoginReceiver() {
        mLoginReceiver = new ActionLoginReceiver();
        IntentFilter filter = new IntentFilter();
        // The priority affects only ordered broadcasts.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(AppRegisterNextActivity.LOGIN_ACTION);
        filter.addAction(AppRegisterNextActivity.LOGIN_CANCLE);
        // Registered in onCreate and unregistered in onDestroy.
        registerReceiver(mLoginReceiver, filter);
    }

    /** 获取微信用户信息 */
    private class GetUserInfoThread extends NetAsyncTask {
        /**
         * The WeChat profile; null when the request gave nothing back.
         */
        User result;

        public GetUserInfoThread(Handler uiHanlder) {
            super(uiHanlder);
            this.setDialogId(1);
        }

        @Override
        protected String handleNetworkProcess(String... arg0) throws Exception {
            Map<String, String> params = new HashMap<String, String>();
            // Uses the openid and access token already stored in AppDataKeeper.
            params.put("openid", AppDataKeeper.readOpenId(context));
            params.put("access_token", AppDataKeeper.readToken(context));
            result = (User) httptask.getRequestbyGETmapHave(FunctionOfUrl.Function.GET_USERINFO, params);
            return result != null ? "0" : "1";
        }

        @Override
        protected void handlePreExecute() {
        }

        @Override
        protected void handleResult() {
            // A profile without a nickname is treated as a failure too.
            if (result != null && result.isSuccess() && !TextUtils.isEmpty(result.getNickname())) {
                AppDataKeeper.writeNickName(context, result.getNickname());
                AppDataKeeper.writeHeadUrl(context, result.getHeadimgurl());
                // getCode is passed on as JSON text, which GetLoginThread parses into request
                // parameters.
                new GetLoginThread(mHandler).execute(result.getCode());
            } else {
                HLoading.StopLoading();
                // On failure, the access token is refreshed so that a later attempt can use the
                // new one.
                new GetTokenThread().execute();
                if (result != null) {
                    // The server's state code and message are shown only when some result came
                    // back.
                    HToast.showShortText(context, "[" + result.getStateCode() + "]" + result.getMessage());
                }
            }
        }
    }

    /** 用微信用户信息登录商城 */
    private class GetLoginThread extends NetAsyncTask {
        JsonResult result;

        public GetLoginThread(Handler uiHanlder) {
            super(uiHanlder);
            this.setDialogId(1);
        }

        @Override
        protected String handleNetworkProcess(String... arg0) throws Exception {
            JSONObject jsonObj = new JSONObject(arg0[0]);
            Map<String, String> params = new HashMap<String, String>();
            params.put("action", "app-login");
            params.put("from", "android-zbq");
            params.put("companyid", "13");
            params.put("uid", "0");
            // Each key of the code JSON is added after the fixed parameters, so a key with the
            // same name overrides them. For example, {"uid":5} makes uid "5".
            Iterator<String> it = jsonObj.keys();
            while (it.hasNext()) {
                String key = it.next();
                params.put(key, String.valueOf(jsonObj.get(key)));
            }
            result = httptask.getRequestbyPOST(FunctionOfUrl.Function.GET_LOGIN, params);
            return result != null ? "0" : "1";
        }

        @Override
        protected void handlePreExecute() {
        }

        @Override
        protected void handleResult() {
            HLoading.StopLoading();
            if (result == null || !result.isSuccess()) {
                HToast.makeToast(context, result != null && !TextUtils.isEmpty(result.getMessage())
                        ? result.getMessage() : "登录失败");
                return;
            }
            // A company id that is not a number leaves 0.
            int campanyid = 0;
            try {
                campanyid = Integer.valueOf(result.getCampnayid()); // 公司id
            } catch (Exception e) {
            }
            AppDataKeeper.writeUserId(context, result.getUID()); // 用户id
            AppDataKeeper.writeCompanyId(context, campanyid); // 公司id
            AppDataKeeper.writeUserIdentity(context, result.getStateCode()); // 用户身份信息
            AppDataKeeper.writeOpenId(context, result.getOpenid());
            // With isProduct, the caller gets RESULT_OK and no web page is opened.
            if (isProduct) {
                setResult(RESULT_OK);
            } else {
                startActivity(new Intent(context, ShowWebActivity.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
            finish();
        }
    }

    /** 刷新微信access_token */
    private class GetTokenThread extends NetAsyncTask {
        /**
         * The refresh reply; its four token fields are read only on success.
         */
        JsonResult result;

        @Override
        protected String handleNetworkProcess(String... arg0) throws Exception {
            Map<String, String> params = new HashMap<String, String>();
            params.put("appid", "YOUR_WECHAT_APP_ID");
            params.put("refresh_token", AppDataKeeper.readRefreshToken(context));
            params.put("grant_type", "refresh_token");
            result = httptask.getRequestbyGETmapHave(FunctionOfUrl.Function.GET_REFRESH_TOKEN, params);
            return result != null ? "0" : "1";
        }

        @Override
        protected void handlePreExecute() {
        }

        @Override
        protected void handleResult() {
            // All four token fields are saved together, and only when an access token came back.
            if (result != null && result.isSuccess() && !TextUtils.isEmpty(result.getAccess_token())) {
                AppDataKeeper.writeExpires_in(context, result.getExpires_in());
                AppDataKeeper.writeOpenId(context, result.getOpenid());
                AppDataKeeper.writeRefreshToken(context, result.getRefresh_token());
                AppDataKeeper.writeToken(context, result.getAccess_token());
            }
        }
    }

    /**
     * ui_show_text also stops the loading indicator, so an error message does not leave it
     * running.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.ui_show_text:
                    HLoading.StopLoading();
                    HToast.showShortText(context, msg.arg1);
                    break;
                case R.id.ui_dismiss_dialog:
                    HProgress.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips unregistering if the receiver was never created.
        if (mLoginReceiver != null)
            unregisterReceiver(mLoginReceiver);
    }
}
