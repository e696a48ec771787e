/*
 * Reads the product category tree from JadeCategory, plus an attribute list from JadeAttribute,
 * and edits category rows by id. Rows with ParentId = 0 are top-level types, and other rows hang
 * under them by ParentId. It also keeps per-user release records in releaseProduct, keyed by the
 * user's uid and a barcode. The user is read once in the constructor, so every release query from
 * one instance uses that same uid. All SQL goes through the shared DBHelper instance.
 */
package com.belrotor.fcwy.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.BigType;
import com.belrotor.fcwy.entity.SmallType;
import com.belrotor.fcwy.entity.UserEntity;
import com.belrotor.fcwy.util.HLog;

import java.util.ArrayList;
import java.util.List;

public class DBData {

	/**
	 * Fetched once in the constructor; its uid scopes every releaseProduct query, insert and
	 * delete below.
	 */
	private UserEntity user;
	private DBHelper dbHelper;
	
	public DBData(Context context){
		dbHelper=DBHelper.getInstance(context);
		user=UserSP.getUserInfo(context);
	}
	//取分类商品数据
	public List<BigType> getType(){
		
		//sql
		String sql="select id,CategoryName ,OrderNum from JadeCategory where IsDeleted = 0 AND ParentId = 0 AND id > 8 AND id != 95 AND  id != 86  ORDER BY id";//按id排列的功能
		//执行SQL
		Cursor cursor = dbHelper.rawQuery(sql, null);
		
		//取大类型数据
		List<BigType> bigtypes = new ArrayList<BigType>();
		BigType bigtype;
		// First pass fills only the top-level rows; column indexes follow the select order id,
		// CategoryName, OrderNum.
		while (cursor.moveToNext()) {
			bigtype = new BigType();
			bigtype.setId(cursor.getInt(0));
			bigtype.setName(cursor.getString(1));
			bigtype.setOderById(cursor.getInt(2));
			bigtypes.add(bigtype);
		}
		cursor.close();
		
		//取小类型数据
		for(int idx=0;idx<bigtypes.size();idx++){
			// One extra query runs per top-level type, so five top-level rows mean six queries in
			// all. The parent id is an int, so concatenating it keeps the SQL well formed.
			// Children here are ordered by id, not by OrderNum.
			sql = "select id,CategoryName from JadeCategory where IsDeleted = 0 AND "
					+ " ParentId = " + bigtypes.get(idx).getId() + " ORDER BY id";//按id排列的功能
			//执行SQL
			cursor = dbHelper.rawQuery(sql, null);
			
			//通过大类型获取小类型
			List<SmallType> smallTypes = new ArrayList<SmallType>();
			SmallType smallType;
			while (cursor.moveToNext()) {
				smallType = new SmallType();
				smallType.setId(cursor.getInt(0));
				smallType.setName(cursor.getString(1));
				smallTypes.add(smallType);
			}
			cursor.close();
			// Each big type gets its own list, which is empty rather than null when it has no live
			// children.
			bigtypes.get(idx).setSamlltype(smallTypes);
		}
		
		return bigtypes;
	}
	
	//取大类型数据
	public  List<BigType> getBigType(){
		//SQL
		String sql="select id,CategoryName from JadeCategory where IsDeleted = 0 AND ParentId = 0 AND id > 8 AND id != 95 AND  id != 86 ORDER BY id";//按id排列的功能
		
		//执行SQL
		Cursor cursor = dbHelper.rawQuery(sql, null);
		
		// Same filter as getType, but OrderNum is not selected, so oderById keeps BigType's
		// default and no children are loaded.
		List<BigType> bigtypes = new ArrayList<BigType>();
		BigType bigtype;
		while (cursor.moveToNext()) {
			bigtype = new BigType();
			bigtype.setId(cursor.getInt(0));
			bigtype.setName(cursor.getString(1));
			bigtypes.add(bigtype);
		}
		cursor.close();
		
		return bigtypes;
	}
	/**
	 * 取所有 Fid 不为 0 的大类型数据
	 */
	public  List<BigType> getAllBigType(){
		//SQL
		String sql="select id,OrderNum,CategoryName from JadeCategory where IsDeleted = 0 AND ParentId = 0 AND Fid !=0 ORDER BY id";//按id排列的功能
		
		//执行SQL
		Cursor cursor = dbHelper.rawQuery(sql, null);
		
		HLog.d("getAllBigType",cursor.getCount()+" size");
		List<BigType> bigtypes = new ArrayList<BigType>();
		BigType bigtype;
		// Here the id exclusions of getType do not apply; the extra filter is Fid != 0, and the
		// column order differs (OrderNum is index 1, the name index 2).
		while (cursor.moveToNext()) {
			bigtype = new BigType();
			bigtype.setId(cursor.getInt(0));
			bigtype.setOderById(cursor.getInt(1));
			bigtype.setName(cursor.getString(2));
			bigtypes.add(bigtype);
		}
		cursor.close();
		
		return bigtypes;
	}
	
