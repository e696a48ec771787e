/*
 * Keeps the local product table for the user loaded at construction, with the state column
 * splitting it in two. State 0 rows are the user's own releases and edits waiting to be uploaded;
 * getReleaseTask reads them, and updateReleaseProduct flips one to 1 by its mid. State 1 rows are
 * sent or server-cached products, merged in by the two updateCacheProduct overloads and trimmed by
 * row count. Comment actions change productComment at once and also queue a productCommentTask
 * row.
 */
package com.belrotor.fcwy.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.ProductEntity;
import com.belrotor.fcwy.entity.UserEntity;
import com.belrotor.fcwy.util.HLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 商品DB类
 */
public class DBProduct {

    private static final String TAG = "DBProduct";
    private static String TABLE_NAME = "JadeCYQ";

    /**
     * This is copied from the stored user once, in the constructor, and this instance keeps it
     * even if the stored user changes later.
     */
    private int uid = 0;

    DBHelper dbHelper;

    private UserEntity user;

    /**
     * @param context
     */
    public DBProduct(Context context) {
        dbHelper = DBHelper.getInstance(context);
        // The user must be non-null here; its uid scopes most queries below, and productCommentAdd
        // also reads its name.
        user = UserSP.getUserInfo(context);
        this.uid = user.getuId();
    }

    /**
     * 加载发布商品信息
     * @return
     */
    public List<ProductEntity> getReleaseTask() {
        // Returns only pending (state 0) rows of the current uid, in no stated order. jadecyq and
        // JadeCYQ name the same table, because SQLite ignores case in identifiers.
        final String sql = "SELECT mid,jadeTitle,BigCategoryId,CategoryId,BarCode,JadeCode,DiscountPrice,yuyi,imgArray,memo1,id "
                + "FROM jadecyq "
                + "WHERE state = 0 AND uid =  ?";

        final String[] args = {String.valueOf(uid)};
        Cursor cursor = dbHelper.rawQuery(sql, args);
        List<ProductEntity> products = new ArrayList<ProductEntity>();
        while (cursor.moveToNext()) {
            ProductEntity temp = new ProductEntity();
            temp.setMid(cursor.getString(0));
            temp.setJadeTitle(cursor.getString(1));
            temp.setBigCategoryId(cursor.getInt(2));
            temp.setCategoryId(cursor.getInt(3));
            temp.setBarCode(cursor.getString(4));
            temp.setJadeCode(cursor.getString(5));
            temp.setDiscountPrice(cursor.getDouble(6));
            temp.setYuyi(cursor.getString(7));
            temp.setImgArray(cursor.getString(8));
            temp.setMemo1(cursor.getString(9));
            temp.setId(cursor.getInt(10));
            products.add(temp);
        }
        cursor.close();

        return products;
    }

    /**
     * 新加一个商品信息
     * @param mid
     * @param title
     * @param bigCategoryId
     * @param categoryId
     * @param barCode
     * @param jadeCode
     * @param price
     * @param yuyi
     * @param productImage
     */
    public void addReleaseProductTask(String mid, String title, int bigCategoryId, int categoryId, String barCode, String jadeCode, double price,
            String yuyi, String productImage, String userInfo, String typeAName, String typeBName) {

        // Writes a new pending row: state 0 and the current uid make it visible to getReleaseTask,
        // and the caller-supplied mid later picks this row out when it is marked sent or deleted.
        // Images go into imgArray here, while the edit path stores them in memo1.
        ContentValues values = new ContentValues();
        values.put("mid", mid);
        values.put("jadeTitle", title);
        values.put("BigCategoryId", bigCategoryId);
        values.put("CategoryId", categoryId);
        values.put("BarCode", barCode);
        values.put("JadeCode", jadeCode);
        values.put("DiscountPrice", price);
        values.put("yuyi", yuyi);
        values.put("imgArray", productImage);
        values.put("state", 0);
        values.put("uid", uid);
        values.put("userInfo", userInfo);
        values.put("typeAname", typeAName);
        values.put("typeBname", typeBName);

        dbHelper.insert(TABLE_NAME, values);

    }

