package com.sydalix.vrplayer.model.Parser;

import org.json.JSONException;

/**
 * Adapts BaseJsonParser's untyped parse to a typed parseData that each subclass implements; parse
 * simply delegates to it.
 */
public abstract class EncryptJsonParser<T> extends BaseJsonParser {

    @Override
    public Object parse(String data) throws JSONException {
        return parseData(data);
    }

    public abstract T parseData(String data) throws JSONException;
}
