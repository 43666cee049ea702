package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * Stand-in for EaseUI's EaseSmileUtils (com.hyphenate.easeui.utils): text with its emoji, ready for a TextView. The
 * emoji menu inserts emoji as text (see EaseEmojicon), so the text shows as it is.
 */
public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return Spannable.Factory.getInstance().newSpannable(text);
    }
}
