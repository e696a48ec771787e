/*
 * Holds the server addresses the app calls and two static lookups over them. getURL turns a
 * Function value into its address string, and getClass turns a FunctionClass value into an
 * activity class to open. Every field is a static final String, and several are built by joining a
 * shared root with a path, so nothing here changes at run time. Many Function values share one
 * address, so the address alone does not tell those requests apart.
 */
package com.belrotor.fcwy.net;

import com.belrotor.fcwy.activity.BigSaleActivity;
import com.belrotor.fcwy.activity.BindCardActivity;
import com.belrotor.fcwy.activity.MyCommission;
import com.belrotor.fcwy.activity.MyCommissionTiXian;
import com.belrotor.fcwy.activity.MyData;
import com.belrotor.fcwy.activity.MyDataAddressInfo;
import com.belrotor.fcwy.activity.MyDataShopInfo;
import com.belrotor.fcwy.activity.MyFans;
import com.belrotor.fcwy.activity.MyOrder;
import com.belrotor.fcwy.activity.MySaleWebview;
import com.belrotor.fcwy.activity.MySpread;
import com.belrotor.fcwy.activity.MySubsidy;
import com.belrotor.fcwy.activity.MyTerminalShop;
import com.belrotor.fcwy.activity.MyTixianLog;
import com.belrotor.fcwy.activity.MyVMerchant;
import com.belrotor.fcwy.activity.PersonalCenter;

/**
 * 存储设置需要网络请求的事件 (入口参数为Enum类型)，便于修改网址时统一修改
 */
public class FunctionOfUrl {
	
	//登录接口根地址
	public static final String GET_LOGIN = "http://uapi.portal-a.example/api/";
	//登录
	public static final String GET_LOGIN_URL = GET_LOGIN	+"User/Login?";
	
	//登录-发短信验证码
	public static final String GET_LOGIN_SENDSMS = GET_LOGIN+"SendSms/SendSms?";
	//登录-提交短信验证码
	public static final String GET_LOGIN_CHECKCODE = GET_LOGIN+"SendSms/CheckCaodeOrMobile?";
	//登录-注册
	public static final String GET_LOGIN_FINISH = GET_LOGIN+"User/Register_App?";
	//刷新accesstoken
	public static final String GET_REFRESH_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/refresh_token";
	//获取access_token
	public static final String GET_WX_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
	//使用access_token获取用户信息
	public static final String GET_USERINFO_URL = "https://api.weixin.qq.com/sns/userinfo";
	

	
	//得到首页广告
	public static final String GET_ADVERT = "http://qgqx.api.portal-a.example/qgqx/default.aspx?action=qdtp&from=android";
	
	//商品分类
	public static final String GET_TYPE_URL = FunctionOfUrl.GET_BASE_URL +"?action=get-product-category";
	
	//发布商品
	public static final String SEND_PRODUCT_URL = FunctionOfUrl.GET_BASE_URL + "?action=upload-product";

	//获取支付宝签名
	public static final String GET_ALISIGN = "http://qgqx.api.portal-a.example/qgqx/alipay.aspx?";
	
	
	
	
	/**
	 * Same host as GET_BASE_URL, GET_ADVERT and GET_ALISIGN, but none of those is built from this
	 * constant, so changing it alone does not move them.
	 */
	public static final String BASE_URL = "http://qgqx.api.portal-a.example/";
	
	//通用接口地址
	public static final String GET_BASE_URL = "http://qgqx.api.portal-a.example/qgqx/Default.aspx";
	/**
	 * getURL returns this root for Function.WECHAT.
	 */
	public static final String ZSB_BASE_URL = "http://zsb.portal-a.example/api/";
	
	
	//通知相关//
	public static final String GET_NOTIFY_INFO_REFRESH = "http://push.app.portal-a.example/index.aspx?act=101";
	/**
	 * Same string as GET_NOTIFY_INFO_REFRESH, so NOTIFY_INFO and NOTIFY_INFO_ISFRESH reach the
	 * same address in getURL.
	 */
	public static final String GET_NOTIFY_INFO = "http://push.app.portal-a.example/index.aspx?act=101";
	
	
	//新闻资讯
	public static final String NEWS_BASE = "http://phone.portal-b.example/news/default.aspx";
	
