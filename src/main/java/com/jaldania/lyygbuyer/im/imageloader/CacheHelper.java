/*
 * Returns the request URL unchanged for use as a file name.
 */
package com.jaldania.lyygbuyer.im.imageloader;

public class CacheHelper {

    public static String getFileNameFromUrl(String requestUrl) {

        return requestUrl;
    }
}
