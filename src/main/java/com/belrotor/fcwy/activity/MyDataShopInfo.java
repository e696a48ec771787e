/*
 * Loads and edits the user's shop details: store name, weixin number and mobile. On create,
 * GetShopInfo fetches them for the stored user id and fills the three EditTexts. The commit button
 * starts CommitShopInfoThread, which posts the trimmed text of those same fields and shows a
 * success or failure toast. Both tasks share user_id and the EditTexts; the response text passes
 * from each task's network step to its handleResult through a field.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.entity.AddressInfo;
import com.belrotor.fcwy.entity.PersonalInfo;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.util.HToast;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDataShopInfo extends Activity implements View.OnClickListener{
    /**
     * The activity itself, used to read the user id and to show toasts.
     */
    private Context context = MyDataShopInfo.this;

    private TextView titlebar_txt;
    private ImageView btn_back;
    private  Button btu_commit;
    private EditText et_store_name;
    private EditText et_weixin_num;
    private EditText et_mobile;

    private String store_name;
    private String weixin_num;
    private String mobile;

    private ArrayList<AddressInfo> addressList = new ArrayList<AddressInfo>();//地址集合

    private String user_id;//用户id

    /**
     * Has no handling of its own; passed to each NetAsyncTask.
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
        // Has to precede setContentView, which fixes the window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mydata_shopinfo);

        // Read before init, since init starts the fetch that sends this id.
        user_id = AppDataKeeper.readUserId(context);

        init();
    }

    private void init(){
        titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
        titlebar_txt.setText("店面信息");

        et_store_name = (EditText) findViewById(R.id.et_store_name);
        et_weixin_num = (EditText) findViewById(R.id.et_weixin_num);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btu_commit = (Button) findViewById(R.id.btu_commit);

        btu_commit.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        // The fields stay empty until the response fills them in handleResult.
        new GetShopInfo(mHandler).execute("");//网络请求数据
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btu_commit:
                // Each tap starts a new task that reads whatever the fields hold at that moment.
                new CommitShopInfoThread(mHandler).execute("");//网络请求数据
                break;
        }
    }

    //获取店面信息
    private class GetShopInfo extends NetAsyncTask {
        public PersonalInfo info;
        /**
         * Raw response handed from handleNetworkProcess to handleResult.
         */
        String jsonresult;

        public GetShopInfo(Handler uiHandler) {
            super(uiHandler);
            this.setDialogId(1);
        }

        @Override
        protected String handleNetworkProcess(String... params) throws Exception {
            String url = "http://api.shop.example/app/Default.aspx?action=pc-get-vstoreinof&user_id="+user_id+"&from=android";
            jsonresult = httptask.getPersonCenterInfo(url);
            System.out.println(context + ":myCommissioninfo:" + jsonresult);
            // "0" when a body came back, "1" when it is null.
            return jsonresult != null ? "0" : "1";
        }

        @Override
        protected void handlePreExecute() {

        }

        @Override
        protected void handleResult() {
            // Parse errors are only printed, and the fields keep their current text.
            try {
                if (jsonresult != null) {
                    JSONObject jinfo = new JSONObject(jsonresult);
                    System.out.println("jinfo:"+jinfo);
                    // When succ is false the fields are left untouched and no message is shown.
                    if (jinfo.getBoolean("succ")) {
                        // getString throws on a missing key, so fields set before the missing one
                        // keep their new value and the rest are skipped.
                        JSONObject data = jinfo.getJSONObject("data");

                        et_store_name.setText(data.getString("store_name"));
                        et_weixin_num.setText(data.getString("weixin_num"));
                        et_mobile.setText(data.getString("mobile"));
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    //提交店面信息
    private class CommitShopInfoThread extends NetAsyncTask{
        String result;

        public CommitShopInfoThread(Handler uiHandler) {
            super(uiHandler);
            this.setDialogId(1);
        }

        @Override
        protected String handleNetworkProcess(String... datas) throws Exception {
            String url = "http://api.shop.example/app/Default.aspx?";
            Map<String, String> params = new HashMap<String, String>();
            params.put("action", "pc-set-vstoreinfo");
            params.put("user_id",user_id);
            params.put("from", "android");
            // Values are trimmed before sending; for example "  my shop " is sent as "my shop".
            params.put("store_name",et_store_name.getText().toString().trim());
            params.put("weixin_num",et_weixin_num.getText().toString().trim());
            params.put("mobile",et_mobile.getText().toString().trim());
            result = httptask.getRequestbyPOST(url, params);
            return result != null ? "0" : "1";
        }

        @Override
        protected void handlePreExecute() {

        }

        @Override
        protected void handleResult() {
            try {
                // Success needs a non-null body whose succ is true; a missing succ counts as
                // false.
                if (result!=null && new JSONObject(result).optBoolean("succ")){
                    HToast.makeToast(context,"提交成功");
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Covers a null response, succ false and malformed JSON alike.
            HToast.makeToast(context,"提交失败");
        }
    }

}
