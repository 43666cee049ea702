/*
 * An Android Handler subclass that keeps the Context passed to its constructor in a
 * package-visible field.
 */
package com.obnevia.ymi.business;

import android.content.Context;
import android.os.Handler;

public class ContextHandler extends Handler {

    Context context;

    public ContextHandler(Context context) {
        this.context = context;
    }

}
