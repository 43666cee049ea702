/*
 * Lets a drawable be told whether a view is currently showing it.
 */
package com.obnevia.ymi.util;

/**
 * 可回收的Drawable：RecyclingImageView告诉它是否还在显示
 */
public interface RecyclableDrawable {

    void setDisplayed(boolean isDisplayed);
}
