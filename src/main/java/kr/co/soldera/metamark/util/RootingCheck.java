/*
 * Decides once, in the constructor, whether the device looks rooted, and caches the answer for
 * isRooting. It first tries to start su. Only if that throws does it look on disk for any of the
 * listed paths.
 */
package kr.co.soldera.metamark.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class RootingCheck {
    private boolean isRootingFlag = false;
    private final String TAG = "RootingCheck";
    public static final String EXT_STORAGE_PATH = Environment.getExternalStorageDirectory() + "";

    public static final String[] ROOTING_PATH = {
        "/system/bin/su",
        "/system/xbin/su",
        "/system/app/SuperUser.apk",
        "/data/data/com.noshufou.android.su"};

    public RootingCheck(Context context) {
        isRootingFlag = false;

        // If the "su" command can be started at all, the device counts as rooted. The started
        // process is not read; it is destroyed at once.
        try {
            Runtime.getRuntime().exec("su").destroy();
            isRootingFlag = true;
        } catch (Exception e) {
            isRootingFlag = false;
        }

        // The file scan is skipped when exec already succeeded; exec of a command that cannot be
        // found throws an IOException, which leaves the flag false.
        if (!isRootingFlag) {
            File[] deviceFile = createFiles(ROOTING_PATH);
            isRootingFlag = checkRootingFiles(deviceFile);
        }

        LogUtil.d(TAG, "isRootingFlag = " + isRootingFlag);
    }

    private File[] createFiles(String[] strPaths) {
        File[] deviceFile = new File[strPaths.length];
        for (int i = 0; i < strPaths.length; i++) {
            deviceFile[i] = new File(strPaths[i]);
        }
        return deviceFile;
    }

    private boolean checkRootingFiles(File... file) {
        boolean isRooting = false;

        // Null entries are skipped and only regular files count, so a directory at one of the
        // paths does not mark the device rooted; the first match ends the loop.
        for (File tempFile : file) {
            if (tempFile == null) {
                continue;
            } else if (tempFile.exists() && tempFile.isFile()) {
                isRooting = true;
                break;
            }
        }
        return isRooting;
    }

    public boolean isRooting() {
        return isRootingFlag;
    }
}
