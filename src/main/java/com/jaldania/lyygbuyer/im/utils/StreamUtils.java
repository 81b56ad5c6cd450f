/*
 * Copies one file's bytes to another path in 4096-byte chunks, creating the target's parent
 * directories first, and reports success as a boolean.
 */
package com.jaldania.lyygbuyer.im.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流工具
 */
public class StreamUtils {

    /**
     * 把文件原样复制到目标文件
     */
    public static boolean copyFileToAimFile(File oriFile, File aimFile) {
        // Creates any missing parent directories; if that fails, an IOException follows when the
        // output file is opened.
        aimFile.getParentFile().mkdirs();
        try {
            InputStream in = new FileInputStream(oriFile);
            OutputStream out = new FileOutputStream(aimFile);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Only len bytes are written, since the last read usually fills just part of the
                // buffer.
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