    //下载应用
	public static final String DOWN_APP_URL = "http://u.portal-a.example/download/?oauth=1&cid=";
	//休闲中心
	public static final String GAME_CENTER_URL = "http://game.portal-a.example/api/";
	//美容打印 扫码上传
	public static final String PRINT_PHOTO_ACTION_URL = "http://wxs.portal-a.example/action.aspx";
	//提供图片
	public static final String LAUGH_PHOTO_URL = "http://137.portal-a.example/AppInterface/Default.aspx";
	
	//获取最新资讯
	public static final String LAUGH_PHOTO_ID_URL = "http://137.portal-a.example/AppInterface/GetZiXunInfo.aspx";
	
	//信息中心
	public static final String HOME_DATA_URL = "http://portal-a.example/m/phone/api/";
	
	/**
	 * 时间确认
	 */
	private static final String NOW_TIME="http://time.portal-b.example/app/NowT.ashx";
	
	
	
	
	/**
	 * 基本接口
	 */
	/** 接口请求逻辑 */
	public static final String	BASEIPADDRESS	= "http://phone.portal-b.example/app/appinterface.ashx";
	//商城
	public static final String DRESS_URL = "http://137.portal-a.example/AppInterface/Default.aspx";
	
	/**
	 * Keys for getURL. A new value also needs a case there, or getURL returns the empty string for
	 * it.
	 */
	public static enum Function {
		/** 注册用户 */
		REGISTER,
		/** 商品分类选择提交 */
		PRODUCT_TYPE_SUBMIT,
		/** 升级 */
		APP_UPDATE,
		/** 新增商品 */
		ADD_PRODUCT,
		/** 删除商品 */
		DELETE_PRODUCT,
		/** 商品查询 */
		PERSON_ZONE_PRODUCT,
		/** 商品统计接口 */
		PRODUCT_STATEMENT,
		/** 系统信息列表获取 */
		SYSTEM_INFO_GET_LIST,
		/** 系统信息详情获取 */
		SYSTEM_INFO_GET_DETAIL,
		/** 可用的二维码 */
		AVAILABLE_BARCODE,
		/** 发放摇奖码 */
		SHAKE_ENCOURAGE,
		/** 发放摇奖码列表 */
		SHAKE_LIST_ENCOURAGE,
		/** 摇奖入口 */
		SHAKE_PROJECT,
			//美容打印系统
		/**登陆认证 */
		WEB_LOGIN,
		/** 获取菜单列表 */
		GET_MENU,
		/** 获取所有分类 */
		GET_ALLCATEORY,
		/** 推送文章 */
		PUSH_MSG,
		/** 删除打印 */
		DEL_MSG,
		
		/** 获取书籍列表 */
		GET_BOOK,
		/** 统计APP使用数量 */
		APP_COUNT,
		/** 获取上传的图片 */
		PRINT_PHOTO,
		/** 图片接口 */
		LAUGH_PHOTO,
		/** 资讯接口 */
		LAUGH_PHOTO_ID,
		/** 休闲中心 */
		GAME_CENTER,
		/** 信息中心 */
		HOME_DATA,
		/** 微信相关 */
		WECHAT,
		/** 得到微信AuthToken */
		GET_WX_TOKEN,
		/** 刷新微信AuthToken */
		GET_REFRESH_TOKEN,
		/** 使用微信AuthToken获取UserInfo */
		GET_USERINFO,
		/** 登录方法 */
		GET_LOGIN,
		/** 发起支付 */
		SEND_PAY,
		/** 推送在线在离线消息 */
		NOTIFY_INFO,
		/** 推送在线离线消息 */
		NOTIFY_INFO_ISFRESH,
		/**常用手环*/
		COMMON_SET,
		/**黄金手环*/
		GOLD_SET,
		/**Size*/
		BRACELET_SIZE,
		/**Info*/
		BRACELET_INFO,
		/**提交定制订单*/
		BRACELET_ORDER
	}
	
	/** 更新下载地址 */
	public static final String	APP_UPDATE	= "http://u.portal-a.example/version.ashx";
	
	
	/**
	 * 下载接口
	 */
	/** 书籍下载接口 */
	public static final String	BOOK_URL		= "http://dajia.portal-b.example/api/?type=100";
	
