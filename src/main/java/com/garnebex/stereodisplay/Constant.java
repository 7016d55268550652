/*
 * Shared string constants: a timestamp string, the registration preferences file and key, the base
 * URL RegisterUtil appends its payload to, and a file name.
 */
package com.garnebex.stereodisplay;

public class Constant {
    public static final String FINAL_USE_DATE = "2017-1-1 00:00:00";
    public static final String HASREGISTERED_APP = "hasregistered_app";
    public static final String REQUEST_URL = "http://203.0.113.10:9050/register/add?registerInfo=";
    public static final String FILE_NAME = "KingZoneScreenShot";
}
