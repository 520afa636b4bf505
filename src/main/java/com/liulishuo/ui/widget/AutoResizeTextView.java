/*
 * Text view that shrinks its text one pixel at a time until the wrapped text fits the content
 * height, stopping at minTextSize, and can cut the text with "..." when even that size is too
 * tall. Text and size changes only set needsResize; the next onLayout measures the content area
 * and calls autoFitText before normal layout. baseTextSize keeps the caller's size, and each text
 * change restores it so fitting always starts from full size. A listener learns the old and new
 * size after each fit.
 */
package com.liulishuo.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextView extends SingleCenterTextView {
    /**
     * Set by text and size changes and cleared at the end of a completed autoFitText; onLayout
     * fits only when this or its changed flag is set.
     */
    private boolean needsResize = false;

    /**
     * When positive, caps the starting size; restoreBaseTextSize overwrites it with baseTextSize,
     * so a value from setMaxTextSize holds only until the next text change.
     */
    private float maxTextSize = 0.0f;
    /**
     * In pixels, because autoFitText compares it with pixel sizes and applies the result with
     * COMPLEX_UNIT_PX.
     */
    private float minTextSize = 12.0f;

    /**
     * Kept here because the StaticLayouts used for measuring need the same spacing the view draws
     * with.
     */
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    private boolean addEllipsis = true;

    /**
     * Pixel size chosen by callers; the fitted size is applied through super.setTextSize, which
     * keeps it from overwriting this value.
     */
    private float baseTextSize;
    private float initialTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

         initialTextSize = getTextSize();
         baseTextSize = getTextSize();
    }

    @Override protected void onTextChanged(final CharSequence text, final int start,
                                           final int before, final int after) {
        needsResize = true;
        // Resets to full size so a longer-to-shorter text change can grow back instead of keeping
        // the last shrunken size.
        restoreBaseTextSize();
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    private OnResizeListener resizeListener;

    public void setOnResizeListener(OnResizeListener onResizeListener) {
        resizeListener = onResizeListener;
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // getTextSize returns pixels, so the stored base is in pixels whatever unit was passed.
        baseTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        baseTextSize = getTextSize();
    }

    @Override public void setLineSpacing(float add, float multi) {
        super.setLineSpacing(add, multi);

        lineSpacingMultiplier = multi;
        lineSpacingExtra = add;
    }

    public void setMaxTextSize(float size) {
        maxTextSize = size;
        requestLayout();
        invalidate();
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public void setAddEllipsis(boolean addEllipsis) {
        this.addEllipsis = addEllipsis;
    }

    public boolean getAddEllipsis() {
        return addEllipsis;
    }

    public void restoreBaseTextSize() {
        if (baseTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
            maxTextSize = baseTextSize;
        }
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || needsResize) {
            // Compound padding includes drawables beside the text, so the limit is the space left
            // for text alone.
            int widthLimit = (right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop();
            autoFitText(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public void autoFitText(int widthLimit, int heightLimit) {

        final CharSequence text = getText();

        // Returns with no change and leaves needsResize set, so the fit is retried at the next
        // layout.
        if (text == null || text.length() == 0 || heightLimit <= 0 || widthLimit <= 0 || baseTextSize == 0) {
            return;
        }

        CharSequence text2;

        // Measures the transformed text (for example with all caps or password masking), since
        // that is what gets drawn.
        if (getTransformationMethod() != null) {
            text2 = getTransformationMethod().getTransformation(text, this);
        } else {
            text2 = text;
        }

        final TextPaint textPaint = getPaint();

        float oldSize = textPaint.getTextSize();

        float targetSize;
        if (maxTextSize > 0) {
            targetSize = Math.min(baseTextSize, maxTextSize);
        } else {
            targetSize = baseTextSize;
        }

        int textHeight = measureTextHeight(text2, textPaint, widthLimit, targetSize);
        // Example: base 20px, min 12px, text too tall down to 17px: sizes 20, 19, 18, 17, 16 are
        // measured and 16 is kept.
        while (textHeight > heightLimit && targetSize > minTextSize) {
            // Math.max lands exactly on minTextSize even from a fractional size (12.5 becomes 12),
            // which lets the equality test below work; if the start is already below the minimum
            // the loop never runs and no ellipsis is added.
            targetSize = Math.max(targetSize - 1, minTextSize);
            textHeight = measureTextHeight(text2, textPaint, widthLimit, targetSize);
        }

        if (addEllipsis && targetSize == minTextSize && textHeight > heightLimit) {
            // for text that must be contained in fixed size,
            // add ellipsis to indicating clipped text

            TextPaint textPaint2 = new TextPaint(textPaint);
            textPaint2.setTextSize(targetSize);
            StaticLayout staticLayout =
                new StaticLayout(text2, textPaint2, widthLimit, Layout.Alignment.ALIGN_NORMAL,
                                 lineSpacingMultiplier, lineSpacingExtra, false);
            // check if ellipsis needed
            if (staticLayout.getLineCount() > 0) {
                // get end of last visible line
                int lastLine = staticLayout.getLineForVertical(heightLimit) - 1;
                // The line holding y = heightLimit is partly clipped, so the one before it is the
                // last fully visible line; -1 means not even the first line fits and the text is
                // cleared.
                if (lastLine < 0) {
                    setText("");
                } else {
                    int start = staticLayout.getLineStart(lastLine);
                    int end = staticLayout.getLineEnd(lastLine);
                    float lineWidth = staticLayout.getLineWidth(lastLine);
                    float ellipseWidth = textPaint2.measureText("...");

                    // trim characters to add ellipses to end of text
                    while (widthLimit < lineWidth + ellipseWidth) {
                        // Drops one character at a time from the end of the last visible line
                        // until that line plus "..." fits widthLimit.
                        lineWidth =
                            textPaint2.measureText(
                                text2.subSequence(start, --end + 1).toString());
                    }

                    // setText runs onTextChanged, which restores the base size and sets
                    // needsResize, but the size set and flag cleared below come after it, so the
                    // cut text keeps the minimum size.
                    setText(text2.subSequence(0, end) + "...");
                }
            }

        }

        // Goes through super so baseTextSize keeps the caller's size.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetSize);
        setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);

        if (resizeListener != null) {
            resizeListener.onResize(this, oldSize, targetSize);
        }

        needsResize = false;
    }

    /**
     * Uses a copy of the paint so measuring never changes the size the view draws with.
     */
    private int measureTextHeight(CharSequence text, TextPaint textPaint, int width, float textSize) {
        final TextPaint textPaintCopy = new TextPaint(textPaint);
        textPaintCopy.setTextSize(textSize);

        StaticLayout staticLayout =
            new StaticLayout(text, textPaintCopy, width, Layout.Alignment.ALIGN_NORMAL,
                             lineSpacingMultiplier, lineSpacingExtra, true);

        return staticLayout.getHeight();
    }

    public interface OnResizeListener {
        void onResize(TextView textView, float oldSize, float newSize);
    }
}
