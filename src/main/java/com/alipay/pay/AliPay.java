/*
 * Starts an Alipay payment for an order string the caller builds, and reports the outcome to a
 * listener. Callers build the order with getOrderInfo, sign it with sign, and pass both to pay.
 * pay appends the URL-encoded signature and the sign type, then runs the SDK's blocking
 * PayTask.pay on a new thread. The raw result is posted to mHandler, which parses it with
 * PayResult and maps its status to onSuccess, onWait or onCancel on the listener given to
 * setListener.
 */
package com.alipay.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

/**
 * 支付宝支付类
 */
public class AliPay {
    /**
     * Message codes read by mHandler; pay posts SDK_PAY_FLAG, and SDK_CHECK_FLAG leads only to
     * onCancel.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    //商户PID
    public static final String PARTNER = "YOUR_PARTNER_ID";
    //商户收款账号
    public static final String SELLER = "seller@shop.example";

    //商户私钥，pkcs8格式
    public static final String RSA_PRIVATE = "";
    //支付宝公钥
    public static final String RSA_PUBLIC = "";

    /**
     * Held weakly so a pending payment thread does not keep the Activity alive; if it has been
     * collected when the thread runs, no payment starts and the listener is never called.
     */
    private WeakReference<Activity> mActivity;
    private OnAlipayListener mListener;

    public AliPay(Activity activity){
        mActivity=new WeakReference<Activity>(activity);
    }

    /**
     * Expects orderInfo to be the unsigned string from getOrderInfo and sign to be its signature.
     * Example: orderInfo partner="P"&... with sign ab=c gives payInfo
     * partner="P"&...&sign="ab%3Dc"&sign_type="RSA".
     */
    public void pay(final String orderInfo, String sign) {
        try {
            // The signature sits inside an &-separated string, so characters such as + or = are
            // encoded; UTF-8 is always available on Java, so the catch does not run in practice.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        // PayTask.pay blocks until the payment flow returns, so it runs off the main thread, and
        // the result is handed back through mHandler instead of calling the listener here.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                Activity activity = mActivity.get();
                if (activity != null) {
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(payInfo);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs AliPay; construct AliPay on the main thread so callbacks run there, since a
     * thread without a Looper makes this constructor throw.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string returned by PayTask.pay.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息

                    // TextUtils.equals accepts null, so the branches below cover every value: 9000
                    // gives onSuccess, 8000 gives onWait, and anything else, including a null
                    // status, gives onCancel.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (mListener != null) {
                            mListener.onSuccess();
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        if (mListener != null) {
                            mListener.onWait();
                        }
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                    }
                    break;
                }
                // Handled like a failed payment, so only onCancel is reported.
                case SDK_CHECK_FLAG: {
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String subject, String body, String price, String sn,String url) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + sn + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + url + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&show_url=\"m.alipay.com\"";

        // Each caller value is inserted between double quotes with no escaping, so none may
        // contain a double quote. Example: sn 123 and price 0.01 add &out_trade_no="123" and
        // &total_fee="0.01".
        return orderInfo;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public String sign(String content) {
        // Signs with the RSA_PRIVATE constant through SignUtils; the result is what pay expects as
        // its sign argument.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    public String getSignType() {
        // pay appends this last to payInfo, after the sign field.
        return "sign_type=\"RSA\"";
    }



    /**
     * 监听
     */
    public static class OnAlipayListener {
        /**
         * The empty default bodies let a subclass override only the callbacks it needs.
         */
        public void onSuccess() {
        }

        public void onCancel() {
        }

        public void onWait() {
        }
    }

    /**
     * The listener that is set when the result message is handled is the one called; if it is
     * null, the outcome is dropped.
     */
    public void setListener(OnAlipayListener listener) {
        mListener = listener;
    }
}
