/*
 * Turns an HTTP response body into a typed JsonResult by picking a response parser from the
 * FunctionOfUrl.Function that made the request. parse builds one JSONObject from the body, except
 * for WEB_LOGIN, whose raw string goes to the string-based LoginWebParser. It then switches on the
 * function to a static helper. Each helper creates a fresh parser, calls its parse and casts to
 * that parser's result type, so no parser state is shared between calls. BRACELET_ORDER and
 * functions without a case yield null, and some helpers, such as forgetPwd and most ResultsParser
 * wrappers, have no case in the switch.
 */
package com.belrotor.fcwy.json;

import android.util.Log;

import com.belrotor.fcwy.entity.User;
import com.belrotor.fcwy.net.FunctionOfUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * 解析json数据字符串,根据http返回接口前的方法分派给json处理对象
	 * 
	 * @param response
	 *            http返回的结果字符串
	 * @return 解析返回的实体信息
	 * @throws JSONException
	 *             json解析异常
	 */
	public synchronized static JsonResult parse(String response,
			FunctionOfUrl.Function func) throws JSONException {
		// 接口未统一化，在此要分为两类
		JSONObject jsonObject = null;
		// result starts null and is returned unchanged for BRACELET_ORDER and for any function
		// with no case, so callers of parse must handle a null result.
		JsonResult result = null;
		// Both log lines build their message by string concatenation, so a null func or response
		// is logged as "null" instead of throwing.
		Log.i("fucc", func + "");
		Log.i("response", response + "");
		// web登录返回的不是JSON对象，不在此解析
		if (func != FunctionOfUrl.Function.WEB_LOGIN) {
			// For every other function the body must be JSON object text; anything else makes this
			// constructor throw JSONException out of parse before any sub-parser runs. WEB_LOGIN
			// skips it, leaving jsonObject null on that path.
			jsonObject = new JSONObject(response);
		}

		// Cases that fall through, LAUGH_PHOTO with LAUGH_PHOTO_ID and GET_WX_TOKEN with
		// GET_REFRESH_TOKEN, share one parser, so both functions of a pair must return the same
		// response layout.
		switch (func) {
		case APP_UPDATE:
			result = appUpdate(jsonObject);
			break;

		case SYSTEM_INFO_GET_LIST: // 获取系统消息列表
			result = getSystemInfoList(jsonObject);
			break;
		case SYSTEM_INFO_GET_DETAIL: // 获取系统消息详情
			result = getSystemInfoDetail(jsonObject);
			break;
		case AVAILABLE_BARCODE: // 判断条码是否可用
			result = postAvailableBarcode(jsonObject);
			break;
		case SHAKE_ENCOURAGE: // 间隔时间得到激励语言或任务
			result = getShakeEncourage(jsonObject);
			break;
		case SHAKE_LIST_ENCOURAGE: // 摇一摇获取激励语言或者任务接口数组返回
			result = getShakeListEncourage(jsonObject);
			break;
		case SHAKE_PROJECT: // 摇一摇根据任务ID得到中奖列表
			result = getShakeProject(jsonObject);
			break;
		case WEB_LOGIN: // web登录
			// This is the only case given the raw body string, because jsonObject is null here.
			result = loginWeb(response);
			break;
		case GET_MENU: // 获取左侧菜单
			result = getWebMenu(jsonObject);
			break;
		case PUSH_MSG: // WEB推送信息给录音笔
			result = sendWebMsg(jsonObject);
			break;
		case DEL_MSG: // WEB删除录音笔上信息
			result = delMsg(jsonObject);
			break;
		case GET_BOOK: // 获取养生图文
			result = getBook(jsonObject);
			break;
		case PRINT_PHOTO: // 照片打印
			result = PrintPhoto(jsonObject);
			break;
		case LAUGH_PHOTO:
		case LAUGH_PHOTO_ID: // 获取欢乐体验图文（AR,iBeacon）
			result = getLaughInfo(jsonObject);
			break;
		case GAME_CENTER: // 游戏中心
			result = getGameInfo(jsonObject);
			break;
		case HOME_DATA: // 通过上下水韵open获取open数据
			result = getHomeData(jsonObject);
			break;
		case WECHAT: // 获取展会内微信墙信息		
			result = getWechatInfo(jsonObject);
			break;
		case GET_WX_TOKEN:
		case GET_REFRESH_TOKEN: // 根据Code获取微信授权
			result = getWxToken(jsonObject);
			break;
		case GET_USERINFO: // 获取个人信息
			result = getUserInfo(jsonObject);
			break;
		case GET_LOGIN: // 普通APP登录 BLE登录
			result = getLogin(jsonObject);
			break;
		case SEND_PAY: // APP充值
			result = getSendPay(jsonObject);
			break;
		case  COMMON_SET:   // 获取APP通用设置	
			result= getcommonset(jsonObject);
			break;
		case    GOLD_SET:  //提现设置  
			result= getgoldset(jsonObject);
			break;
		case    BRACELET_SIZE:  //获取推荐手环尺寸  
			result= getBraceletsize(jsonObject);
			break;
		case    BRACELET_INFO:  //手环信息  
			result= getbraceletinfo(jsonObject);
			break;
		case    BRACELET_ORDER:  //手环下单，不解析   
			// The order response is left unparsed, so parse returns null for it, the same as the
			// default case.
			break;
			
		default:
			Log.i("fucc", func + "返回空");
			break;
		}
		return result;
	}
    /**
     * The cast assumes BraceletInfoParser.parse returns this subtype; any other JsonResult would
     * throw ClassCastException. The same pattern repeats in every typed helper below.
     */
    public static BraceletInfoParser.BraceletInfoRestlt getbraceletinfo(JSONObject jsonObject)  throws JSONException{
    	BraceletInfoParser parser = new BraceletInfoParser();
		return (BraceletInfoParser.BraceletInfoRestlt) parser.parse(jsonObject);
    }
    
  //提现设置
    public static CommonSetParser.CommonSetRestlt getgoldset(JSONObject jsonObject) throws JSONException{
    	// Withdrawal settings use the same CommonSetParser and result type as getcommonset, so
    	// both responses are read with one field layout.
    	CommonSetParser parser = new CommonSetParser();
		return (CommonSetParser.CommonSetRestlt) parser.parse(jsonObject);
    }
	//获取APP通用设置
	public static CommonSetParser.CommonSetRestlt getcommonset(JSONObject jsonObject) throws JSONException{
    	  CommonSetParser parser = new CommonSetParser();
  		return (CommonSetParser.CommonSetRestlt) parser.parse(jsonObject);
    }
	// 获取推荐手环尺寸
		public static BraceletSizeParser.BraceletSizeRestlt getBraceletsize(JSONObject jsonObject) throws JSONException{
	  	BraceletSizeParser parser = new BraceletSizeParser();
			return (BraceletSizeParser.BraceletSizeRestlt) parser.parse(jsonObject);
	}
   // 获取展会内微信对应专属墙
	public static WeChatParser.WeChatResult getWechatInfo(JSONObject jsonObject)
			throws JSONException {
		WeChatParser parser = new WeChatParser();
		return (WeChatParser.WeChatResult) parser.parse(jsonObject);
	}

	// 通过上下水韵open获取open数据
	public static HomeParser.HomeResult getHomeData(JSONObject jsonObject)
			throws JSONException {
		HomeParser lHandler = new HomeParser();
		return (HomeParser.HomeResult) lHandler.parse(jsonObject);
	}

	// 获取展会内游戏信息
	public static GameParser.GameResult getGameInfo(JSONObject jsonObject)
			throws JSONException {
		GameParser lHandler = new GameParser();
		return (GameParser.GameResult) lHandler.parse(jsonObject);
	}

	// 获取展会内欢乐图文信息
	public static LaughParser.LaughResult getLaughInfo(JSONObject jsonObject)
			throws JSONException {
		LaughParser lHandler = new LaughParser();
		return (LaughParser.LaughResult) lHandler.parse(jsonObject);
	}

	// 获取养生图文
	public static BookParser.BookResult getBook(JSONObject jsonObject)
			throws JSONException {
		BookParser bHandler = new BookParser();
		return (BookParser.BookResult) bHandler.parse(jsonObject);
	}

	// 删除信息
	public static JsonResult delMsg(JSONObject jsonObject) throws JSONException {
		DelMsgParser delHandler = new DelMsgParser();
		return delHandler.parse(jsonObject);
	}

	// 照片打印
	public static JsonResult PrintPhoto(JSONObject jsonObject)
			throws JSONException {
		PrintPhotoParser printHandler = new PrintPhotoParser();
		return printHandler.parse(jsonObject);
	}

	// 发送WEB消息
	public static JsonResult sendWebMsg(JSONObject jsonObject)
			throws JSONException {
		SendMsgParser sendHandler = new SendMsgParser();
		return sendHandler.parse(jsonObject);
	}

	// Web登录
	public static LoginWebParser.LoginWebResult loginWeb(String json)
			throws JSONException {
		// Takes the raw body because LoginWebParser implements JsonStrHandler, whose parse accepts
		// a String rather than a JSONObject.
		LoginWebParser loginHandler = new LoginWebParser();
		return (LoginWebParser.LoginWebResult) loginHandler.parse(json);
	}

	// 获取左侧菜单信息
	public static MenuParser.MenuResult getWebMenu(JSONObject jsonObject)
			throws JSONException {
		MenuParser menuHandler = new MenuParser();
		return (MenuParser.MenuResult) menuHandler.parse(jsonObject);
	}

	// APP更新
	public static AppUpdateParser.AppUpdateResult appUpdate(
			JSONObject jsonObject) throws JSONException {
		AppUpdateParser appUpdateParser = new AppUpdateParser();
		return (AppUpdateParser.AppUpdateResult) appUpdateParser
				.parse(jsonObject);
	}

	/**
	 * ResultsParser.parse already returns Results, so no cast is needed. postPasswordChange,
	 * postStoreBuy, postMarketState, postCreditAdd and postAccountState are identical wrappers,
	 * each with a new parser.
	 */
	public static ResultsParser.Results postPriceConfig(JSONObject jsonObject)
			throws JSONException {
		ResultsParser parser = new ResultsParser();
		return parser.parse(jsonObject);
	}

	public static ResultsParser.Results postPasswordChange(JSONObject jsonObject)
			throws JSONException {
		ResultsParser parser = new ResultsParser();
		return parser.parse(jsonObject);
	}

	public static ResultsParser.Results postStoreBuy(JSONObject jsonObject)
			throws JSONException {
		ResultsParser parser = new ResultsParser();
		return parser.parse(jsonObject);
	}

	public static ResultsParser.Results postMarketState(JSONObject jsonObject)
			throws JSONException {
		ResultsParser parser = new ResultsParser();
		return parser.parse(jsonObject);
	}

	// 间隔时间得到激励语或者任务
	public static ShakeParser.ShakeResult getShakeEncourage(
			JSONObject jsonObject) throws JSONException {
		ShakeParser parser = new ShakeParser();
		return (ShakeParser.ShakeResult) parser.parse(jsonObject);
	}

	// 摇一摇获取激励语言或者任务接口数组返回
	public static ShakeListParser.ShakeListResult getShakeListEncourage(
			JSONObject jsonObject) throws JSONException {
		ShakeListParser parser = new ShakeListParser();
		return (ShakeListParser.ShakeListResult) parser.parse(jsonObject);
	}

	// 摇一摇根据任务ID得到中奖列表
	public static ShakeProjectParser.ShakeProjectResult getShakeProject(
			JSONObject jsonObject) throws JSONException {
		ShakeProjectParser parser = new ShakeProjectParser();
		return (ShakeProjectParser.ShakeProjectResult) parser.parse(jsonObject);
	}

	public static ResultsParser.Results postCreditAdd(JSONObject jsonObject)
			throws JSONException {
		ResultsParser parser = new ResultsParser();
		return parser.parse(jsonObject);
	}

	// 忘记密码
	public static JsonResult forgetPwd(JSONObject jsonObject)
			throws JSONException {
		// Returns the generic JsonResult from PublicParser without narrowing it to a subtype.
		PublicParser parser = new PublicParser();
		return parser.parse(jsonObject);
	}

	public static SystemInfoParser.SystemInfoResult getSystemInfoList(
			JSONObject jsonObject) throws JSONException {
		SystemInfoParser parser = new SystemInfoParser();
		return (SystemInfoParser.SystemInfoResult) parser.parse(jsonObject);
	}
	
	public static SystemInfoDetailParser.SystemInfoDetailResult getSystemInfoDetail(
			JSONObject jsonObject) throws JSONException {
		SystemInfoDetailParser parser = new SystemInfoDetailParser();
		return (SystemInfoDetailParser.SystemInfoDetailResult) parser.parse(jsonObject);
	}

	/** 判断条码是否可用 */
	public static JsonResult postAvailableBarcode(JSONObject jsonObject)
			throws JSONException {
		// It is declared as JsonResult even though ResultsParser yields Results, so callers of
		// parse for AVAILABLE_BARCODE must cast to reach Results members.
		ResultsParser parser = new ResultsParser();
		return parser.parse(jsonObject);
	}

	/** 根据用户uid请求账户状态 */
	public static ResultsParser.Results postAccountState(JSONObject jsonObject)
			throws JSONException {
		ResultsParser parser = new ResultsParser();
		return parser.parse(jsonObject);
	}

	/** 根据code获取微信授权 */
	public static JsonResult getWxToken(JSONObject jsonObject)
			throws JSONException {
		// Both the code exchange and the refresh token responses arrive here, and the generic
		// result is returned without a cast.
		AuthWxParser handler = new AuthWxParser();
		return handler.parse(jsonObject);
	}

	/** 根据access_token获取微信用户信息 */
	public static User getUserInfo(JSONObject jsonObject) throws JSONException {
		UserInfoParser handler = new UserInfoParser();
		// parse stores this value in a JsonResult variable, so User is a JsonResult subtype, and
		// UserInfoParser must return a User for the cast to pass.
		return (User) handler.parse(jsonObject);
	}

	/** APP普通登录返回 */
	public static JsonResult getLogin(JSONObject jsonObject) throws JSONException {
		// Plain JsonResult; LoginParser fills its UID, openid, state code and company fields from
		// the nested result object.
		LoginParser handler = new LoginParser();
		return handler.parse(jsonObject);
	}
	/** APP购买 */
	public static JsonResult getSendPay(JSONObject jsonObject) throws JSONException {
		SendPayParser handler = new SendPayParser();
		return handler.parse(jsonObject);
	}
}
