/*
 * Robolectric checks for NetUtils: the lock getters return locks that are already held, and the
 * release helpers free them. getRemoteServerAddr returns the remote_server_addr value from the
 * file at NetConsts.MOBILE_PROPERTIES while that file exists, and NetConsts.REMOTE_SERVER_ADDR
 * otherwise.
 */
package kr.co.soldera.metamark.util;

import android.net.wifi.WifiManager;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    @Test
    public void locksComeBackHeldAndReleaseLetsThemGo() {
        WifiManager.WifiLock wifiLock = NetUtils.getWifiLock(RuntimeEnvironment.getApplication(), "test");
        assertTrue(wifiLock.isHeld());
        NetUtils.releaseWifiLock(wifiLock);
        assertFalse(wifiLock.isHeld());

        PowerManager.WakeLock wakeLock = NetUtils.getWakeLock(RuntimeEnvironment.getApplication(), "test", PowerManager.PARTIAL_WAKE_LOCK);
        assertTrue(wakeLock.isHeld());
        NetUtils.releaseWakeLock(wakeLock);
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void serverAddressFromPropertiesFileElseDefault() throws Exception {
        File file = new File(NetConsts.MOBILE_PROPERTIES);
        // Deleting first removes any file left from an earlier run, which would replace the
        // default.
        NetUtils.delFile(file.getPath());
        assertEquals(NetConsts.REMOTE_SERVER_ADDR, NetUtils.getRemoteServerAddr());

        // The parent directories may not exist yet, and FileWriter does not create them.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("remote_server_addr=exam.test.example\n");
        }
        assertEquals("exam.test.example", NetUtils.getRemoteServerAddr());

        // Deleting the file again brings back the default, so the value is read on each call and
        // not kept.
        NetUtils.delFile(file.getPath());
        assertEquals(NetConsts.REMOTE_SERVER_ADDR, NetUtils.getRemoteServerAddr());
    }
}
