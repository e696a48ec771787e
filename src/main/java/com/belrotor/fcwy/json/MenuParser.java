/*
 * Builds the side menu from a response whose "status" is "true" and whose "list" array holds the
 * menu items. createModel maps each element to a MenuEntity, and the list goes into a MenuResult.
 */
package com.belrotor.fcwy.json;

import com.belrotor.fcwy.entity.MenuEntity;
import com.belrotor.fcwy.util.HJson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取左侧菜单信息
 */
public class MenuParser extends BaseParser implements JsonHandler {

	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {
		MenuResult menuResult = new MenuResult();
		String status = HJson.optString(jsonObject, "status", null);
		
		if ("true".equalsIgnoreCase(status)) {
			//成功 
			//list
			JSONArray jArray = jsonObject.optJSONArray("list");
			
			// Success is flagged only for a non-empty list; otherwise listMenu stays null.
			if(jArray != null && jArray.length() > 0) {
				 List<MenuEntity> list = createModel(jArray);
				 menuResult.setSuccess(true);
                 menuResult.setListMenu(list);
			}
		} 
		return menuResult;
	}
	
	/**
	 * Each element is read inside its own try, so a bad element is printed and skipped while the
	 * rest are kept, and the returned list can be shorter than the array.
	 */
	public List<MenuEntity> createModel (JSONArray jArray) {
		List<MenuEntity> listMenu = new ArrayList<MenuEntity>();
		for (int i = 0; i < jArray.length(); i++) {
			try {
				JSONObject jsonObject = jArray.getJSONObject(i);
				MenuEntity menu = new MenuEntity();
	            menu.setID(jsonObject.optInt("ID")); 	//主键
	            menu.setCID(jsonObject.optInt("CID")); 	//父级ID
	            menu.setName(jsonObject.optString("Name")); //菜单标题
	            menu.setNode(jsonObject.optInt("Node")); 	//是否为最心节点（0不是、1是）
	            // URLDecoder turns %XX escapes back into characters and "+" into a space, e.g.
	            // "a%2Fb+c" becomes "a/b c". A failure here drops the whole item.
	            menu.setUrl(URLDecoder.decode(jsonObject.optString("Url"), "utf-8"));	//菜单链接
	            listMenu.add(menu);
			}catch (JSONException e) {
				e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
		}
		return listMenu;
	}
	
	public class MenuResult extends JsonResult {
        private List<MenuEntity> listMenu;

        public List<MenuEntity> getListMenu() {
            return listMenu;
        }

        public void setListMenu(List<MenuEntity> listMenu) {
            this.listMenu = listMenu;
        }

    }

}
