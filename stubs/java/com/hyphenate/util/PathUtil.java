package com.hyphenate.util;

import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the chat SDK's PathUtil (com.hyphenate.util): where the chat keeps files it makes, such as thumbnails.
 */
public class PathUtil {

    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    /** The folder for images, made when missing. */
    public File getImagePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "chat/image");
        dir.mkdirs();
        return dir;
    }
}
