/*
 * Static helpers the SDK shares: MD5 and Base64 string encoding, null-or-empty checks,
 * second-resolution timestamps, hyphen-free UUIDs, float comparison with a tolerance, a single
 * tracked progress spinner and cached facts about the host app. The app facts live in static
 * fields that initStaticInfo fills from the PackageManager. getGamePkgName and the no-argument
 * getGameName only return what that call stored, so they give empty strings until it has run. The
 * debug flag and the spinner are also process-wide static state shared by every caller.
 */
package com.pelritec.sdk.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 杂七杂八的工具
 */
public class SGUtils {
    /**
     * md5
     *
     * @param src
     * @param isLower
     * @return
     */
    public static String md5(String src, boolean isLower) {

        // isLower picks lowercase or uppercase hex; MD5 always gives 16 bytes, so 32 characters.
        StringBuilder sb = new StringBuilder(32);
        try {
            // Any failure here, including a NullPointerException from a null src, falls to the
            // catch below and makes the method return null rather than a partial hash.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bs = digest.digest(src.getBytes("utf-8"));
            for (byte x : bs) {
                // OR-ing with 0x100 forces a three-digit hex string so substring(1, 3) keeps a
                // leading zero: byte 0x0A becomes 0x10A, "10a", then "0a"; byte -1 masks to 0xFF,
                // becomes 0x1FF, then "ff".
                if (isLower)
                    sb.append(Integer.toHexString((0x000000ff & x) | 0x100).toLowerCase().substring(1, 3));
                else
                    sb.append(Integer.toHexString((0x000000ff & x) | 0x100).toUpperCase().substring(1, 3));
            }
        } catch (Exception e) {
            return null;
        }

        return sb.toString();
    }


    /**
     * md5
     *
     * @param src
     * @return
     */
    public static String md5(String src) {
        return md5(src, true);
    }

