/*
 * Names three image formats and guesses which one a byte array holds by comparing a few fixed
 * bytes near its start.
 */
package com.jaldania.lyygbuyer.im.bean;

public enum PicType {
    JPEG, PNG, GIF;
    
    /**
     * Checks bytes 1 to 3 for PNG, then bytes 0 to 2 for GIF, then bytes 6 to 9 for JPEG, each
     * only when the array is long enough. Data that matches none of them, including short or empty
     * arrays, is reported as JPEG, and a null array throws NullPointerException.
     */
    public static PicType parsePicType(final byte[] data) {
        if (data.length > 4) {
            int tagPNG1 = data[1] & 0xFF;
            int tagPNG2 = data[2] & 0xFF;
            int tagPNG3 = data[3] & 0xFF;
            if (tagPNG1 == 0x50 && tagPNG2 == 0x4E && tagPNG3 == 0x47) {
                return PNG;
            }
        }
        if (data.length > 3) {
            int tagGIF1 = data[0] & 0xFF;
            int tagGIF2 = data[1] & 0xFF;
            int tagGIF3 = data[2] & 0xFF;
            if (tagGIF1 == 0x47 && tagGIF2 == 0x49 && tagGIF3 == 0x46) {
                return GIF;
            }
        }
        if (data.length > 10) {
            int tagJPG1 = data[6] & 0xFF;
            int tagJPG2 = data[7] & 0xFF;
            int tagJPG3 = data[8] & 0xFF;
            int tagJPG4 = data[9] & 0xFF;
            if (tagJPG1 == 0x4A && tagJPG2 == 0x46 && tagJPG3 == 0x49 && tagJPG4 == 0x46) {
                return JPEG;
            }
        }
        return JPEG;
    }
    
}
