/*
 * Applies a font, loaded once from the app's assets, to the text it spans. The font is set both
 * when the text is measured and when it is drawn, so line widths match what is drawn.
 */
package com.galdelin.apps.learn.store;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text with a font from the assets.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(Context context, String assetFontName) {
        typeface = Typeface.createFromAsset(context.getAssets(), assetFontName);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
