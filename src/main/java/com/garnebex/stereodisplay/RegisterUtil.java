/*
 * Performs a one-time device registration with a remote server. registerPhone checks a persisted
 * flag and network state, then on a new background thread sends the encrypted device id and model
 * as a GET query parameter. The flag is written only after a 200 reply and is true only when the
 * server answers with success 0, so until then every call tries again.
 */
package com.garnebex.stereodisplay;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class RegisterUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network getActiveNetworkInfo returns null, and the result is false.
        return cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo()
                .isAvailable() : false;
    }

    public void registerPhone(final Context context) {
        SharedPreferences hasregisteredApp = context.getApplicationContext()
                .getSharedPreferences(Constant.HASREGISTERED_APP,
                        Context.MODE_PRIVATE);
        // The same string names both the preferences file and the boolean key; a missing key reads
        // as false, so a fresh install attempts registration.
        boolean hasregistered = hasregisteredApp.getBoolean(
                Constant.HASREGISTERED_APP, false);
        if (!hasregistered) {
            if (isNetworkAvailable(context)) {
                // HTTP on the Android main thread throws NetworkOnMainThreadException, so the
                // request runs on its own thread, which is started and not joined.
                Thread myThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection connection = null;
                        try {
                            TelephonyManager tm = (TelephonyManager) context
                                    .getSystemService(Context.TELEPHONY_SERVICE);
                            // Needs the phone-state permission; without it a SecurityException is
                            // thrown and caught below, so nothing is sent.
                            String imei = tm.getDeviceId();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("imei", imei);
                            jsonObject.put("modelNumber", Build.MODEL);
                            String jsonStr = jsonObject.toString();
                            // The JSON is encrypted by DES.encryptDES, spaces are removed, then it
                            // is URL-encoded with the platform default charset so it can be
                            // appended to the query string.
                            jsonStr = DES.encryptDES(jsonStr);
                            jsonStr = jsonStr.replaceAll(" ", "");
                            jsonStr = URLEncoder.encode(jsonStr);
                            // The system property sydalix.register.url replaces the base URL from
                            // Constant when it is set.
                            URL path = new URL(System.getProperty("sydalix.register.url", Constant.REQUEST_URL) + jsonStr);
                            connection = (HttpURLConnection) path
                                    .openConnection();
                            connection.setRequestMethod("GET");
                            connection.setReadTimeout(5000);
                            int success = 1;
                            if (connection.getResponseCode() == 200) {
                                InputStream is = connection.getInputStream();
                                byte[] btyes = new byte[1];
                                int len = -1;
                                ByteArrayOutputStream output = new ByteArrayOutputStream();
                                // Reads the body one byte at a time; since the buffer holds
                                // exactly one byte, writing the whole array matches each
                                // successful read.
                                while ((len = is.read(btyes)) != -1) {
                                    output.write(btyes);
                                }
                                output.flush();
                                output.close();
                                is.close();
                                String result = new String(output.toByteArray());
                                JSONObject jo = new JSONObject(result);
                                // Example: a body of {"success":0} stores true and later calls
                                // return early; {"success":1} stores false. A missing success
                                // field throws JSONException, caught below.
                                if (jo.getInt("success") == 0) {
                                    success = 0;
                                } else {
                                    success = 1;
                                }
                                SharedPreferences.Editor editor = context
                                        .getSharedPreferences(
                                                Constant.HASREGISTERED_APP,
                                                Context.MODE_PRIVATE).edit();
                                editor.putBoolean(Constant.HASREGISTERED_APP,
                                        success == 0 ? true : false);
                                editor.commit();
                            }
                        } catch (Exception e) {
                            // Any failure, including a non-JSON body, is only logged and leaves
                            // the flag as it was, so the next call retries.
                            e.printStackTrace();
                        } finally {
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                    }
                });
                myThread.start();
            }
        }
    }
}
