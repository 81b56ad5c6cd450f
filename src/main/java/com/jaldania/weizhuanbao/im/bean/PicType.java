/*
 * Identifies an image format from the first bytes of a file, falling back to JPEG.
 */
package com.jaldania.weizhuanbao.im.bean;

/**
 * 描述了一下图片类型<br/>
 * <ul>
 * <li>从2byte开始, jpg为ff, bmp为42, png为50</li>
 * <li>当2byte为d8, bmp为d7</li>
 * <li>gif文件, 相对而言简单得多, 前面3个字节即可</li>
 * </ul>
 *
 */
public enum PicType {
    JPEG, PNG, GIF;


    public static PicType parsePicType(byte[] bufs) {

        // Each test checks the length first so the indexed bytes exist; any buffer that matches
        // neither PNG nor GIF, including an empty one, ends up as JPEG.
        if (bufs.length > 4 && bufs[1] == 0x50 && bufs[2] == 0x4e && bufs[3] == 0x47)
            return PNG;

        if (bufs.length > 3 && bufs[0] == 0x47 && bufs[1] == 0x49 && bufs[2] == 0x46)
            return GIF;

        if (bufs.length > 10 && bufs[6] == 0x4A && bufs[7] == 0x46 && bufs[8] == 0x49 && bufs[9] == 0x46)
            return JPEG;

        return JPEG;
    }
}
