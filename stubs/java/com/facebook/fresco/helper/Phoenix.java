// Stand-in for fresco-helper's Phoenix (com.facebook.fresco.helper), which no registry serves:
// Phoenix.with(view).load(url) hands the address on to Fresco (served) through ImageLoader.
package com.facebook.fresco.helper;

import com.facebook.drawee.view.SimpleDraweeView;

public class Phoenix {

    public static Builder with(SimpleDraweeView view) {
        return new Builder(view);
    }

    public static class Builder {
        private final SimpleDraweeView view;

        Builder(SimpleDraweeView view) {
            this.view = view;
        }

        public void load(String url) {
            ImageLoader.loadImage(view, url);
        }
    }
}