    /**
     * 编辑一条商品发布记录
     * 
     * @param id
     * @param title
     * @param bigCategoryId
     * @param categoryId
     * @param barCode
     * @param jadeCode
     * @param price
     * @param yuyi
     * @param productImage
     */
    public void updateReleaseProductTask(int id, String title, int bigCategoryId, int categoryId, String barCode, String jadeCode, double price,
            String yuyi, String productImage, String userInfo, String typeAName, String typeBName) {

        ContentValues values = new ContentValues();
        // Each edit gets a fresh mid, so the row is queued again under a new identity and any
        // earlier mid held for it no longer matches.
        values.put("mid", UUID.randomUUID().toString());
        values.put("jadeTitle", title);
        values.put("BigCategoryId", bigCategoryId);
        values.put("CategoryId", categoryId);
        values.put("BarCode", barCode);
        values.put("JadeCode", jadeCode);
        values.put("DiscountPrice", price);
        values.put("yuyi", yuyi);
        values.put("state", 0);
        values.put("uid", uid);
        values.put("userInfo", userInfo);
        values.put("typeAname", typeAName);
        values.put("typeBname", typeBName);
        // 编辑时图片信息保存在memo1中
        values.put("memo1", productImage);

        // The update is keyed by id alone, not uid, and resets state to 0, so an uploaded or
        // cached row with this id becomes a pending task again.
        if (dbHelper.update(TABLE_NAME, values, " id = ? ", new String[] {String.valueOf(id)}) == 0) {
            // 本地还没有这件商品：以它的id新加一条
            values.put("Id", id);
            dbHelper.insert(TABLE_NAME, values);
        }

    }

    /**
     * 将上传过的发布记录标记为已上传
     * @param mid
     */
    public void updateReleaseProduct(String mid) {
        // Marks only the row that was sent; other users' rows and rows queued meanwhile stay pending.
        String sql = "UPDATE jadeCYQ SET state = 1 WHERE mid = ?";
        dbHelper.execSQL(sql, new String[] {mid});
    }

    /**
     * 删除发布的记录
     * @param mid
     */
    public void deleteReleaseProduct(String mid) {
        String sql = "DELETE FROM jadeCYQ WHERE mid = ?";
        String[] arg = {mid};
        dbHelper.execSQL(sql, arg);
    }

    /**
     * 删除对应的发布记录
     * @param id
     */
    public void deleteProductById(int id) {
        // Deletes by id for any uid or state, so a pending edit stored under this id goes too.
        String sql = "DELETE FROM jadeCYQ WHERE id = ?";
        String[] arg = {String.valueOf(id)};
        dbHelper.execSQL(sql, arg);
    }

