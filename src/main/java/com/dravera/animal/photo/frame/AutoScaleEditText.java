/*
 * Shrinks the text one pixel at a time until its wrapped layout fits the view's height inside the
 * compound padding, and restores it to a ceiling whenever the text, the set size or the view size
 * changes. The ceiling maxTextSize is taken at construction and on each setTextSize call. fitText
 * always starts again from that ceiling, so replacing long text with short text brings back the
 * full size.
 */
package com.dravera.animal.photo.frame;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * EditText that lowers its text size while the text does not fit the view; the size set through
 * setTextSize (or the layout) is the most it takes.
 */
public class AutoScaleEditText extends EditText {
    /**
     * Ceiling in pixels, because getTextSize reports pixels whatever unit was used to set it.
     */
    private float maxTextSize;

    public AutoScaleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Any call to setTextSize, in any unit, resets the ceiling, so a size chosen elsewhere
        // becomes the new maximum before the fit runs.
        maxTextSize = getTextSize();
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    private void fitText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Before the first layout the view is zero-sized, so there is nothing to fit against and
        // the text size is left alone.
        if (width <= 0 || height <= 0) return;
        // Measures with a copy so trial sizes never change the paint that draws the text.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // Each pass lays out the whole text at the trial size; for example, a layout 300 px tall
        // in a 200 px box drops 45 px to 44, 43 and so on until it fits, stopping at 1 px even if
        // it never fits.
        while (size > 1 && new StaticLayout(getText(), paint, width, StaticLayout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding()).getHeight() > height) {
            paint.setTextSize(--size);
        }
        // Calls TextView's own setter so the override does not overwrite maxTextSize with the
        // shrunken size.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
