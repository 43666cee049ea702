package com.hyphenate.easeui.domain;

/**
 * Stand-in for EaseUI's EaseEmojicon (com.hyphenate.easeui.domain): one emoji of the emoji menu. Its text goes into
 * the message as it is (such as a Unicode emoji); the icon, when not 0, is what the menu shows for it.
 */
public class EaseEmojicon {

    private final int icon;
    private final String emojiText;

    public EaseEmojicon(int icon, String emojiText) {
        this.icon = icon;
        this.emojiText = emojiText;
    }

    public int getIcon() {
        return icon;
    }

    public String getEmojiText() {
        return emojiText;
    }
}
