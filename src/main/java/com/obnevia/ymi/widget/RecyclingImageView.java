/*
 * Tracks which RecyclableDrawable instances are on screen: every drawable change marks the new one
 * displayed and the old one not displayed, descending into LayerDrawable layers. Detaching from
 * the window counts as a change to null.
 */
package com.obnevia.ymi.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obnevia.ymi.util.RecyclableDrawable;

/**
 * An ImageView that recycles Drawables when it is no longer displayed
 */
public class RecyclingImageView extends ImageView {
	public RecyclingImageView(final Context context) {
		super(context);
	}

	public RecyclingImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		setImageDrawable(null); // Clear current drawable reference so it will be recycled
		super.onDetachedFromWindow();
	}

	@Override
	public void setImageDrawable(final Drawable newDrawable) {
		// The old drawable must be read before super replaces it, or it could not be marked as no
		// longer displayed.
		final Drawable oldDrawable = getDrawable();
		super.setImageDrawable(newDrawable);
		updateDisplayState(newDrawable, true);
		updateDisplayState(oldDrawable, false);
	}

	/**
	 * hasMoreData is passed straight to setDisplayed; null and drawables of other types fall
	 * through both checks and are left alone.
	 */
	private static void updateDisplayState(final Drawable drawable, final boolean hasMoreData) {
		if (drawable instanceof RecyclableDrawable) {
			((RecyclableDrawable) drawable).setDisplayed(hasMoreData);
		} else if (drawable instanceof LayerDrawable) {
			final LayerDrawable layerDrawable = (LayerDrawable) drawable;
			final int layerCount = layerDrawable.getNumberOfLayers();
			// Recursion also handles layers that are themselves LayerDrawables.
			for (int i = 0; i < layerCount; i++) {
				updateDisplayState(layerDrawable.getDrawable(i), hasMoreData);
			}
		}
	}
}
