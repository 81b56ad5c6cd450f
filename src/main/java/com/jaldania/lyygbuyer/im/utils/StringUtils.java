/*
 * Independent static helpers for hashing text to hex, clipboard and URL access, smiley lookup, and
 * cleaning display text and phone numbers; the two digest methods share toHex.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.jaldania.lyygbuyer.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * MD5 摘要（UTF-8，小写十六进制）
     */
    public static String getMD5Str(String str) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Both checked exceptions are rethrown unchecked, so callers need no try block, unlike
            // HashEncoding, which declares its exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * SHA1 摘要（小写十六进制），用于登录token
     */
    public static String HashEncoding(String str) throws Exception {
        return toHex(MessageDigest.getInstance("SHA1").digest(str.getBytes("UTF-8")));
    }

    /**
     * Each byte is masked to 0..255 and printed as two lowercase hex digits, so a 16-byte MD5
     * yields 32 characters and a 20-byte SHA1 yields 40.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 复制文字到剪贴板
     */
    public static void copy(String content, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", content));
    }

    /**
     * 取url中参数key的值
     */
    public static String getContent(String key, String url) {
        // Returns the decoded value of the first occurrence of key, or null when the URL does not
        // contain it.
        return Uri.parse(url).getQueryParameter(key);
    }

    /**
     * 手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 表情文字（如"[微笑]"）对应的图片资源id，没有时返回0
     */
    public static int getSmileyResource(Context context, String name) {
        String[] smileys = context.getResources().getStringArray(R.array.smiley_values);
        // A smiley's position in the string array is also its image number, so the array order
        // must match the smiley_N mipmap resources.
        int index = Arrays.asList(smileys).indexOf(name);
        if (index < 0) {
            return 0;
        }
        // getIdentifier returns 0 when no mipmap with that name exists, the same value as the
        // not-found case above.
        return context.getResources().getIdentifier("smiley_" + index, "mipmap", context.getPackageName());
    }

    /**
     * 空值（null、""、"nil"）显示为空串
     */
    public static String isEmpty(String content) {
        return EmptyUtils.isEmpty(content) ? "" : content;
    }

    /**
     * 只保留号码中的数字，并去掉国家码86
     */
    public static String normalizeNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        String digits = number.replaceAll("[^0-9]", "");
        // Only a 13-digit result that starts with 86 is shortened: "+86 138 0000 0000" becomes
        // "8613800000000", then "13800000000".
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }
}
