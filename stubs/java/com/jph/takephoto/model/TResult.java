// Stand-in for TakePhoto's TResult (com.jph.takephoto.model), which no registry serves: the photos
// one pick or capture hands back.
package com.jph.takephoto.model;

import java.util.ArrayList;

public class TResult {

    private final ArrayList<TImage> images = new ArrayList<TImage>();

    public TResult(TImage... images) {
        for (TImage image : images) {
            this.images.add(image);
        }
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
