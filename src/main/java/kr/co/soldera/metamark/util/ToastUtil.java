/*
 * Shows a short toast with the given message, only while the private IS_DEBUG switch is true.
 */
package kr.co.soldera.metamark.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static boolean IS_DEBUG = true;

    public static void show(Context ctx, String message) {
        if (IS_DEBUG) {
            Toast.makeText(ctx,message, Toast.LENGTH_SHORT).show();        
        }
    }
}
