// Stand-in for TakePhoto's TImage (com.jph.takephoto.model), which no registry serves: one photo
// TakePhoto hands back, by the path of its compressed copy.
package com.jph.takephoto.model;

public class TImage {

    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
