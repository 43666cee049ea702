package com.obnevia.ymi.model;

/**
 * One slide of a technician's media carousel: a picture, or a video with that picture as its
 * cover. videoUrl is null for a plain picture.
 */
public class MediaItem {
    private final String imageUrl;
    private final String videoUrl;

    public MediaItem(String imageUrl, String videoUrl) {
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