    /**
     * 缓存新的商品信息，返回新加入的商品
     * @param products
     * @param pageCount
     * @return
     */
    public List<ProductEntity> updateCacheProduct(List<ProductEntity> products, int pageCount) {
        // Returns only the products not yet cached for this uid, in input order; products already
        // present are skipped, not refreshed (the one-argument overload refreshes them).
        List<ProductEntity> productResult = new ArrayList<ProductEntity>();
        for (int i = 0; i < products.size(); i++) {
            ProductEntity product = products.get(i);
            // There is one COUNT query per product, so if two inputs share an id the second sees
            // the first's new row and only one is inserted.
            String sql = "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE  uid = ?  AND  Id= ? ";
            String[] args = {String.valueOf(uid), String.valueOf(product.getId())};
            Cursor cursor = dbHelper.rawQuery(sql, args);
            int count = 0;
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();

            if (count <= 0) {
                productResult.add(product);

                ContentValues values = new ContentValues();
                values.put("Id", product.getId());
                values.put("JadeTitle", product.getJadeTitle());
                values.put("JadeCode", product.getJadeCode());
                values.put("BarCode", product.getBarCode());
                values.put("BigCategoryId", product.getBigCategoryId());
                values.put("CategoryId", product.getCategoryId());
                values.put("DiscountPrice", product.getDiscountPrice());
                values.put("imgArray", product.getImgArray());
                values.put("yuyi", product.getYuyi());
                values.put("Datetime", product.getDatetime());

                values.put("userInfo", product.getUserInfo());
                values.put("typeAname", product.getTypeAname());
                values.put("typeBname", product.getTypeBname());

                values.put("Plinfo", product.getPlinfo());
                values.put("Zinfo", product.getZinfo());

                // New cached rows get state 1 and a fresh mid, so they never appear in
                // getReleaseTask.
                values.put("state", "1");
                values.put("uid", uid);
                values.put("mid", UUID.randomUUID().toString());

                dbHelper.insert(TABLE_NAME, values);
            }

        }

        // Trimming runs only when something was inserted. With pageCount 20, LIMIT 20,1 skips the
        // 20 newest state 1 ids and returns the 21st; deleting ids below it keeps those 21 rows.
        // With 20 or fewer rows the cursor is empty, id stays 0 and nothing is deleted.
        if (productResult.size() > 0) {

            // 查询保留范围内最旧一条记录的id
            String sql = "SELECT id FROM jadecyq WHERE state = 1 AND uid = ? ORDER BY ID DESC LIMIT ?,1 ";
            String[] params = {String.valueOf(uid), String.valueOf(pageCount)};

            Cursor cursor = dbHelper.rawQuery(sql, params);
            int id = 0;
            if (cursor.moveToNext()) {
                id = cursor.getInt(0);
            }
            cursor.close();

            // 删除早于该id的记录
            if (id > 0) {
                sql = "DELETE FROM jadecyq WHERE uid = ? and state = 1 AND id < ?";
                String[] param = {String.valueOf(uid), String.valueOf(id)};
                dbHelper.execSQL(sql, param);
            }
        }

        return productResult;
    }

    /**
     * 更新商品信息，不存在则新增
     * @param products
     */
    public void updateCacheProduct(List<ProductEntity> products) {

        // An upsert: a product with no row for this uid is inserted as state 1 with a new mid,
        // while an existing row gets its display fields and IsSaled overwritten and keeps its mid
        // and uid.
        for (int i = 0; i < products.size(); i++) {
            ProductEntity product = products.get(i);
            String sql = "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE  uid = ?  AND  Id= ? ";
            String[] args = {String.valueOf(uid), String.valueOf(product.getId())};
            Cursor cursor = dbHelper.rawQuery(sql, args);
            int count = 0;
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();

            ContentValues values = new ContentValues();
            values.put("JadeTitle", product.getJadeTitle());
            values.put("JadeCode", product.getJadeCode());
            values.put("BarCode", product.getBarCode());
            values.put("BigCategoryId", product.getBigCategoryId());
            values.put("CategoryId", product.getCategoryId());
            values.put("DiscountPrice", product.getDiscountPrice());
            values.put("imgArray", product.getImgArray());
            values.put("yuyi", product.getYuyi());
            values.put("Datetime", product.getDatetime());

            values.put("userInfo", product.getUserInfo());
            values.put("typeAname", product.getTypeAname());
            values.put("typeBname", product.getTypeBname());
            values.put("typeBname", product.getTypeBname());

            values.put("IsSaled", product.getIsSaled());

            // The update skips a pending local row with the same Id, so an edit not yet uploaded is kept.
            values.put("state", "1");

            // count also includes state 0 rows, so a product whose only local row is pending is
            // neither inserted nor updated.
            if (count <= 0) {
                values.put("Id", product.getId());
                values.put("state", "1");
                values.put("uid", uid);
                values.put("mid", UUID.randomUUID().toString());
                dbHelper.insert(TABLE_NAME, values);
            } else {
                dbHelper.update(TABLE_NAME, values, " uid = ?  AND  Id= ? AND state = 1", new String[] {String.valueOf(uid), String.valueOf(product.getId())});
            }

        }
    }

