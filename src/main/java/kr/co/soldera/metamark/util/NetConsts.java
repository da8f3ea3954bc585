/*
 * Holds the properties file path under external storage and the default server address used by
 * NetUtils.
 */
package kr.co.soldera.metamark.util;

import android.os.Environment;

public interface NetConsts
{
    public static final String MOBILE_PROPERTIES = Environment.getExternalStorageDirectory() + "/mobile.properties";
    public static final String REMOTE_SERVER_ADDR = "www.server.example";
}
