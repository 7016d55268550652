/*
 * Base class for parsers: subclasses turn JSON text into an object, with convertJSONObject as a
 * helper.
 */
package com.sydalix.vrplayer.model.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsonParser {

    public abstract Object parse(String data) throws JSONException;

    public JSONObject convertJSONObject(String data) throws JSONException {
        return new JSONObject(data);
    }
}
