/*
 * Shows the signed-in user's delivery addresses in a list and lets the user add, edit and delete
 * them. On create, GetMyAddressInfo fetches the list for the stored user id, parses the JSON array
 * into addressList and attaches a MyAddAddressAdapter that reads that same list. The add and edit
 * buttons open AddAddressInfoTest for a result. Any result code other than its NO_RESULT clears
 * the list, drops the adapter and reloads from the server. Delete sends the row's address id
 * through DelAddressThread, and the row leaves addressList only after the server answers with succ
 * true.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.entity.AddressInfo;
import com.belrotor.fcwy.entity.PersonalInfo;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDataAddressInfo extends Activity implements View.OnClickListener{
    /**
     * Points at the activity itself; used to read the user id and in log output.
     */
    private Context context = MyDataAddressInfo.this;

    private TextView titlebar_txt;
    private ImageView btn_back;
    private TextView tv_nodata;
    private ListView lv_addresslist;
    private LinearLayout ll_no_result;
    private LinearLayout listFooter;
    private Button btn_addaddress;
    /**
     * Stays null until a load returns at least one address, and is set back to null before each
     * reload so handleResult attaches a fresh adapter.
     */
    private MyAddAddressAdapter adapter;

    /**
     * Shared by the loader, the adapter and the delete task; the adapter reads it directly, so
     * each change must be followed by notifyDataSetChanged.
     */
    private ArrayList<AddressInfo> addressList = new ArrayList<AddressInfo>();//地址集合

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int ADDADDRESS = 0;//添加地址
    private static final int EDITADDRESS = 1;//编辑地址
    private String user_id;//用户id

    /**
     * Has no handling of its own; it only exists to be handed to each NetAsyncTask constructor.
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
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mydata_addressinfo);

        // Read before init, because init starts the load that puts this id into the request.
        user_id = AppDataKeeper.readUserId(context);

        init();
    }

    private void init(){
        titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
        titlebar_txt.setText("收货人信息");

        btn_back = (ImageView) findViewById(R.id.btn_back);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        lv_addresslist = (ListView) findViewById(R.id.lv_addresslist);
        btn_addaddress = (Button) findViewById(R.id.btn_addaddress);
        listFooter = (LinearLayout) findViewById(R.id.list_footer);
        ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result);

        btn_back.setOnClickListener(this);
        btn_addaddress.setOnClickListener(this);

        // The empty-string argument is not read by handleNetworkProcess; the footer stays visible
        // until handleResult hides it.
        new GetMyAddressInfo(mHandler).execute("");//网络请求数据
        listFooter.setVisibility(View.VISIBLE);//显示加载中
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_addaddress:
                //添加新地址
                Intent addaddress = new Intent(this,AddAddressInfoTest.class);
                startActivityForResult(addaddress, ADDADDRESS);
                overridePendingTransition(R.anim.menu_bottom_in, R.anim.menu_bottom_out);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case ADDADDRESS:
                // Any code other than NO_RESULT counts as a change, so the whole list is fetched
                // again rather than patched.
                if (resultCode != AddAddressInfoTest.NO_RESULT) {//返回数据
                    // removeAll with the list itself empties it; notifying before the adapter is
                    // dropped makes the ListView show no rows while the reload runs.
                    addressList.removeAll(addressList);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();//通知列表已清空
                    }
                    // With the adapter null, the next handleResult creates and sets a new one
                    // instead of reusing a stale reference.
                    adapter = null;
                    new GetMyAddressInfo(mHandler).execute("");//网络请求数据
                    listFooter.setVisibility(View.VISIBLE);//显示加载中
                }
                break;
            // Same reload path as adding; the request is started from the edit button in the
            // adapter.
            case EDITADDRESS:
                if (resultCode != AddAddressInfoTest.NO_RESULT){
                    addressList.removeAll(addressList);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();//通知列表已清空
                    }
                    adapter = null;
                    new GetMyAddressInfo(mHandler).execute("");//网络请求数据
                    listFooter.setVisibility(View.VISIBLE);//显示加载中
                }
                break;
        }
    }

    //获取地址
    private class GetMyAddressInfo extends NetAsyncTask {
        public PersonalInfo info;
        /**
         * Carries the raw response text from handleNetworkProcess to handleResult.
         */
        String jsonresult;

        public GetMyAddressInfo(Handler uiHandler) {
            super(uiHandler);
            this.setDialogId(1);
        }

        @Override
        protected String handleNetworkProcess(String... params) throws Exception {
            // The query carries the user id read in onCreate.
            String url = "http://api.shop.example/app/Default.aspx?action=pc-get-addresslist&user_id="+user_id+"&from=android";
            jsonresult = httptask.getPersonCenterInfo(url);
            System.out.println(context + ":myCommissioninfo:" + jsonresult);
            // Returns "0" when a response body came back and "1" when it is null.
            return jsonresult != null ? "0" : "1";
        }

        @Override
        protected void handlePreExecute() {

        }

        @Override
        protected void handleResult() {
            // A JSON parse error is only printed, so the loading footer stays visible and the list
            // is left as it was.
            try {
                if (null != jsonresult) {
                    JSONObject jinfo = new JSONObject(jsonresult);
                    System.out.println("jinfo:"+jinfo);
                    // getBoolean throws if succ is missing; when succ is false no items are added
                    // and the empty branch below shows tv_nodata.
                    if (jinfo.getBoolean("succ")) {
                        JSONArray data = jinfo.getJSONArray("data");
                        // Each element needs all seven keys; a missing key throws out of the loop,
                        // keeping the items already added but skipping the view updates below.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            AddressInfo info = new AddressInfo();
                            info.setAddress_id(obj.getString("address_id"));
                            info.setFull_name(obj.getString("full_name"));
                            info.setMobil(obj.getString("mobil"));
                            info.setArea(obj.getString("area"));
                            info.setCity(obj.getString("city"));
                            info.setProv(obj.getString("prov"));
                            info.setAddress(obj.getString("address"));

                            // Items are appended, so the list is cleared before each reload in
                            // onActivityResult to avoid duplicates.
                            addressList.add(info);
                        }
                    }

                    // The footer is hidden in both branches; a non-empty list gets a new adapter,
                    // and an empty one shows tv_nodata instead.
                    if (null!=addressList&&addressList.size()>0){
                        adapter = new MyAddAddressAdapter();
                        lv_addresslist.setAdapter(adapter);
                        tv_nodata.setVisibility(View.GONE);
                        listFooter.setVisibility(View.GONE);
                    }else {
                        tv_nodata.setVisibility(View.VISIBLE);
                        listFooter.setVisibility(View.GONE);
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    //地址列表适配器（ListView）
    private class MyAddAddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given, keeping the view lookups in a Holder stored as its
            // tag so findViewById runs once per inflated row.
            Holder holder;
            View v = convertView;
            if (v == null){
                v = View.inflate(MyDataAddressInfo.this, R.layout.mydata_addressinfo_item, null);
                holder = new Holder();
                holder.name = (TextView) v.findViewById(R.id.tv_name);
                holder.phone= (TextView) v.findViewById(R.id.tv_phone);
                holder.address = (TextView) v.findViewById(R.id.tv_address);
                holder.area = (TextView) v.findViewById(R.id.tv_area);
                holder.tv_del = (TextView) v.findViewById(R.id.tv_del);
                holder.tv_edit = (TextView) v.findViewById(R.id.tv_edit);
                v.setTag(holder);
            }else {
                holder = (Holder) v.getTag();
            }

            holder.name.setText(addressList.get(position).getFull_name());
            holder.phone.setText(addressList.get(position).getMobil());

            //详细地址
            AddressInfo add = addressList.get(position);
            // The three parts are joined with no separator; for example prov "A", city "B" and
            // area "C" display as "ABC".
            String address = add.getProv() + add.getCity() + add.getArea();
            holder.address.setText(add.getAddress());
            holder.area.setText(address);

            //设置记录位置
            addressList.get(position).setPosition(position);
            //设置标记
            holder.tv_del.setTag(addressList.get(position));
            holder.tv_edit.setTag(addressList.get(position));

            holder.tv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddressInfo info = (AddressInfo) v.getTag();
                    String address_id = info.getAddress_id();

                    // The address id is the task's first parameter; the row is removed only in
                    // handleResult after the server confirms.
                    new DelAddressThread(mHandler, info).execute(address_id);//服务器删除成功后再移除
                }
            });

            holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent editaddress = new Intent(MyDataAddressInfo.this,AddAddressInfoTest.class);
                    AddressInfo info = (AddressInfo) v.getTag();
                    Log.d("编辑",info.toString());
                    // This putExtra overload only compiles because AddressInfo is Parcelable or
                    // Serializable.
                    editaddress.putExtra("editaddress",info);
                    startActivityForResult(editaddress,EDITADDRESS);
                }
            });

            return v;
        }
    }

    /**
     * Per-row cache of the six views filled in getView.
     */
    private class Holder{
        private TextView name;
        private TextView phone;
        private TextView address;
        private TextView area;
        private TextView tv_del;
        private TextView tv_edit;
    }


    //删除地址
    private class DelAddressThread extends NetAsyncTask{
        String result;
        AddressInfo info;

        /**
         * Keeps the exact entity so handleResult can remove that object from addressList.
         */
        public DelAddressThread(Handler uiHandler, AddressInfo info) {
            super(uiHandler);
            this.info = info;
            this.setDialogId(1);
        }

        @Override
        protected String handleNetworkProcess(String... datas) throws Exception {
            // Posted as form fields: the delete action, the address id and the platform tag.
            String url = "http://api.shop.example/app/Default.aspx?";
            Map<String, String> params = new HashMap<String, String>();
            params.put("action", "pc-delete-address");
            params.put("address_id",datas[0]);
            params.put("from", "android");

            result = httptask.getRequestbyPOST(url, params);
            return result != null ? "0" : "1";
        }

        @Override
        protected void handlePreExecute() {

        }

        @Override
        protected void handleResult() {
            try {
                // Success needs a non-null body with succ true; optBoolean yields false for a
                // missing key, and malformed JSON throws, so both end at the failure toast.
                if (result != null && new JSONObject(result).optBoolean("succ")) {
                    // ArrayList.remove removes the first element equal to info.
                    addressList.remove(info);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // When the last address is deleted, the empty-state text is shown over the now
                    // empty list.
                    if (null!=addressList&&addressList.size()<=0){
                        tv_nodata.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(MyDataAddressInfo.this, "删除成功", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached for a null response, succ false, or a parse error.
            Toast.makeText(MyDataAddressInfo.this, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }

}