	/**
	 * APP打开关闭的统计接口
	 */
	public static final String	APP_COUNT_URL			= "http://admin.portal-b.example/company/census/api/";
	
	
	/**
	 * 美容打印系统
	 */
	public static final String	WEB_LOGIN_URL		= "http://178.portal-a.example/m/API/Default.aspx";
	
	/**
	 * Resolves the activity class by switching on type, with PersonalCenter as the fallback; a
	 * null type throws NullPointerException when the switch unboxes the enum.
	 */
	public static Class getClass(FunctionClass type){
		
		// This start value is what the default branch returns, so it must remain a valid activity.
		Class funClass=PersonalCenter.class;
		switch (type) {
		case PersonalCenter:
			funClass=PersonalCenter.class;
			break;
		case MyMoney:
			funClass=MyCommission.class;
			break;
		case MyPopular:
			funClass=MyFans.class;
			break;
		case MyInfo:
			funClass=MyData.class;
			break;
		case MyOrder:
			funClass=MyOrder.class;
			break;
		case MySell:
			funClass=MySaleWebview.class;
			break;
		case MySpeak:
			funClass=MySpread.class;
			break;
		case GetMoney:
			funClass=MyCommissionTiXian.class;
			break;
		case Record:
			funClass=MyTixianLog.class;
			break;
		case SubMoney:
			funClass=MySubsidy.class;
			break;
		case MoneyCard:
			funClass=BindCardActivity.class;
			break;
		case MyTerminalShop:
			funClass=MyTerminalShop.class;
			break;
		case MyVMerchant:
			funClass=MyVMerchant.class;
			break;
		case MyAddressList:
			funClass=MyDataAddressInfo.class;
			break;
		case VMerchantInfoSet:
			funClass=MyDataShopInfo.class;
			break;
		// UpdateNickName has no screen of its own and opens the same class as PersonalCenter.
		case UpdateNickName:
			funClass=PersonalCenter.class;
			break;
		case BigSale:
			funClass=BigSaleActivity.class;
			break;
		// Every current FunctionClass value has its own case, so this is reached only by a value
		// added later without one.
		default:
			break;
		}
		
		return funClass;
	}
	
	/**
	 * Keys for getClass. Each value listed here has a case in that switch.
	 */
	public enum FunctionClass{
		PersonalCenter,
		MyMoney,
		MyPopular,
		MyInfo,
		MyOrder,
		MySell,
		MySpeak,
		GetMoney,	
		Record,
		SubMoney,
		MoneyCard,
		MyTerminalShop,
		MyVMerchant,
		MyAddressList,
		VMerchantInfoSet,
		UpdateNickName,
		BigSale
	}
	
