package com.belrotor.fcwy.util.jpush;

import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.HHttp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: PushMsgUtil
 * @Description: 商家向本渠道的用户推送消息（服务器转发推送）
 */
public class PushMsgUtil {

	/**
	 * 提交推送消息（同步请求，在后台线程调用）
	 * 
	 * @param title 标题
	 * @param content 内容
	 * @param channel 渠道号（商家ID）
	 * @return 服务器返回的JSON，errcode 为0表示成功；请求失败时为null
	 */
	public static String pushMsg(String title, String content, String channel) throws IOException {
		// 参数同 RequestParams.getWebSendParams
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "AddMsg");
		params.put("cid", channel);
		params.put("title", title);
		params.put("msg", content);
		// Blocks until the server answers, so it must not run on the main thread. The params map
		// to the form fields the server expects.
		return new HHttp().doPost(FunctionOfUrl.getURL(FunctionOfUrl.Function.PUSH_MSG), params);
	}
}
