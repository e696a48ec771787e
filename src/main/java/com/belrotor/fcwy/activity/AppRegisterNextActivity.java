/*
 * Runs the second registration step, which collects a password twice and an optional invitation
 * code, validates them, and after a confirm dialog starts a third-party login through InitWexin.
 * The login outcome comes back as a broadcast. LOGIN_ACTION chains GetUserInfoThread, then
 * GetLoginThread, then GetFinishThread. LOGIN_CANCLE calls GetFinishThread directly with user id
 * "0". The firstpassword and invitationcode fields that onClick fills are shared state that these
 * later tasks read, so they must be set before the broadcast arrives. A successful registration
 * stores the user id and password, opens ShowWebActivity, and finishes both registration screens.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.entity.User;
import com.belrotor.fcwy.json.JsonResult;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.util.AlertDialogUtils;
import com.belrotor.fcwy.util.HLoading;
import com.belrotor.fcwy.util.HProgress;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.InitWexin;
import com.belrotor.fcwy.util.jpush.JPushUtils;
import com.belrotor.fcwy.view.EditTextWithDelete;
import com.zendevio.fxshop.R;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册第二个界面
 */
public class AppRegisterNextActivity extends Activity implements View.OnClickListener, AlertDialogUtils.OnDialogListener {
    /**
     * ActionLoginReceiver handles only these two actions: one continues with login data, the other
     * registers without it.
     */
    public static final String LOGIN_ACTION = "login_action";
    public static final String LOGIN_CANCLE = "login_cancle";
    private Context context = AppRegisterNextActivity.this;
    private ImageView btn_back;
    private Button btu_login_finish;
    private EditTextWithDelete et_set_password, et_comfirm_password, et_invitationcode;
    private String firstpassword;
    private String secondpassword, invitationcode;
    private TextView titlebar_txt;
    /**
     * Comes from the "mobile" extra set by the first registration screen; it is read after init,
     * which does not use it.
     */
    private String mobile;
    private InitWexin mInitWx;
    public static String hUrl;
    /**
     * Registered in init and unregistered in onDestroy when non-null.
     */
    private ActionLoginReceiver mLoginReceiver = null;
    /**
     * Taken from the "isProduct" extra, default false, and reset in onDestroy.
     */
    public boolean isProduct = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isProduct = getIntent().getBooleanExtra("isProduct", false);
        setContentView(R.layout.activity_appregister_second);
        init();
        mobile = getIntent().getStringExtra("mobile");
    }

    private void init() {
        InitApplication.getInstance().addActivity(this);
        mInitWx = new InitWexin(this);
        registerLoginReceiver();
        titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
        titlebar_txt.setText(R.string.mobile_quite_register);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btu_login_finish = (Button) findViewById(R.id.btu_login_finish);
        et_set_password = (EditTextWithDelete) findViewById(R.id.et_set_password);
        et_comfirm_password = (EditTextWithDelete) findViewById(R.id.et_comfirm_password);
        et_invitationcode = (EditTextWithDelete) findViewById(R.id.et_invitationcode);
        btn_back.setOnClickListener(this);
        btu_login_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                finish();
                this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.btu_login_finish:
                firstpassword = et_set_password.getText().toString().trim();
                secondpassword = et_comfirm_password.getText().toString().trim();
                invitationcode = et_invitationcode.getText().toString().trim();
                // The rules are applied in order: both fields must be non-empty, the first must
                // have at least 6 characters after trimming, and the two must match. For example,
                // "abc12" is rejected for length even when the confirmation is equal.
                if (!TextUtils.isEmpty(firstpassword) && !TextUtils.isEmpty(secondpassword)) {
                    if (firstpassword.length() < 6) {
                        HToast.makeToast(context, "密码不能少于6位");
                    } else {
                        if (firstpassword.equals(secondpassword)) {
                            String message = "登录需微信授权,请跳转后点击确认登录";
                            // An empty invitation code brings up a warning with a "go back"
                            // option; otherwise only the authorize button is shown. Either confirm
                            // leads to onConfirm.
                            if (invitationcode != null && invitationcode.length() <= 0) {
                                message = "推荐码为空，将无法领取相关优惠！\n是否继续下一步？";
                                AlertDialogUtils.show(this, "提示", message, "微信授权", "返回输入", this);
                            } else {
                                AlertDialogUtils.show(this, "提示", message, "微信授权", null, this);
                            }
                        } else {
                            HToast.makeToast(context, "密码不一致，请重新输入");
                        }

                    }
                } else {
                    HToast.makeToast(context, "密码不能为空");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求注册
     */
    private class GetFinishThread extends NetAsyncTask {
        String jsonresult;

        public GetFinishThread(Handler uiHandler) {
            super(uiHandler);
            setDialogId(1);
        }

        @Override
        protected String handleNetworkProcess(String... arg0) throws Exception {
            // The argument order is mobile, password, user id and invitation code. Only the
            // password and the code are URL-encoded as UTF-8, and arg0[2] must parse as an
            // integer, such as "0" on the no-login path.
            String url = "http://uapi.shop.example/api/User/Register_App?cellPhone=" + arg0[0] + "&loginPassword=" + URLEncoder.encode(arg0[1], "UTF-8") + "&UserId="
                    + Integer.valueOf(arg0[2]) + "&ActiveCode=" + URLEncoder.encode(arg0[3], "UTF-8");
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
            // The loader stops at once, but parsing and navigation run 100 ms later on mHandler.
            HLoading.StopLoading();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (jsonresult != null) { // 联网正常
                            JSONObject jsonobj = new JSONObject(jsonresult);
                            JSONObject jinfo = jsonobj.getJSONObject("message");
                            String msg = jinfo.getString("msg");
                            // userId is read before succ is checked, so the response must contain
                            // it even on failure.
                            String userId = jinfo.getString("userId");
                            HToast.makeToast(context, msg);
                            // Only when succ is true are the id and password stored and the
                            // screens closed; otherwise the user sees msg and stays on the form.
                            if (jinfo.getBoolean("succ")) {
                                AppDataKeeper.writeUserId(context, userId);
                                AppDataKeeper.writeUserPassword(context, firstpassword);
                                Intent intent = new Intent(context, ShowWebActivity.class);
                                startActivity(intent);
                                finish();
                                // Closes the first registration screen through the static instance
                                // it set in onCreate.
                                AppRegisterActivity.instance.finish();
                                AppRegisterNextActivity.this.overridePendingTransition(R.anim.push_left_in,
                                        R.anim.push_left_out);
                            }
                        } else {
                            String msg = context.getResources().getString(R.string.not_network);
                            HToast.makeToast(context, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, 100);

        }
    }

    /***
     * 登录
     */
    private class GetLoginThread extends NetAsyncTask {

        JsonResult result;
        Map<String, String> params = null;

        public GetLoginThread(Handler uiHanlder) {
            super(uiHanlder);
            this.setDialogId(1);
        }

        @Override
        protected String handleNetworkProcess(String... arg0) throws Exception {
            JPushUtils.getCHANNEL(context);
            // arg0[0] is the code from GetUserInfoThread, parsed as a JSON object. Its keys are
            // merged after the fixed entries, so a key such as "uid" in it replaces the fixed "0".
            JSONObject jsonObj = new JSONObject(arg0[0]);
            params = new HashMap();
            params.put("action", "app-login");
            params.put("from", "android-zbq");
            params.put("companyid", "13");
            params.put("uid", "0");
            params.put("ActiveCode", invitationcode);
            Iterator it = jsonObj.keys();
            while (it.hasNext()) {
                try {
                    String key = String.valueOf(it.next());
                    String value = String.valueOf(jsonObj.get(key));
                    params.put(key, value);

                } catch (Exception e) {

                }
            }
            result = httptask.getRequestbyPOST(FunctionOfUrl.Function.GET_LOGIN, params);
            if (result != null) {
                return "0";
            }
            return "1";
        }

        @Override
        protected void handlePreExecute() {
        }

        @Override
        protected void handleResult() {
            // A successful login stores the account values and registers with the returned UID.
            // Any other outcome still registers, with user id "0".
            if (result != null && result.isSuccess()) {
                int campanyid = 0;
                try {
                    // The company id arrives as a string; if it cannot be parsed as a number, it
                    // stays 0.
                    campanyid = Integer.valueOf(result.getCampnayid()); // 公司id
                } catch (Exception e) {
                }
                int userIdentity = result.getStateCode(); // 用户身份

                AppDataKeeper.writeUserId(context, result.getUID()); // 用户id
                AppDataKeeper.writeCompanyId(context, campanyid); // 公司id
                AppDataKeeper.writeUserIdentity(context, userIdentity); // 用户身份信息
                AppDataKeeper.writeOpenId(context, result.getOpenid());

                new GetFinishThread(mHandler).execute(mobile, firstpassword, result.getUID(), invitationcode);

            }else{
                new GetFinishThread(mHandler).execute(mobile, firstpassword, "0", invitationcode);
            }
        }
    }

    public class ActionLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The login action shows the loader and starts the user-info, login and register
            // chain.
            if (LOGIN_ACTION.equals(intent.getAction())) {
                Log.d(ActionLoginReceiver.class.getSimpleName(), intent.getAction());
                new GetUserInfoThread(mHandler).execute();
                HLoading.StartLoading(context, "注册中...");
            } else if (LOGIN_CANCLE.equals(intent.getAction())) {
                // The cancel action registers straight away without a login, using user id "0".
                new GetFinishThread(mHandler).execute(mobile, firstpassword, "0", invitationcode);
                HLoading.StartLoading(context, "注册中...");
            }

        }
    }

    public void registerLoginReceiver() {
        mLoginReceiver = new ActionLoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(LOGIN_ACTION);
        filter.addAction(LOGIN_CANCLE);
        // Registered during init, so both actions are received from creation until onDestroy.
        registerReceiver(mLoginReceiver, filter);
    }

    public class GetUserInfoThread extends NetAsyncTask {

        User result;

        public GetUserInfoThread(Handler uiHanlder) {
            super(uiHanlder);
            this.setDialogId(1);
        }

        @Override
        protected String handleNetworkProcess(String... arg0) throws Exception {
            // The stored token and openid are those GetTokenThread or the login flow wrote
            // earlier.
            String access_token = AppDataKeeper.readToken(context);
            String openid = AppDataKeeper.readOpenId(context);
            Map<String, String> params = new HashMap();
            params.put("openid", openid);
            params.put("access_token", access_token);
            result = (User) httptask.getRequestbyGETmapHave(FunctionOfUrl.Function.GET_USERINFO, params);
            if (result != null) {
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
                if (result != null && result.isSuccess()) {
                    // An empty nickname ends the chain with the loader hidden and no registration
                    // request.
                    if (!TextUtils.isEmpty(result.getNickname())) {
                        AppDataKeeper.writeNickName(context, result.getNickname());
                        AppDataKeeper.writeHeadUrl(context, result.getHeadimgurl());
                        new GetLoginThread(mHandler).execute(result.getCode());
                    } else {
                        HLoading.StopLoading();
                    }
                } else {
                    HLoading.StopLoading();
                    // A failed user-info request refreshes the stored tokens; user info is not
                    // retried from here.
                    new GetTokenThread().execute();
                    HToast.showShortText(context, "[" + result.getStateCode() + "]" + result.getMessage());
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Exchanges the stored refresh token for new credentials. Only when the reply succeeds with a
     * non-empty access token does it overwrite the expiry, openid, refresh token and access token.
     */
    private class GetTokenThread extends NetAsyncTask {

        JsonResult result;

        @Override
        protected String handleNetworkProcess(String... arg0) throws Exception {
            String refresh_token = AppDataKeeper.readRefreshToken(context);
            Map<String, String> params = new HashMap();
            params.put("appid", "YOUR_WECHAT_APP_ID");
            params.put("refresh_token", refresh_token);
            params.put("grant_type", "refresh_token");
            result = httptask.getRequestbyGETmapHave(FunctionOfUrl.Function.GET_REFRESH_TOKEN, params);
            if (result != null) {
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
                if (result != null && result.isSuccess()) {
                    if (!TextUtils.isEmpty(result.getAccess_token())) {
                        AppDataKeeper.writeExpires_in(context, result.getExpires_in());
                        AppDataKeeper.writeOpenId(context, result.getOpenid());
                        AppDataKeeper.writeRefreshToken(context, result.getRefresh_token());
                        AppDataKeeper.writeToken(context, result.getAccess_token());
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Handles two message ids coming from the tasks: showing a string resource passed in arg1, and
     * dismissing the progress dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.ui_show_text:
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
        isProduct = false;
        // Unregisters only if init registered the receiver.
        if (mLoginReceiver != null)
            unregisterReceiver(mLoginReceiver);

    }

    @Override
    public void onConfirm() {
        // Confirm in either dialog starts the third-party login, and its result arrives later as
        // one of the two broadcasts.
        mInitWx.loginWexin();
    }

    /**
     * Cancel does nothing, so the user stays on the form to edit the input.
     */
    @Override
    public void onCancel() {

    }
}
