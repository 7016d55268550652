/*
 * Declares loading configuration parameters, and updating them from XML text, a JSON object or a
 * JSON array, each reporting its outcome as a boolean.
 */
package com.garnebex.stereodisplay;

import org.json.JSONArray;
import org.json.JSONObject;

public interface UpdateConfigParams {
    public boolean loadConfigParams();


    public boolean updateConfigParamsFromXml(String xml);

    public boolean updateConfigParamsFromJSONObject(JSONObject configParamsObj);

    public boolean updateConfigParamsFromJSONArray(JSONArray paramsArray);

}
