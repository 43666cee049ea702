// Stand-in for fresco-helper's ImageLoader (com.facebook.fresco.helper), which no registry serves:
// hands the image address on to Fresco (served), which loads it into the view.
package com.facebook.fresco.helper;

import com.facebook.drawee.view.SimpleDraweeView;

public class ImageLoader {

    public static void loadImage(SimpleDraweeView view, String url) {
        view.setImageURI(url);
    }
}
