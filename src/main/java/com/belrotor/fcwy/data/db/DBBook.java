/*
 * Reads and changes rows of the bookMark table through the helper from DBHelper.getInstance,
 * mapping each row onto a BookEntity. Inserting first asks isHaveBook whether the Id exists and,
 * if so, leaves the stored row untouched. The downStatus column is written only by
 * updateDownStatus. checkLocalFile uses it to reset books marked 2 whose image folder reports size
 * 0, which also changes their place in getAllBookInfo, since that list sorts by downStatus first.
 */
package com.belrotor.fcwy.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belrotor.fcwy.entity.BookEntity;
import com.belrotor.fcwy.util.HFile;
import com.belrotor.fcwy.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBBook {

	private static final String TAG = "DBBook";
	private DBHelper dbHelper;

	public static final String TABLE_NAME = "bookMark";

	public DBBook(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	/**
	 * Returns the row with this Id as a BookEntity, or null when no such row exists.
	 */
	public BookEntity getBookInfo(int id) {
		BookEntity book = new BookEntity();

		// The column order in this SELECT fixes the cursor indexes 0 to 11 used below; reordering
		// one without the other puts values into the wrong fields.
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT Id,Name,Title,Time,ImgUrl,SmallImgUrl,ListImgUrl,Place,Total,AddTime,WhichPeriod,downStatus FROM bookMark");
		sb.append(" WHERE Id = ? ");

		// The id is bound as a query argument rather than concatenated into the SQL text.
		Cursor cursor = dbHelper.rawQuery(sb.toString(), new String[] { String.valueOf(id) });

		// 没有这本书时返回null
		if (!cursor.moveToPosition(0)) {
			cursor.close();
			return null;
		}

		/** 将数据库中的数据赋值给BookEntity对象的属性 */
		book.setId(cursor.getInt(0));
		book.setName(cursor.getString(1));
		book.setTitle(cursor.getString(2));
		book.setTime(cursor.getString(3));
		book.setImgUrl(cursor.getString(4));
		book.setSmallImgUrl(cursor.getString(5));
		book.setListImgUrl(cursor.getString(6));
		book.setPlace(cursor.getString(7));
		book.setTotal(cursor.getInt(8));
		book.setAddTime(cursor.getString(9));
		book.setWhichPeriod(cursor.getString(10));
		book.setDownStarus(cursor.getInt(11));
		cursor.close();

		return book;
	}

	/**
	 * Returns every row, higher downStatus first and, within one status, higher Ids first; an
	 * empty table gives an empty list, never null.
	 */
	public List<BookEntity> getAllBookInfo() {
		List<BookEntity> books = new ArrayList<BookEntity>();

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT Id,Name,Title,Time,ImgUrl,SmallImgUrl,ListImgUrl,Place,Total,AddTime,WhichPeriod,downStatus FROM bookMark");
		sb.append(" ORDER BY downStatus desc,Id desc");
		Cursor cursor = dbHelper.rawQuery(sb.toString(), null);

		while (cursor.moveToNext()) {
			BookEntity book = new BookEntity();
			book.setId(cursor.getInt(0));
			book.setName(cursor.getString(1));
			book.setTitle(cursor.getString(2));
			book.setTime(cursor.getString(3));
			book.setImgUrl(cursor.getString(4));
			book.setSmallImgUrl(cursor.getString(5));
			book.setListImgUrl(cursor.getString(6));
			book.setPlace(cursor.getString(7));
			book.setTotal(cursor.getInt(8));
			book.setAddTime(cursor.getString(9));
			book.setWhichPeriod(cursor.getString(10));
			book.setDownStarus(cursor.getInt(11));
			books.add(book);
		}

		cursor.close();

		return books;
	}

	/**
	 * Returns 1 without writing when isHaveBook reports exactly one row for this Id, so an
	 * existing book's fields are never refreshed here; otherwise returns the result of
	 * dbHelper.insert.
	 */
	public long insertBook(BookEntity book) {
		long result;
		if (isHaveBook(book.getId()) == 1) {
			result = 1;
		} else {
			ContentValues cv = new ContentValues();
			// downStatus is not among the columns written, so a new row has no status set by this
			// method until updateDownStatus is called.
			cv.put("Id", book.getId());
			cv.put("AddTime", book.getAddTime());
			cv.put("ImgUrl", book.getImgUrl());
			cv.put("ListImgUrl", book.getListImgUrl());
			cv.put("Name", book.getName());
			cv.put("Place", book.getPlace());
			cv.put("SmallImgUrl", book.getSmallImgUrl());
			cv.put("Time", book.getTime());
			cv.put("Title", book.getTitle());
			cv.put("WhichPeriod", book.getWhichPeriod());
			cv.put("Total", book.getTotal());
			cv.put("Zan", book.getZan());
			cv.put("IsIndex", book.isIsIndex());
			cv.put("IsDeleted", book.isIsDeleted());
			result = dbHelper.insert("bookMark", cv);
		}

		return result;
	}

	public void delete(int id) {
		String sql = "DELETE FROM bookMark WHERE Id = ? ";
		dbHelper.execSQL(sql, new String[] { String.valueOf(id) });
	}

	/**
	 * Removes all rows unconditionally.
	 */
	public void deleteAllBook() {
		String sql = "DELETE FROM bookMark";
		dbHelper.execSQL(sql);
	}

	/**
	 * Returns how many rows have this Id. count(*) always yields exactly one result row, so moving
	 * to position 0 needs no check.
	 */
	public int isHaveBook(int id) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT count(*) as ishave FROM bookMark");
		sb.append(" WHERE Id = ? ");
		Cursor cursor = dbHelper.rawQuery(sb.toString(), new String[] { String.valueOf(id) });

		cursor.moveToPosition(0);

		int ishave = cursor.getInt(0);

		cursor.close();

		return ishave;
	}

	/**
	 * Arguments bind in order: status fills downStatus, then id fills the WHERE clause.
	 */
	public void updateDownStatus(int id, int status) {
		String sql = "UPDATE bookMark set downStatus=? WHERE Id = ? ";
		dbHelper.execSQL(sql, new String[] { String.valueOf(status), String.valueOf(id) });
	}

	/**
	 * 检查每一本书籍文件夹是否正常，如果是空的则把downStatus设为0
	 */
	public void checkLocalFile() {
		// Only rows with downStatus 2 are examined. For a Place of "abc", the folder checked is
		// PathUtil.BOOK_IMG + "abc" + "/".
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT Id,Place FROM bookMark");
		sb.append(" WHERE downStatus = 2 ");

		Cursor cursor = dbHelper.rawQuery(sb.toString(), null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			String place = cursor.getString(1);

			String imgPath = PathUtil.BOOK_IMG + place + "/";

			// Errors are caught per book, so one failing folder does not stop the remaining rows
			// from being checked.
			try {
				File f = new File(imgPath);
				long fileSize = HFile.getFileSize(f);
				if (fileSize == 0) {
					// Runs while the query cursor is still open and changes only the downStatus of
					// the current row.
					updateDownStatus(id, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		cursor.close();
	}

}