	/**
	 * 根据功能获取对应的服务端地址
	 */
	public static String getURL(Function func) {
		// Returned unchanged when no case matches.
		String url = "";
		// A null func throws NullPointerException here rather than returning the empty string.
		switch (func) {
			// These twelve values fall through to one shared address.
			case REGISTER://注册
			case PRODUCT_TYPE_SUBMIT:// 商品分类选择提交
			case ADD_PRODUCT:// 新增商品
			case DELETE_PRODUCT:// 删除商品
			case PERSON_ZONE_PRODUCT:// 商品查询
			case PRODUCT_STATEMENT:// 商品统计接口 
			case SYSTEM_INFO_GET_LIST:// 系统信息列表获取
			case SYSTEM_INFO_GET_DETAIL:// 系统信息详情获取
			case AVAILABLE_BARCODE:// 可用的二维码
			case SHAKE_ENCOURAGE:// 发放摇奖码 
			case SHAKE_LIST_ENCOURAGE:// 发放摇奖码列表
			case SHAKE_PROJECT:// 摇奖入口 
				url = BASEIPADDRESS;
				break;
			// The case label is the enum constant, while the right-hand APP_UPDATE resolves to the
			// String field of the same name, since enum constants are only in scope by simple name
			// inside case labels.
			case APP_UPDATE:// 升级
				url = APP_UPDATE;
				break;
			case GET_BOOK:// 下载书籍
				url = BOOK_URL;
				break;
			case APP_COUNT:// 软件打开关闭的次数统计
				url = APP_COUNT_URL;
				break;
			// These five values fall through to WEB_LOGIN_URL.
			case WEB_LOGIN:// 美容打印登录
			case GET_MENU:
			case GET_ALLCATEORY:
			case PUSH_MSG:
			case DEL_MSG:
				url = WEB_LOGIN_URL;
				break;	
			case LAUGH_PHOTO:
				url = LAUGH_PHOTO_URL;
				break;
			case LAUGH_PHOTO_ID:
				url = LAUGH_PHOTO_ID_URL;
				break;
			case PRINT_PHOTO:
				url = PRINT_PHOTO_ACTION_URL;
				break;
			case GAME_CENTER:
				url = GAME_CENTER_URL;
				break;
			case HOME_DATA:
				url = HOME_DATA_URL;
				break;
			// WECHAT goes to the app's own API root, while the three cases below go straight to
			// the public WeChat OAuth endpoints.
			case WECHAT:
				url = ZSB_BASE_URL;
				break;
			case GET_WX_TOKEN:
				url = GET_WX_TOKEN_URL;
				break;
			case GET_REFRESH_TOKEN:
				url = GET_REFRESH_TOKEN_URL;
				break;
			case GET_USERINFO:
				url = GET_USERINFO_URL;
				break;
			// Case GET_LOGIN is the enum value. It resolves to GET_BASE_URL, not to the String
			// field GET_LOGIN, so editing that field does not change this result.
			case GET_LOGIN:
			case SEND_PAY:
				url = GET_BASE_URL;
				break;
			// Both notification values resolve to the same string, because the two constants hold
			// equal text.
			case NOTIFY_INFO_ISFRESH:
				url = GET_NOTIFY_INFO_REFRESH;
				break;
			case NOTIFY_INFO:
				url = GET_NOTIFY_INFO;
				break;
			// These bracelet constants are declared below the method, which compiles because
			// static final fields are read here, not in an initializer that runs earlier.
			case COMMON_SET:
				url = GET_COMMON_SET;
				break;
			case GOLD_SET:
				url = GET_GOLD_SET;
				break;
			case BRACELET_INFO:
				url = GET_BRACELET_INFO;
				break;
			case BRACELET_SIZE:
				url = GET_BRACELET_SIZE;
				break;
			case BRACELET_ORDER:
				url = POST_BRACELET_ORDER;
				break;
			// Every current Function value has a case, so this branch is hit only by a value added
			// later without one, and the result is then the empty string.
			default:
				break;
		}
		// Callers get either a full address or the empty string, never null.
		return url;
	}
	
	//手环相关//
	public static final String BRACELET_BASE = "http://qgqx.api.portal-a.example/zzpro/index.aspx";
	/**
	 * Same page and action as the two below; the three differ only by the t parameter: absent
	 * here, 2 for GET_GOLD_SET, 0 for GET_BRACELET_SIZE.
	 */
	public static final String GET_COMMON_SET = "http://qgqx.api.portal-a.example/zzpro/index.aspx?action=get-pro-category";
	/**
	 * Differs from GET_COMMON_SET only by t=2.
	 */
	public static final String GET_GOLD_SET = "http://qgqx.api.portal-a.example/zzpro/index.aspx?action=get-pro-category&t=2";
	
	/**
	 * Differs from GET_COMMON_SET only by t=0.
	 */
	public static final String GET_BRACELET_SIZE = "http://qgqx.api.portal-a.example/zzpro/index.aspx?action=get-pro-category&t=0";
	
	/**
	 * Equal to BRACELET_BASE with no query string, so the caller must add any action and
	 * parameters itself.
	 */
	public static final String GET_BRACELET_INFO = "http://qgqx.api.portal-a.example/zzpro/index.aspx";
	
	
	/**
	 * Carries its action in the query, so the order data must go in the request itself.
	 */
	public static final String POST_BRACELET_ORDER = "http://qgqx.api.portal-a.example/zzpro/index.aspx?action=aorder";
	
	
	/**
	 * A template: the caller must replace the $m$, $wx$ and $cid$ markers before use, since
	 * neither lookup in this class fills them in.
	 */
	public static final String CAMERA_UP_TECH_URL = "http://$m$.portal-a.example/m/xy_detail.aspx?id=2093&wx=$wx$&cid=$cid$";

}
