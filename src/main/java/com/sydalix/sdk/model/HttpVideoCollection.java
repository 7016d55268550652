/*
 * Sends one map of viewing data to the collection endpoint as a JSON POST and parses the JSON
 * object that comes back. Any I/O or JSON failure is wrapped in a ServiceException, and the
 * connection is always disconnected.
 */
package com.sydalix.sdk.model;

import android.content.Context;

import com.sydalix.sdk.exception.ServiceException;
import com.sydalix.sdk.util.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads viewing data to the collection server. Blocks: call it off the main thread.
 */
public class HttpVideoCollection {

    /**
     * The context is not kept or used.
     */
    public HttpVideoCollection(Context context) {
    }

    /**
     * POSTs the map as JSON and returns the server's JSON answer.
     */
    public JSONObject pushData(Map<String, Object> data) throws ServiceException {
        // A system property overrides the endpoint. Without it, Constants.TEST_MODE picks between
        // the test URL and the live URL.
        String url = System.getProperty("sydalix.collection.url",
                Constants.TEST_MODE ? Constants.TEST_API_URL : Constants.API_URL);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream os = connection.getOutputStream();
            // The body is the map serialized by JSONObject, as UTF-8.
            os.write(new JSONObject(data).toString().getBytes("UTF-8"));
            os.close();

            // An HTTP error status makes getInputStream throw an IOException, so error answers
            // also end up as a ServiceException.
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Copies the answer in chunks of up to 1024 bytes until the end of the stream.
            while ((len = is.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            is.close();
            // The answer has to be a single JSON object; anything else throws a JSONException.
            return new JSONObject(output.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new ServiceException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