    /**
     * 清理缓存中陈旧的数据
     */
    public void deleteMoreCache() {
        // With maxCount 500, the query returns the 501st newest id among this user's rows.
        // Deleting the state 1 rows below it caps the cache at about 500 rows plus that one. With
        // fewer than 501 rows, id stays 0 and nothing is deleted.
        int maxCount = 500;
        int id = 0;

        // The id > 0 condition leaves local rows that have no server id out of both the count and
        // the delete; the delete also keeps pending rows (state 0), such as an unsent edit.
        String sql = "SELECT id FROM jadecyq where id > 0 AND uid = ? ORDER BY id DESC LIMIT ?,1;";
        Cursor cursor = dbHelper.rawQuery(sql, new String[] {String.valueOf(uid), String.valueOf(maxCount)});
        if (cursor.moveToNext()) {
            id = cursor.getInt(0);
        }
        cursor.close();

        if (id > 0) {
            sql = "DELETE FROM JadeCYQ WHERE uid = ? AND state = 1 AND id > 0 AND id < ?";
            dbHelper.execSQL(sql, new String[] {String.valueOf(uid), String.valueOf(id)});
        }

    }

    /**
     * 添加一条评论
     * @param productId
     * @param pid
     * @param toId
     * @param toName
     * @param content
     */
    public void productCommentAdd(int productId, int pid, int toId, String toName, String content) {
        // The same mid goes on the comment row and its task row, which links the comment shown
        // locally to its queued upload.
        String mId = UUID.randomUUID().toString();
        ContentValues values = new ContentValues();
        values.put("mid", mId);
        values.put("productId", productId);
        // The comment is stored with id 0, so productCommentDel with a positive pid never matches
        // it, while a pid of 0 matches every such local comment.
        values.put("id", 0);
        values.put("userId", user.getuId());
        values.put("username", user.getUserName());

        values.put("toUserId", toId);
        values.put("toUserName", toName);

        values.put("info", content);
        HLog.i(TAG, "Add productComment Info :" + values.toString());
        dbHelper.insert("productComment", values);

        // 添加任务表
        ContentValues values2 = new ContentValues();
        values2.put("mid", mId);
        values2.put("uid", uid);
        values2.put("productId", productId);
        values2.put("pid", pid);
        values2.put("content", content);
        values2.put("del", 0);
        HLog.i(TAG, "Add productCommentTask Info :" + values2.toString());
        dbHelper.insert("productCommentTask", values2);

    }

    /**
     * 删除评论信息
     * @param productId
     * @param pid
     */
    public void productCommentDel(int productId, int pid) {
        // The local row goes first, then a delete task is queued; productId is only stored, and
        // nothing checks that the comment belongs to that product.
        String sql = "DELETE FROM productComment WHERE id = ? ";
        String[] arg = {String.valueOf(pid)};
        dbHelper.execSQL(sql, arg);

        ContentValues values = new ContentValues();
        values.put("mid", UUID.randomUUID().toString());
        values.put("uid", uid);
        values.put("productId", productId);
        values.put("pid", 0);
        values.put("del", pid);

        HLog.i(TAG, "Add productCommentDelTask Info :" + values.toString());
        dbHelper.insert("productCommentTask", values);
    }

    /**
     * 删除评论信息
     * @param pid
     */
    public void productCommentDel(int pid) {
        // Only the local comment row is removed; unlike the two-argument overload, no
        // productCommentTask row is written.
        String sql;
        if (pid > 0) {
            sql = "DELETE FROM productComment WHERE id = " + pid;
        } else {
            sql = "DELETE FROM productComment WHERE id = " + pid;
        }
        dbHelper.execSQL(sql);
    }

    /**
     * 更新商品售卖状态
     * @param productId
     * @param sold
     */
    public void updateSoldStatus(int productId, int sold) {
        // Keyed by id alone, so every row with this id, for any uid or state, gets the new IsSaled
        // value.
        String sql = "UPDATE JadeCYQ SET IsSaled = ? WHERE id = ?";
        dbHelper.execSQL(sql, new String[] {String.valueOf(sold), String.valueOf(productId)});
    }
}
