package com.hyphenate.chat;

/**
 * Stand-in for the chat SDK's EMVideoMessageBody (com.hyphenate.chat): a video file with its thumbnail and length.
 */
public class EMVideoMessageBody extends EMFileMessageBody {

    private final String localThumb;
    private final int duration;

    public EMVideoMessageBody(String videoPath, String thumbPath, int duration) {
        super(videoPath);
        this.localThumb = thumbPath;
        this.duration = duration;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "video:" + getFileName() + " length:" + duration;
    }
}