	//取绑定分类数据
	public  List<BigType> getBigTypeData(int cType){
		//SQL
		String sql="select id,OrderNum,CategoryName from JadeCategory where IsDeleted = 0 AND ParentId = 0 AND Fid = ? ORDER BY orderNum desc";
		//执行SQL
		Cursor cursor = dbHelper.rawQuery(sql, new String[]{String.valueOf(cType)});
		// Only top-level rows bound to cType through Fid are read, highest OrderNum first; cType
		// is passed as a bound argument.
		List<BigType> bigtypes = new ArrayList<BigType>();
		BigType bigtype;
		while (cursor.moveToNext()) {
			bigtype = new BigType();
			bigtype.setId(cursor.getInt(0));
			bigtype.setOderById(cursor.getInt(1));
			bigtype.setName(cursor.getString(2));
			bigtypes.add(bigtype);
		}
		cursor.close();
		return bigtypes;
	}
	
	//取小类型数据
	public  List<SmallType> getSmallTypeDate(int bigTypeId){
		//通过大类型获取小类型
		List<SmallType> smallTypes = new ArrayList<SmallType>();
		SmallType smallType;
		//SQL
		String sql="select id,CategoryName from JadeCategory where IsDeleted = 0 AND ParentId = ? ORDER BY orderNum desc";
		//执行SQL
		Cursor cursor = dbHelper.rawQuery(sql, new String[]{String.valueOf(bigTypeId)});
		// Children come back highest OrderNum first, whereas getType orders the same children by
		// id.
		while (cursor.moveToNext()) {
			smallType = new SmallType();
			smallType.setId(cursor.getInt(0));
			smallType.setName(cursor.getString(1));
			smallTypes.add(smallType);
		}
		cursor.close();
		return smallTypes;
	}
	
