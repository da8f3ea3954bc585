/*
 * Wraps android.util.Log behind the single IS_LOG switch, so setting it false silences every
 * method here. trace, i, both w overloads and the three-argument e find their caller by creating a
 * Throwable and reading frame 1 of its stack trace, since frame 0 is the LogUtil method itself. d
 * and the two-argument e pass the message through unchanged.
 */
package kr.co.soldera.metamark.util;

import android.util.Log;

public class LogUtil {
    /**
     * Public and mutable, so any code can turn logging on or off at run time; it is read again on
     * each call.
     */
    public static boolean IS_LOG = true;
    
    /**
     * 클래스와 메소드를 추출하여 로그를 출력하는 메소드
     */
    public static void trace() {
        if (IS_LOG) {
            // Getting Caller class name and method name
            final String TAG = new Throwable().getStackTrace()[1].getClassName();
            final String logText = "TRACE  CLASS : [" + new Throwable().getStackTrace()[1].getClassName()
                    + " METHOD =" + new Throwable().getStackTrace()[1].getMethodName() + "] line : ["
                    + new Throwable().getStackTrace()[1].getLineNumber() + "]";

            Log.e(TAG, logText);
        }

    }

    public static void i(String tag, String msg) {
        if (IS_LOG) {
            StringBuilder sb = new StringBuilder();
            // The caller's class name is appended straight after msg with no separator, so msg "x"
            // from class p.Main in method onCreate logs "xp.Main Method : [onCreate]".
            sb.append(msg)
                    .append(new Throwable().getStackTrace()[1].getClassName())
                    .append(" Method : [")
                    .append(new Throwable().getStackTrace()[1].getMethodName())
                    .append("]");
            Log.i(tag, sb.toString());
        }
    }

    public static void w(String tag, String msg) {
        if (IS_LOG) {
            StringBuilder sb = new StringBuilder();
            sb.append(msg)
                    .append(new Throwable().getStackTrace()[1].getClassName())
                    .append(" Method : [")
                    .append(new Throwable().getStackTrace()[1].getMethodName())
                    .append("]");
            Log.w(tag, sb.toString());
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (IS_LOG) {
            StringBuilder sb = new StringBuilder();
            sb.append(msg)
                    .append(new Throwable().getStackTrace()[1].getClassName())
                    .append(" Method : [")
                    .append(new Throwable().getStackTrace()[1].getMethodName())
                    .append("]");
            Log.w(tag, sb.toString(), tr);
        }
    }

    public static void d(String tag, String msg) {
        if (IS_LOG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (IS_LOG) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (IS_LOG) {
            StringBuilder sb = new StringBuilder();
            sb.append(msg).append(new Throwable().getStackTrace()[1].getClassName())
                    .append(" Method : [").append(new Throwable().getStackTrace()[1].getMethodName())
                    .append("]");
            Log.e(tag, sb.toString(), tr);
        }
    }
}
