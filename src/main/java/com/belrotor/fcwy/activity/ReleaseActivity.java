/*
 * Shows a form for publishing a new product or editing an existing one, then queues the product in
 * the local database for a background service to upload. setinit wires the views and loads
 * category names from the local database, fetching them from the server when none are stored. For
 * an "edit" intent it also fills the fields and images from the intent extras. The images list
 * feeds the grid and ends with an "add" marker while fewer than six images are chosen; the picker,
 * editor and scanner screens return through onActivityResult, which rebuilds the adapter.
 * Publishing validates the form with checkInputText, then on a worker thread writes an add or
 * update task with DBProduct and starts ReleaseProductService.
 */
package com.belrotor.fcwy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotor.fcwy.adapter.ReleaseImageAdapter;
import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.data.db.DBData;
import com.belrotor.fcwy.data.db.DBProduct;
import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.BigType;
import com.belrotor.fcwy.entity.SmallType;
import com.belrotor.fcwy.entity.UserEntity;
import com.belrotor.fcwy.json.ResultsParser;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.HHttp;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.net.RequestParams;
import com.belrotor.fcwy.service.InitDataService;
import com.belrotor.fcwy.service.ReleaseProductService;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HLog;
import com.belrotor.fcwy.util.HProgress;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.NetUtil;
import com.belrotor.fcwy.util.jpush.JPushUtils;
import com.belrotor.fcwy.view.NoScrollGridView;
import com.umeng.analytics.MobclickAgent;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseActivity extends BaseActivity implements View.OnClickListener{

	/** 日志TAG*/
	private static final String TAG = "ReleaseActivity";
	/** 返回按钮 */
	private Button bt_back;
	/** 发布商品按钮 */
	private Button bt_release;
	
	/**选择大类ARRaylayout*/
	private LinearLayout rt_big_type;
	/**选择小类ArrayLayout*/
	private LinearLayout rt_small_type;
	
	/**选择大类*/
	private TextView tv_bigType;
	/**选择的小类*/
	private TextView tv_smallType;

	/**用于显示选中的图片  **/
	private NoScrollGridView gv_images;
	
	/**
	 * Form inputs; release and checkInputText read them directly, so their text is the only copy
	 * of the product's title, price, barcode, description and certificate number.
	 */
	private EditText et_title,et_price,et_barcode,et_des,et_certificateNumber;
	
	ImageButton ib_camera;
	
	/**点击后跳转至说明页面*/
	TextView  tv_camera;
	/**照相机拍出照片的地址*/
	private String picPath=null;
	/** 大类别选中的数组下标*/
	private int bigTypePosistion=0;
	/**小类别选中的数组下标*/
	private int smallTypePosistion=0;
	
	/**更新页面的适配器*/
	private ReleaseImageAdapter gridviewAdapter;
	
	/** returnCode 选取的图片 **/
	public static final int TO_SELECT_PHOTO = 1;
	/**编辑图片*/
	public static final int TO_EDIT_IMG = 2;
	
	/**
	 * Request code for the scan screen; its "result" extra is copied into the barcode field.
	 */
	public static final int TO_BARCODE = 3;
	
	/** 上传的图片ArrayList*/
	private  ArrayList<String> images=new ArrayList<String>();
	
	/**
	 * Handler built in initHandler and given to BarcodeThread. It is still null while setinit
	 * runs, which is fine because the barcode focus listener only uses it after onCreate returns.
	 */
	private Handler mhandler;
	/** 正在编辑的图片位置*/
	private int imagePosition=0;
	
	/**可发布的最大图片数量*/
	private int maxImageNumber=6;
	
	/**
	 * Local database helper; onCreate creates it before setinit because setinit reads the big
	 * types from it at once.
	 */
	private DBData dbData;
	/**大类列表*/
	private List<BigType> bigTypeList;
	
	/**大类列表样式显示*/
	private String[] bigtypeArray;
	
	/**小类别*/
	private List<SmallType> smallTypeList;
	
	/**小类别列表样式显示*/
	private String[] smallTypeArray;
	
	/**编辑商品时，商品的id*/
	private int id=0;
	
	/**
	 * Category ids taken from the edit intent; release sends them unchanged when no big type has
	 * been chosen again on this screen.
	 */
	private int bigTypeId=0;
	
	private int smallTypeId=0;
	
	/**
	 * Image paths the product already had on the server when opened for editing. release compares
	 * the current images with this list to build the added and deleted sets.
	 */
	private List<String> serverImages=new ArrayList<String>();
	
	/**
	 * Logged-in user read in setinit; release copies its id, name and head image into the stored
	 * task.
	 */
	private UserEntity user=null;
	
	/**
	 * Handler given to NetThread; unlike mhandler it has no handleMessage of its own.
	 */
	private final Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Registers this screen with the application instance, then builds the database helper,
		// layout and views in that order. setinit needs both dbData and the inflated layout.
		super.onCreate(savedInstanceState);
		InitApplication.getInstance().addActivity(this);
		dbData = new DBData(this);
		setContentView(R.layout.release_view_display);
		setinit();
		initHandler();
	}
	
	/**
	 * Finds and wires every view, loads categories, fills edit data, then builds the image grid.
	 * The "add" marker must be appended after any edit images so that it stays the last entry.
	 */
	private void setinit()
	{
		bt_back=(Button)findViewById(R.id.btn_release_back);
		bt_release=(Button)findViewById(R.id.bt_release);
		rt_big_type=(LinearLayout)findViewById(R.id.rt_big_type);
		rt_small_type=(LinearLayout)findViewById(R.id.rt_small_type);
		tv_bigType=(TextView)findViewById(R.id.tv_big_type);
		tv_smallType=(TextView)findViewById(R.id.tv_small_type);
		gv_images=(NoScrollGridView)findViewById(R.id.gv_images);
		et_title=(EditText)findViewById(R.id.et_title);
		et_price=(EditText)findViewById(R.id.et_product_price);
		et_barcode=(EditText) findViewById(R.id.et_product_barcode);
		et_des=(EditText)findViewById(R.id.et_product_params);
		et_certificateNumber=(EditText)findViewById(R.id.et_certificate_umber);
		ib_camera=(ImageButton) findViewById(R.id.ib_camera);
		tv_camera=(TextView)findViewById(R.id.tv_camera);
		
		bt_back.setOnClickListener(this);
		bt_release.setOnClickListener(this);
		rt_big_type.setOnClickListener(this);
		rt_small_type.setOnClickListener(this);
		ib_camera.setOnClickListener(this);
		tv_camera.setOnClickListener(this);
		findViewById(R.id.ib_code_add).setOnClickListener(this);
		
		OnEditFocusChangeListener l = new OnEditFocusChangeListener();
		et_barcode.setOnFocusChangeListener(l);
		
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{   
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) 
			{
				// images mixes real paths with the "add" marker, so the tapped entry's value
				// decides between the picker and the editor.
				imagePosition=position;
				if ("add".equals(images.get(position))) 
				{	
					imagePosition=position;
					// 点击添加照片 跳转至选择照片页面
					Intent intent = new Intent(ReleaseActivity.this,AddCutPhotoActivity.class);
					// The picker may add only what is left below the limit. With three images plus
					// the marker, size is 4, so 6-(4-1)=3 more are allowed.
					intent.putExtra("maxCount", maxImageNumber-(images.size()-1));
					//设置是否返回裁剪块
					intent.putExtra("isReturnCut", true);
					startActivityForResult(intent, TO_SELECT_PHOTO);
				}else
				{
					// 点击图片后跳转至编辑图片页面
					Intent intent = new Intent(ReleaseActivity.this,EditReleaseProductImageActivity.class);
					// The editor gets the list as it stands, marker included when present; its
					// returned list replaces images entirely.
					intent.putStringArrayListExtra("images", images);
					intent.putExtra("position", position);
					startActivityForResult(intent,TO_EDIT_IMG);
				}
			}
			
		}); 
		user=UserSP.getUserInfo(this);
		bigTypeList=dbData.getAllBigType();
		//本地没有分类数据时从服务器获取
		if(bigTypeList==null||bigTypeList.size()==0)
		{
			// Runs asynchronously. bigtypeArray stays null until NetThread's result step reloads
			// it, so the big-type dialog has nothing to list before then.
			new NetThread(mHandler).execute();
		}
        if(bigTypeList!=null&&bigTypeList.size()>0){
        	bigtypeArray=new String[bigTypeList.size()];
        	for(int i=0;i<bigtypeArray.length;i++){
        		bigtypeArray[i]=bigTypeList.get(i).getName();
        	}
        }
		Intent intent = getIntent();
		String action=intent.getAction();
		// Only an "edit" action fills the form. Any other action leaves id at 0, which later
		// selects the add path and the duplicate-barcode check.
		if("edit".equalsIgnoreCase(action)){
			//显示商品信息，编辑商品信息
			this.id=intent.getIntExtra("id", 0);
			String title=intent.getStringExtra("title");
			String barcode=intent.getStringExtra("barcode");
			String elseParam=intent.getStringExtra("elseParam");
			String jadeCode=intent.getStringExtra("JadeCode");
			String imagesArray=intent.getStringExtra("images");
			String bigTypeName=intent.getStringExtra("bigTypeName");
			String smallTypeName=intent.getStringExtra("smallTypeName");
			String price=intent.getStringExtra("price");
			this.bigTypeId=intent.getIntExtra("bigTypeId", 0);
			this.smallTypeId=intent.getIntExtra("smallTypeId", 0);
			et_title.setText(title);
			et_barcode.setText(barcode);
			et_des.setText(elseParam);
			et_certificateNumber.setText(jadeCode);
			tv_bigType.setText(bigTypeName);
			tv_smallType.setText(smallTypeName);
			et_price.setText(price);
			// The images extra is a JSON array of path strings. Each entry goes to both lists, so
			// an untouched edit produces empty add and delete sets. A parse error is logged and
			// leaves whatever entries were read before it.
			if(imagesArray!=null){
				try {
					if(imagesArray.length()>0){
						JSONArray jsonArray=new JSONArray(imagesArray);
						for(int i=0;i<jsonArray.length();i++){
							serverImages.add(jsonArray.getString(i));
							images.add(jsonArray.getString(i));
						}
					}
				} catch (JSONException e) {
					HLog.e(TAG, e.getMessage());
				}
			}
		}
		// With six server images no marker is added, so the grid has no add tile until one is
		// removed in the editor.
		if(images.size()<maxImageNumber)
			images.add("add");
		gridviewAdapter = new ReleaseImageAdapter(this,images);
		gv_images.setAdapter(gridviewAdapter);

		// Only afterTextChanged does work: each change to the barcode runs textCountSet.
		TextWatcher t=new TextWatcher() {  
            public void onTextChanged(CharSequence s, int start,  
                    int before, int count) {  
            }  
              
            public void beforeTextChanged(CharSequence s, int start,  
                    int count, int after) {  
            }  
              
            public void afterTextChanged(Editable s) {  
                textCountSet();  
            }  
        };  
        et_barcode.addTextChangedListener(t);  
	}
	
	/**
	 * Checks the barcode with the server when the field loses focus. It runs only if the field is
	 * non-empty and NetUtil.checkNet reports a connection; gaining focus does nothing.
	 */
	class OnEditFocusChangeListener implements View.OnFocusChangeListener 
	{
		public void onFocusChange(View view, boolean hasFocus) 
		{
			if(!et_barcode.getText().toString().equals(""))
			{
				if( !hasFocus)
				{
					if(NetUtil.checkNet(ReleaseActivity.this))
					{
						NetAsyncTask task=new BarcodeThread(mhandler,0);
						task.execute(et_barcode.getText().toString());
					}
				}
				
			}
			
		}
	}
	
	 /**
	  * Runs on every barcode edit. For non-empty text it calls NetUtil.checkNet and ignores the
	  * returned value.
	  */
	 private void textCountSet(){  
		 if(!et_barcode.getText().toString().equals(""))
		 {
			NetUtil.checkNet(ReleaseActivity.this);
		}
    }  
	
	/**
	 * 发布
	 */
	private void release()
	{
		// checkInputText also writes the barcode to the release log when it passes. It must run
		// only once per publish attempt.
		if(this.checkInputText())
		{
			HProgress.show(this, "数据加载中...");
			new Thread(){
				public void run() {
					// Category resolution example: after choosing a big type whose small-type list
					// is empty, bigTypeInt is that type's id and smallTypeInt stays 0. Without any
					// choice, both ids come from the edit intent.
					int bigTypeInt=bigTypeId;
					// smallTypeList is loaded only by choosing a big type. Until then (an edit whose
					// types were not chosen again) the product's own type ids are sent.
					if(smallTypeList!=null&&bigTypeList!=null&&bigTypeList.size()>0){
						bigTypeInt=bigTypeList.get(bigTypePosistion).getId();
					}
					int smallTypeInt=smallTypeList!=null?0:smallTypeId;
					if(smallTypeList!=null&&smallTypeList.size()>0){
						smallTypeInt=smallTypeList.get(smallTypePosistion).getId();
					}
					String title=et_title.getText().toString().trim();
					String desribe=et_des.getText().toString().trim();
					String barcode=et_barcode.getText().toString();
					String ertificateNumber=et_certificateNumber.getText().toString();
					String bigTypeName=tv_bigType.getText().toString();
					String smallTypeName=tv_smallType.getText().toString();
					String priceStr=et_price.getText().toString().trim();
					double price=0;
					// An empty price is stored as 0. Anything else has already passed the format
					// checks in checkInputText.
					if(!"".equals(priceStr)){
						price=Double.valueOf(priceStr);
					}
					// Drops the trailing "add" marker so it is never saved as an image path. It works
					// on a copy: the grid still shows the images list until the screen closes.
					final ArrayList<String> images=new ArrayList<String>(ReleaseActivity.this.images);
					if(images.size()>0&&"add".equals(images.get(images.size()-1))){
						images.remove(images.size()-1);
					}
					
					JSONArray userInfo=new JSONArray();
					// User info is stored as a three-element JSON array in the order id, name,
					// head image.
					userInfo.put(user.getuId());
					userInfo.put(user.getUserName());
					userInfo.put(user.getHeadImg());
					DBProduct dbProduct=new DBProduct(ReleaseActivity.this);
					// id is 0 for a new product. New products store the full path list under a
					// random UUID; edits store only the image changes keyed by the existing id.
					if(id<=0){
						JSONArray jsonArray=new JSONArray();
						for(int i=0;i<images.size();i++){
							jsonArray.put(images.get(i));
						}
						String mid=UUID.randomUUID().toString();
						dbProduct.addReleaseProductTask(mid,title, bigTypeInt, smallTypeInt, barcode,ertificateNumber, price, desribe,jsonArray.toString(), userInfo.toString(),bigTypeName,smallTypeName);
					} else{
						// The update task stores an object with "addImg" and "delImg" arrays. For
						// example, server [a,b] and current [b,c] give addImg [c] and delImg [a].
						JSONObject jsonObject=new JSONObject();
						try {
							if(images!=null&&images.size()>0){
								if(serverImages!=null&&serverImages.size()>0){
									JSONArray jsonArray=new JSONArray();
									//与服务器原有图片对比，找出新增的图片
									for(int i=0;i<images.size();i++){
										String path=images.get(i);
										boolean exist=false;
										for(int j=0;j<serverImages.size();j++){
											if(path.equals(serverImages.get(j))){
												exist=true;
												break;
											}
										}
										if(!exist){
											//不存在表示需要新增加的组图
											jsonArray.put(path);
										}
									}
									jsonObject.put("addImg", jsonArray);
									jsonArray=new JSONArray();
									for(int i=0;i<serverImages.size();i++){
										String path=serverImages.get(i);
										boolean exist=false;
										for(int j=0;j<images.size();j++){
											if(path.equals(images.get(j))){
												exist=true;
												break;
											}
										}
										if(!exist){
											//不存在表示需要删除的组图
											jsonArray.put(path);
										}
									}
									jsonObject.put("delImg", jsonArray);
								} else{
									//表示都为新增加图片
									JSONArray jsonArray=new JSONArray();
									if(images!=null&&images.size()>0){
										for(int i=0;i<images.size();i++){
											jsonArray.put(images.get(i));
										}
									}
									jsonObject.put("addImg", jsonArray);
									jsonObject.put("delImg", new JSONArray());
								}
							} else{
								//图片删除为空
								JSONArray jsonArray=new JSONArray();
								// All images were removed, so every original server image is
								// marked for deletion and nothing is added.
								if(serverImages!=null&&serverImages.size()>0){
									for(int i=0;i<serverImages.size();i++){
										jsonArray.put(serverImages.get(i));
									}
								}
								jsonObject.put("delImg", jsonArray);
								jsonObject.put("addImg", new JSONArray());
							}
							
						} catch (JSONException e) {
							// A JSON failure only prints the trace; the update task is still
							// written with whatever keys were put before it.
							e.printStackTrace();
						}						
						
						dbProduct.updateReleaseProductTask(id, title, bigTypeInt, smallTypeInt, barcode,ertificateNumber, price, desribe,jsonObject.toString(), userInfo.toString(),bigTypeName,smallTypeName);
					}
					
					 // The service is started only after the task is written. The screen then
					 // closes itself, so it does not stay open waiting for the upload.
					 Intent intent =new Intent(ReleaseActivity.this,ReleaseProductService.class);
					 startService(intent);					
					 HProgress.dismiss();
					 finish();
				}
			}.start();
		} 
	}
	
	/**
	 * 检验输入内容
	 * @return
	 */
	private boolean checkInputText()
	{
		// Checks run in order and stop at the first failure, so at most one toast is shown. Only
		// full success records the barcode through updateReleaseLog.
		boolean result = true;
		String title=et_title.getText().toString().trim();
		String barcode=et_barcode.getText().toString().trim();	
		String bigTypeName=tv_bigType.getText().toString();
		String smallTypeName=tv_smallType.getText().toString().trim();
		String jadeCode=et_certificateNumber.getText().toString().trim();
		String elseParams=et_des.getText().toString().trim();
		String price=et_price.getText().toString().trim();
		if(title.length()==0)
		{
			result = false;
			HToast.showShortText(ReleaseActivity.this, "请输入标题！");
		}else if(title.length()>30)
		{
			result = false;
			HToast.showShortText(ReleaseActivity.this, "标题不能超过30个汉字！");
		}else if(barcode.length()==0||barcode.length()>12)
		{
			result = false;
			HToast.showShortText(ReleaseActivity.this, "请输入有效的编号！");
		}else if(jadeCode.length()!=0&&jadeCode.length()>15)
		{
			result = false;
			HToast.showShortText(ReleaseActivity.this, "证书号不能超过15个字符！");
		}else if(elseParams.length()!=0&&elseParams.length()>150)
		{
			result = false;
			HToast.showShortText(ReleaseActivity.this, "其他参数不能超过150个字符！");
		}else if(id<=0&&dbData.releaseBarCodeExist(barcode))
		{
			result = false;
			HToast.showShortText(ReleaseActivity.this, "商品编号已存在，请重新输入！");
		}
		else if(bigTypeName.length()==0||smallTypeName.length()==0)
		{
			result = false;
			HToast.showShortText(ReleaseActivity.this, "请选择分类！");
		}else if(price.length()>18||(price.length()>0&&".".equalsIgnoreCase(price.substring(0,1))))
		{
			result = false;
			HToast.showShortText(ReleaseActivity.this, "请输入有效的价格！");
		}else if(price.length()>0&&Double.valueOf(price)>1000000000L)
		{
			result = false;
			HToast.showShortText(ReleaseActivity.this, "价格不能超过10亿！");
		}else if(this.images.size()<=1){
			result=false;
			HToast.showShortText(this, "请选择图片！");
		}else
		{
			dbData.updateReleaseLog(barcode);
		}
		return result;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_release:
			//发布商品按钮
			this.release();
			break;
		case R.id.btn_release_back:
		   finish();
		   break;
		case R.id.rt_big_type:
			//选择大类
			this.bigDialogSelect();
			break;
		case R.id.rt_small_type:
			//选择小类
			this.smallDialogSelect();
			break;
		case R.id.ib_code_add:
			//扫描二维码
			Intent openCameraIntent = new Intent(this,ScanCodeCaptureActivity.class);
			startActivityForResult(openCameraIntent, TO_BARCODE);
			break;
		case R.id.ib_camera:
		case R.id.tv_camera:
			//跳转
			Intent intent=new Intent(this,DisplayActivity.class);
			// Falls back to this fixed number when the stored user has no mobile number. The
			// template is then filled by HAndroid.getReplaceUrl with the mobile, device IMEI and
			// push channel.
			String mobile = "13800000000";
			UserEntity user = UserSP.getUserInfo(this);
			if(!TextUtils.isEmpty(user.getUserMobile()))
			{
				mobile = user.getUserMobile();
			}
			String wxId = HAndroid.getDeviceImei(this);;
			String channel = JPushUtils.getCHANNEL(this);
			String url="http://$m$.shop.example/m/xy_detail.aspx?id=2093&wx=$wx$&cid=$cid$";
			url = HAndroid.getReplaceUrl(url, mobile, wxId, channel);
			intent.putExtra("url", url);
			startActivity(intent);
			HLog.d("ReleaseActivity", url);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{ 
       // Cancelled or failed results are ignored for all three request codes; the base class is
       // always called afterwards.
       if(resultCode == RESULT_OK)
       {
    	   if(requestCode == TO_EDIT_IMG){
    		   // The editor's list replaces the current one and is expected without the marker, so
    		   // the marker is re-added when fewer than six images remain.
    		   images=data.getStringArrayListExtra("images");
    		   if (images.size() >= 0&&images.size()<this.maxImageNumber) {
					images.add("add");
				}
    		   gridviewAdapter = new ReleaseImageAdapter(this,images);
    		   gv_images.setAdapter(gridviewAdapter);
    	   }
    	   else if(requestCode == TO_SELECT_PHOTO)
    	   {
    		   String[] selectImg= data.getStringArrayExtra("images");
    		   if (selectImg != null && selectImg.length > 0)
    		   {
    			   // Drops the trailing "add" marker before appending; the picker opens only from
    			   // the add tile, so the last entry is that marker. For example, two images plus
    			   // the marker with three picked gives five images plus a new marker.
    			   images.remove(images.size()-1);
    			   int count=selectImg.length;
    			   for (int i = 0; i < count; i++) {
	    				images.add(selectImg[i]);
				   }
    			   
    			   if(images.size()<this.maxImageNumber)
   					//加号
    				   images.add("add");
    			   gridviewAdapter = new ReleaseImageAdapter(this,images);
    			   this.gv_images.setAdapter(gridviewAdapter);
    		   }
    	   }
    	   else if(requestCode == TO_BARCODE){
    		   String scanResult = data.getExtras().getString("result");
    		   // Setting the text fires the barcode TextWatcher, which runs textCountSet.
    		   this.et_barcode.setText(scanResult);
    	   }
       }
       super.onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * 选择大类下拉列表
	 */
	private void bigDialogSelect() 
	{
		// The dialog always opens with the first entry checked, not the current choice. It lists
		// bigtypeArray, which is filled from the local database in setinit or by NetThread.
		new AlertDialog.Builder(this)
				.setTitle("选择大类")
				.setSingleChoiceItems(bigtypeArray, 0, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{

							dialog.cancel();
							tv_bigType.setText(bigtypeArray[which]);		
							bigTypePosistion=which;
							smallTypePosistion=0;
							// Picking a big type reloads its small types and resets the small type
							// to the first one.
							smallTypeList=dbData.getSmallTypeByBigType(bigTypeList.get(bigTypePosistion).getId());
							// When the chosen big type has no small types, smallTypeArray becomes
							// null, the small-type dialog stops opening, and release sends small
							// type id 0.
							if(smallTypeList!=null&&smallTypeList.size()>0){
								smallTypeArray=new String[smallTypeList.size()];
								for(int i=0;i<smallTypeArray.length;i++){
									smallTypeArray[i]=smallTypeList.get(i).getName();
								}
								tv_smallType.setText(smallTypeArray[0]);
							} else{
								smallTypeArray=null;
								tv_smallType.setText("其它");
							}
							
						}
		}).show();
	}
	/**
	 * 选择小类下拉列表
	 */
	private void smallDialogSelect()
	{
		 // Does nothing until a big type with at least one small type has been chosen in this
		 // screen.
		 if(smallTypeArray!=null&&smallTypeArray.length>0){
			 new AlertDialog.Builder(this).setTitle("选择小类")
		      .setSingleChoiceItems(smallTypeArray, 0,  
		               new DialogInterface.OnClickListener() {  
		                   public void onClick(DialogInterface dialog, int which) {  
		                       dialog.cancel();  
		                       tv_smallType.setText(smallTypeArray[which]);
		                       smallTypePosistion=which;
		                   }
		               }  
		      ).show(); 
		 }
	}
	
	/**
	 * 初始化Handler
	 */
	private void initHandler(){
		// Maps three message ids to a toast built from arg1, showing the progress dialog, or
		// dismissing it; any other id is ignored.
		mhandler=new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case R.id.ui_show_text:
						HToast.showShortText(ReleaseActivity.this, msg.arg1);
						break;
					case R.id.ui_show_dialog:
						HProgress.show(ReleaseActivity.this, "提交数据中...");
					break;
					case R.id.ui_dismiss_dialog:
						HProgress.dismiss();
					break;
	
					default:
					break;
				}
			}
		};
	}
    
	/**
	 * 检测网络条码是否可用
	 */
	private class BarcodeThread extends NetAsyncTask {
		private ResultsParser.Results result;
		/**
		 * @param uiHandler
		 *            主线程的Handler
		 */
		public BarcodeThread(Handler uiHandler,int dialog) {
			// The dialog id passed here is always 0 from the focus listener.
			super(uiHandler);
			this.setDialogId(dialog);
		}

		@Override
		protected String handleNetworkProcess(String... params) throws Exception
		{

			List<String[]> valuePairs = new RequestParams(ReleaseActivity.this).postAvailableBarcode(params[0]);
			result = (ResultsParser.Results) httptask.getRequestbyPOST(FunctionOfUrl.Function.AVAILABLE_BARCODE, valuePairs);
			// Returns "0" when the server sent a parsed result and "1" otherwise; handleResult
			// reads the result field itself rather than this string.
			return result != null ? "0" : "1";
		}
		@Override
		protected void handlePreExecute() {
			
		}

		@Override
		protected void handleResult() 
		{
			// No response or an unsuccessful one shows nothing. Otherwise the string "true" means
			// the barcode is free, and any other value means it is taken.
			if (result == null || !result.isSuccess())
			{
				
			}
			else
			{
				if(result.getResult().equals("true"))
				{
					HToast.showShortText(ReleaseActivity.this, "商品编号可用");
				}
				else
				{
					HToast.showShortText(ReleaseActivity.this, "商品编号已存在");
				}
			}
		}
	}
	
	/**
	 * 获得服务器分类信息的线程
	 */
	private class NetThread extends NetAsyncTask {
		
		String resultJson = null;
		/**
		 * @param uiHandler
		 *            主线程的Handler
		 */
		public NetThread(Handler uiHandler) {
			super(uiHandler);
		}

		@Override
		protected String handleNetworkProcess(String... params) throws Exception
		{
			// Posts the category request and hands the raw JSON to InitDataService.saveData, which
			// stores it for dbData to read. Any exception is only printed, which may leave
			// resultJson null.
			Map<String, String> valuePairs = new RequestParams(ReleaseActivity.this).getPTypeData();
			try 
			{
			    resultJson = new HHttp().doPost("http://178.shop.example/m/API/Default.aspx",valuePairs);
				new InitDataService().saveData(resultJson);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultJson;
		}

		@Override
		protected void handlePreExecute() {
			
		}

		@Override
		protected void handleResult() 
		{
			// With no response the category lists stay as they were. Otherwise they are reread
			// from the local database rather than parsed from resultJson.
			if (resultJson != null) 
			{
				bigTypeList=dbData.getAllBigType();
				if(bigTypeList!=null&&bigTypeList.size()>0){
					bigtypeArray=new String[bigTypeList.size()];
					for(int i=0;i<bigtypeArray.length;i++){
						bigtypeArray[i]=bigTypeList.get(i).getName();
					}
				}
			}
		}
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// Analytics and push hooks are paired: each one started here has a matching pause call in
		// onPause.
		MobclickAgent.onResume(this);
		HAndroid.onJPushResume(this);
	}
	@Override
	public void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(this);
		HAndroid.onJPushPause(this);
	}
}