	//取 TypeId 为 10 的属性数据
	public  List<SmallType> getSmallBangleStore(){
		// Attribute rows are reused as SmallType objects: Id becomes the id and AttributeName the
		// name.
		List<SmallType> smallTypes = new ArrayList<SmallType>();
		SmallType smallType;
		//SQL
		String sql="select Id,AttributeName from JadeAttribute where IsDeleted = 0 AND TypeId = 10 ORDER BY OrderNum desc";
		//执行SQL
		Cursor cursor = dbHelper.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			smallType = new SmallType();
			smallType.setId(cursor.getInt(0));
			smallType.setName(cursor.getString(1));
			smallTypes.add(smallType);
		}
		cursor.close();
		return smallTypes;
	}
	
	//排序数据
	public List<BigType> getOrder(List list,int id){
		// The raw list is cast without a check, so its items must be BigType or get(i) fails; the
		// same list object is returned.
		List<BigType> bigtypes = list;
		
		for (int i = 0; i < list.size(); i++) {
				List<Integer> OrderNum = new ArrayList<Integer>();
				int ordernum = bigtypes.get(i).getOderById();//原有的排序号
				OrderNum.add(bigtypes.get(i).getOderById());
				List<String> sql = new ArrayList<String>();
				
				String OrderBy="select * from JadeCategory  order by id ";
				sql.add(OrderBy);
				
				if (bigtypes.get(i).getId() == id) {
					ContentValues values = new ContentValues();
					values.put("OrderNum", ordernum);
					dbHelper.update("JadeCategory", values, "OrderNum = ?", new String[]{String.valueOf(ordernum)});
				}
				else{
					id=bigtypes.get(0).getOderById();
					dbHelper.rawQuery(OrderBy, null).close();
				}
		}
			return list;
		}
	
	//取小类型分类
	public List<SmallType> getSmallTypeByBigType(int bigTypeId) {
		List<SmallType> smallTypes = new ArrayList<SmallType>();
		SmallType smallType;
		
		// Same parent lookup as getSmallTypeDate, but limited to Fid != 0 and ordered by id.
		String smallSql = "select id,CategoryName from JadeCategory where IsDeleted = 0 AND ParentId = ? AND Fid != 0 ORDER BY id";
		Cursor smallCursor = dbHelper.rawQuery(smallSql, new String[]{String.valueOf(bigTypeId)});
		while(smallCursor.moveToNext()) {
			smallType = new SmallType();
			smallType.setId(smallCursor.getInt(0));
			smallType.setName(smallCursor.getString(1));
			smallTypes.add(smallType);
		}
		smallCursor.close();
		return smallTypes;
	}
	
	public void addProductType(int parentId,int id,String name) {
		// The caller supplies the id. Columns not written here, such as IsDeleted, Fid and
		// OrderNum, take whatever the table gives them. The readers above only return the row when
		// IsDeleted ends up 0.
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("CategoryName", name);
		values.put("ParentId", parentId);
		dbHelper.insert("JadeCategory", values);
	}
	
	public void deletleProductType(int id, String name) {
		ContentValues value = new ContentValues();
		value.put("id", id);
		value.put("CategoryName", name);
		// Hard delete by id alone; rows whose ParentId points at this id are left in place.
		dbHelper.delete("JadeCategory", " id = ?", new String[] { String
                .valueOf(id) });
	}
	
	public void updateProductTypeName(int id, String name) {
		ContentValues values = new ContentValues();
		values.put("CategoryName", name);
		// Renames in place; nothing changes when no row has this id.
		dbHelper.update("JadeCategory", values, " id = ?",
				new String[] { String.valueOf(id) });
	}
	//取排序号数据
	public List<BigType> getOrderId(int orderId){
		List<BigType> Order = new ArrayList<BigType>();
		BigType type;
		String sql = "select * from JadeCategory where OrderNum=?";
		Cursor orderCursor = dbHelper.rawQuery(sql,new String[]{String.valueOf(orderId)});
		while (orderCursor.moveToNext()) {
			type = new BigType();
			// Only OrderNum is copied, so the list size tells how many categories share orderId;
			// id and name stay unset.
			int OrderId = orderCursor.getInt(orderCursor.getColumnIndex("OrderNum"));
			System.out.println("获取的到的OrderId--->"+OrderId);
			type.setOderById(OrderId);
			Order.add(type);
		}
		orderCursor.close();
		return Order;
	}
	
	/**
	 * 添加上架记录
	 * @param barCode
	 */
	public void updateReleaseLog(String barCode){
		
		//判断是否存在上架记录
		int count = 0;
		// This count runs before any insert, so calling this method again for the same uid and
		// barcode adds no second row.
		String sql = "SELECT COUNT(*) FROM releaseProduct WHERE uid = ? AND barCode=?";
		Cursor cursor = dbHelper.rawQuery(sql, new String[]{String.valueOf(user.getuId()),barCode});
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		
		// A count of 0, or no result row at all, means there is no record yet, so one is added.
		if (count <= 0) {
			//添加上架记录
			ContentValues values = new ContentValues();
			values.put("uid", user.getuId());
			values.put("barCode", barCode);
			dbHelper.insert("releaseProduct", values);
		}
	}
	/**
	 * 删除上架记录
	 * @param barcode
	 */
	public void deleteReleaseLog(String barcode){
		String sql = "DELETE FROM releaseProduct WHERE uid = ? AND barcode = ? ";
		// Removes every matching row for this user in one call; it does nothing when none exist.
		dbHelper.execSQL(sql, new String[]{String.valueOf(user.getuId()),barcode});
	}
	/**
	 * 判断是否存在上架记录
	 * @param barcode
	 * @return
	 */
	public boolean releaseBarCodeExist(String barcode){
		//判断是否存在上架记录
		int count = 0;
		String sql = "SELECT COUNT(*) FROM releaseProduct WHERE uid = ? AND barCode=?";
		Cursor cursor = dbHelper.rawQuery(sql, new String[]{String.valueOf(user.getuId()),barcode});
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		
		// Any count of one or more reports true.
		if (count <= 0) {
			return false;
		}
		return true;
	}
}
