/*
 * Device and network helpers. A remote_server_addr entry in the external properties file overrides
 * the built-in server address, and the constant is the fallback. Wi-Fi and wake locks come back
 * already acquired. getProperties checks for the file and reads it again on every call, keeping
 * the result in the shared static testProps.
 */
package kr.co.soldera.metamark.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class NetUtils implements NetConsts {
    public static final boolean IS_TEST = false;
    public static final boolean IS_PROPERTY = true;
    public static final boolean IS_LOG = true;

    /**
     * Last successfully loaded properties; set to null when the file is missing, but left
     * unchanged when a read fails.
     */
    private static Properties testProps = null;

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getDeviceWebBaseURL() {
        return getRemoteServerAddr();
    }

    public static String getRemoteServerAddr() {
        String retv = null;

        if (IS_PROPERTY) {
            // getProperties runs twice here, so the file is checked and parsed twice per lookup; a
            // missing key falls through to the default.
            if (getProperties() != null) {
                retv = getProperties().getProperty("remote_server_addr");
                if (retv != null) {
                    return retv;
                }
            }
        }

        return REMOTE_SERVER_ADDR;
    }

    public static WifiManager.WifiLock getWifiLock(Context context, String tag) {
        WifiManager mgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiManager.WifiLock retLock = mgr.createWifiLock(tag);

        // With reference counting, each acquire must be matched by one release before the lock is
        // actually let go; callers release through releaseWifiLock.
        if (retLock != null) {
            retLock.setReferenceCounted(true);
            retLock.acquire();
        }

        return retLock;
    }

    public static void releaseWifiLock(WifiManager.WifiLock lock) {
        if (lock != null) {
            lock.release();
        }

    }

    /**
     * flag is passed straight to newWakeLock as its level and flags, for example
     * PowerManager.PARTIAL_WAKE_LOCK; the lock comes back acquired and reference counted.
     */
    public static PowerManager.WakeLock getWakeLock(Context context, String tag, int flag) {
        PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock retLock = mgr.newWakeLock(flag, tag);

        if (retLock != null) {
            retLock.setReferenceCounted(true);
            retLock.acquire();
        }

        return retLock;
    }

    public static void releaseWakeLock(PowerManager.WakeLock lock) {
        if (lock != null) {
            lock.release();
        }
    }

    public static Properties getProperties() {
        if (checkPropertiesFile()) {
            readTestProperties();
        } else {
            testProps = null;
        }

        return testProps;
    }

    private static boolean checkPropertiesFile() {
        File file = new File(MOBILE_PROPERTIES);

        if (file == null || !file.exists()) {
            return false;
        }

        return true;
    }

    private static void readTestProperties() {
        FileInputStream fis = null;
        Properties props = null;

        try {
            fis = new FileInputStream(MOBILE_PROPERTIES);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {

            // Loading happens in the finally block and only when the stream opened; testProps is
            // replaced only after load succeeds.
            if (fis != null) {
                props = new Properties();
                try {
                    props.load(new BufferedInputStream(fis));
                    testProps = props;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ignores both the delete result and any exception, so callers cannot tell whether the file
     * was removed.
     */
    public static void delFile(String filePath) {
        try {
            File deletefile = new File(filePath);

            deletefile.delete();
        } catch (Exception e) {

        }
    }
}
