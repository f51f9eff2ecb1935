package com.zalredor.plant.utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * General helpers: lists, JSON, clipboard, package info and text masking.
 */
public class Utils {

    /**
     * Mainland mobile numbers: 11 digits starting with 13 to 19.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    private static final double DOUBLE_EPSILON = 1e-6;

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListNotEmpty(Collection<?> list) {
        return !isListEmpty(list);
    }

    public static <T> T convertJsonToObject(String json, TypeToken<T> typeToken) {
        return new Gson().fromJson(json, typeToken.getType());
    }

    public static String convertObjectToJson(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * Puts the text on the clipboard. Returns false only when there is no clipboard service.
     */
    public static boolean copy(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", content));
        return true;
    }

    /**
     * The text of the clipboard's first item, or null when the clipboard is empty.
     */
    public static String getClipboardContent(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return null;
        }
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clipData.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    /**
     * Replaces the clipboard content with empty text, so the same content is not searched again.
     */
    public static void clearClipboardContent(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Text of a rebate order status: 1 paid, 2 received, 3 invalid, 4 closed.
     */
    public static String getOrderStatusDesc(int status) {
        switch (status) {
            case 1:
                return "已付款";
            case 2:
                return "已收货";
            case 3:
                return "已失效";
            case 4:
                return "已关闭";
            default:
                return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
            return "";
        }
    }

    /**
     * Masks the middle of an account. A mail address keeps up to 3 characters before the '@' and
     * the whole domain, e.g. "abcdef@mail.example" gives "abc****@mail.example"; other accounts
     * keep the first 3 and the last 4 characters, e.g. "13812345678" gives "138****5678".
     */
    public static String hideSensitiveAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return account;
        }
        int atIndex = account.indexOf('@');
        if (atIndex >= 0) {
            String name = account.substring(0, atIndex);
            String keep = name.length() > 3 ? name.substring(0, 3) : name.substring(0, Math.min(1, name.length()));
            return keep + "****" + account.substring(atIndex);
        }
        if (account.length() >= 7) {
            return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
        }
        return account.substring(0, 1) + "****";
    }

    /**
     * Replaces the characters from start (inclusive) to end (exclusive) with '*', e.g.
     * ("张小三", 1, 3) gives "张**". The range is clipped to the text.
     */
    public static String hideSensitiveChar(String str, int start, int end) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        start = Math.max(0, start);
        end = Math.min(str.length(), end);
        StringBuilder sb = new StringBuilder(str);
        for (int i = start; i < end; i++) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }

    public static boolean isDoubleEqual(double a, double b) {
        return Math.abs(a - b) < DOUBLE_EPSILON;
    }

    public static boolean isInstallApk(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether this code runs in the app's main process, whose name is the package name.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }

    public static boolean isPhoneValid(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * Opens QQ's join-group page for the group key. Returns false when QQ is not installed.
     */
    public static boolean joinQQGroup(Context context, String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the download url in a browser.
     */
    public static void openBrowserUpdate(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        context.startActivity(intent);
    }
}
