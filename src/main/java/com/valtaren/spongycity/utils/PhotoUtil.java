/*
 * Builds a photo file name from the current millisecond time.
 */
package com.valtaren.spongycity.utils;

/**
 * 拍照相关
 */
public class PhotoUtil {
    /** 拍照保存用的文件名：IMG_时间戳.jpg */
    public static String getRandomFileName() {
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }
}
