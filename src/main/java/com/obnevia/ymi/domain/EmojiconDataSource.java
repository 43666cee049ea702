package com.obnevia.ymi.domain;

import com.hyphenate.easeui.domain.EaseEmojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's emoji group (ChatFragment adds it to the emoji menu): Unicode emoji, which go into the message as text.
 */
public class EmojiconDataSource {

    private static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18",
            "\uD83D\uDE1C", "\uD83D\uDE0E", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDC4D",
            "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83C\uDF39", "\u2764"};

    public static List<EaseEmojicon> getData() {
        List<EaseEmojicon> data = new ArrayList<EaseEmojicon>();
        for (String emoji : EMOJI) {
            data.add(new EaseEmojicon(0, emoji));
        }
        return data;
    }
}
