/*
 * Contract for parsers: take one JSON object, return a JsonResult, and possibly throw
 * JSONException.
 */
package com.belrotor.fcwy.json;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonHandler
{
  JsonResult parse(JSONObject jsonObject)
    throws JSONException;
}
