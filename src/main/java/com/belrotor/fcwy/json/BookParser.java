/*
 * Parses a book list reply. parse checks the "succ" flag, reads the "result" array and passes it
 * to createModel, which turns each element into a BookEntity, and the list is then wrapped in a
 * BookResult. Success is set only when the flag is true and the array has at least one element;
 * otherwise listBook stays null.
 */
package com.belrotor.fcwy.json;

import com.belrotor.fcwy.entity.BookEntity;
import com.belrotor.fcwy.util.HJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookParser extends BaseParser implements JsonHandler {

	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {
		BookResult book = new BookResult();

		if ("true"
				.equalsIgnoreCase(HJson.optString(jsonObject, "succ", null))) {
			// A missing or non-array "result" gives null here and is handled the same way as an
			// empty array.
			JSONArray jArray = jsonObject.optJSONArray("result");
			if (jArray != null && jArray.length() > 0) {
				List<BookEntity> list = createModel(jArray);
				book.setSuccess(true);
				book.setListBook(list);
			}
		}

		return book;
	}

	/**
	 * Elements that are not JSON objects throw in getJSONObject and are skipped, so the returned
	 * list can be shorter than the array. Fields missing from an element get 0, false or empty
	 * text.
	 */
	public List<BookEntity> createModel(JSONArray jArray) {
		List<BookEntity> listBook = new ArrayList<BookEntity>();
		for (int i = 0; i < jArray.length(); i++) {
			try {
				JSONObject jsonObject = jArray.getJSONObject(i);
				BookEntity book = new BookEntity();
				book.setId(jsonObject.optInt("Id"));
				book.setAddTime(jsonObject.optString("AddTime"));
				book.setImgUrl(jsonObject.optString("ImgUrl"));
				book.setIsDeleted(jsonObject.optBoolean("IsDeleted"));
				book.setIsIndex(jsonObject.optBoolean("IsIndex"));
				book.setListImgUrl(jsonObject.optString("ListImgUrl"));
				book.setName(jsonObject.optString("Name"));
				book.setPlace(jsonObject.optString("Place"));
				book.setSmallImgUrl(jsonObject.optString("SmallImgUrl"));
				book.setTime(jsonObject.optString("Time"));
				// Only this key is lower case; the other keys start with a capital.
				book.setTitle(jsonObject.optString("title"));
				book.setTotal(jsonObject.optInt("Total"));
				book.setWhichPeriod(jsonObject.optString("WhichPeriod"));
				book.setZan(jsonObject.optInt("Zan"));
				listBook.add(book);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listBook;
	}

	public class BookResult extends JsonResult {
		private List<BookEntity> listBook;

		public List<BookEntity> getListBook() {
			return listBook;
		}

		public void setListBook(List<BookEntity> listBook) {
			this.listBook = listBook;
		}
	}

}
