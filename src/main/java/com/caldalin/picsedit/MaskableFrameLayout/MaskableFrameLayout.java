/*
 * Draws its children into an offscreen layer, then draws the mask over them with DST_IN. Each
 * child pixel keeps only as much alpha as the mask has at that spot. With no mask set, children
 * draw normally.
 */
package com.caldalin.picsedit.MaskableFrameLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Shows its children only where the mask is opaque. */
public class MaskableFrameLayout extends FrameLayout {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mask;

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps the children's pixels, scales their alpha by the mask's alpha, and drops
        // the mask's own colour.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(Drawable drawable) {
        mask = drawable;
        // Redraws with the new mask; passing null turns masking off.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        // This second layer is composited onto the first through maskPaint when it is restored,
        // which is how the mask drawn into it takes effect.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint);
        // Bounds are reset on every draw, so the mask stretches to the view's current size.
        mask.setBounds(0, 0, getWidth(), getHeight());
        mask.draw(canvas);
        // Restoring to the first layer's count pops both layers: mask onto children, then the
        // result onto the canvas.
        canvas.restoreToCount(layer);
    }
}