    /**
     * base64编码
     *
     * @param src
     * @return
     */
    public static String base64Encode(String src) {
        String s = "";
        try {
            // Only UnsupportedEncodingException is caught, so in that case the caller gets the
            // initial empty string instead of an encoded value.
            s = SGBase64.encodeBytes(src.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }


    /**
     * base64解码
     *
     * @param src
     * @return
     */
    public static String base64Decode(String src) {
        String s = "";
        try {
            // If decoding or the charset lookup throws an IOException, the empty string set above
            // is returned, so callers cannot tell a failed decode from an empty input.
            s = new String(SGBase64.decode(src), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }


    /**
     * 字符串是否为null或者.equalsIgnoreCase("")
     *
     * @param str
     * @return
     */
    public static boolean isNullOrEmpty(String str) {
        if (null == str) {
            return true;
        }
        // Only a zero-length string matches, so whitespace such as " " counts as not empty.
        if (str.equalsIgnoreCase("")) {
            return true;
        }
        return false;
    }


    /**
     * 时间戳(单位：秒）
     *
     * @return
     */
    public static String timestamp() {
        // Integer division truncates the milliseconds: 1700000000999 ms becomes "1700000000".
        return Long.valueOf(System.currentTimeMillis() / 1000l).toString();
    }

    /**
     * 随机字符串
     *
     * @return
     */
    public static String getUUID() {
        String uuid = java.util.UUID.randomUUID().toString();
        // Drops the four hyphens at indexes 8, 13, 18 and 23 of the 36-character UUID text,
        // leaving 32 hex characters.
        uuid = uuid.substring(0, 8) + uuid.substring(9, 13) + uuid.substring(14, 18) + uuid.substring(19, 23)
                + uuid.substring(24);
        return uuid;
    }


    /**
     * 添加SDK包相关的版本信息
     *
     * @param data
     */
    public static void addVerisonInfo(@NonNull Bundle data) {
        // Writes fixed keys into the caller's bundle and overwrites any values already stored
        // under those keys.
        data.putString("sdkVersion", "2.2.1");
        data.putString("sdk_platform", "Android");
    }

    /**
     * 浮点数是否相等
     *
     * @param a
     * @param b
     * @param precision
     * @return
     */
    public static boolean floatEqual(float a, float b, double precision) {
        // The test is strict, so a difference exactly equal to precision counts as not equal. The
        // float difference is widened to double for the comparison.
        return Math.abs(a - b) < precision;
    }

    /**
     * 浮点数是否相等
     *
     * @param a
     * @param b
     * @return
     */
    public static boolean floatEqual(float a, float b) {
        // Uses a tolerance of 1e-6, which isZero also relies on.
        return floatEqual(a, b, 0.000001d);
    }

    /**
     * 浮点数是否为0
     *
     * @param a
     * @return
     */
    public static boolean isZero(float a) {
        return floatEqual(a, 0f);
    }


    public static void enableDebug(boolean enable) {
        // Sets a static flag, so the change applies to every caller in the process.
        ENABLE_LOG = enable;
    }

    public static boolean isEnableDebug() {
        return ENABLE_LOG;
    }

    static protected boolean ENABLE_LOG = false;



    private static ProgressDialog s_spinner;
    static Context lastCxt;

    public static void showSpinner(@NonNull final Context cxt) {
        if (cxt == null) return;
        // Dismisses any spinner already showing first, so only the newest one is tracked and can
        // later be hidden.
        hideSpinner();
        lastCxt = cxt;

            s_spinner = new ProgressDialog(cxt);
            s_spinner.setCanceledOnTouchOutside(false);
            // Dialog window features have to be requested before the dialog's content is set, so
            // this call must stay ahead of show().
            s_spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
            s_spinner.show();

    }

    public static void hideSpinner() {
        if (s_spinner != null) {
            s_spinner.dismiss();
            s_spinner = null;
        }
    }

    public static String getOSVersion() {
        // Returns the JVM "os.version" system property, not the Android release name.
        return System.getProperty("os.version");
    }

    ///////////////////////////////////////////
    /// 客户端信息：游戏包名 | 游戏名称 | 游戏版本
    ///////////////////////////////////////////

    private static String s_packageName = "";
    private static String s_gameVersion = "";
    private static String s_gameName = "";

    /**
     * 包名
     *
     * @return
     */
    public static String getGamePkgName() {
        return s_packageName;
    }

    /**
     * 游戏版本
     *
     * @param context
     * @return
     */
    public static String getGameVersion(Context context) {
        // A stored version is returned at once. A null context also returns the stored value,
        // which is empty before initStaticInfo runs. A version read from the PackageManager is not
        // stored here.
        if (!isNullOrEmpty(s_gameVersion) || context == null)
            return s_gameVersion;

        String gameVersionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            gameVersionName = info.versionName;
        } catch (Exception e) {
            gameVersionName = "";
        }
        return gameVersionName;
    }

    /**
     * 游戏名
     *
     * @param context
     * @return
     */
    public static String getGameName(Context context) {
        // Unlike getGameVersion, there is no null-context guard. A null context throws inside the
        // try block and ends as an empty name.
        if (!isNullOrEmpty((s_gameName)))
            return s_gameName;

        String gameName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            gameName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception ex) {
            gameName = "";
        }

        return gameName;
    }

    /**
     * 初始化客户端信息
     *
     * @param context
     */
    public static void initStaticInfo(Context context) {
        // Both getters run while their static fields are still unset, so they query the
        // PackageManager, and their results are then stored for later calls.
        s_gameVersion = SGUtils.getGameVersion(context);
        s_gameName = SGUtils.getGameName(context);
        s_packageName = context.getPackageName();
        SGDeviceUtils.getOpenUDID(context);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getGameName() {
        return s_gameName;
    }

    public static Class<?> classFrom(String className) {
        Class<?> aClass = null;
        try {
            // When the class is not found, the stack trace is printed and null is returned, so
            // callers must check the result.
            aClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return aClass;
    }
}
