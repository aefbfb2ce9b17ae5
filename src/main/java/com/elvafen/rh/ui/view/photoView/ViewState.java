/*
 * Snapshot of an image view's rectangles, pivot, scale, rotation and scale type.
 */
package com.elvafen.rh.ui.view.photoView;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class ViewState {
    RectF baseRect = new RectF();
    RectF displayRect = new RectF();
    RectF suppRect = new RectF();
    RectF imageRect = new RectF();
    PointF pivot = new PointF();

    float scaleValue;
    ImageView.ScaleType scaleType;
    float rotationValue;

    /**
     * The rects and pivot are copied into the state's own objects with set, so later changes to
     * the arguments leave the snapshot as it was. A null argument throws NullPointerException.
     */
    public ViewState(RectF baseRect, RectF displayRect, RectF suppRect,RectF imageRect,PointF pivot,
                     float scaleValue, float rotationValue, ImageView.ScaleType scaleType) {
        this.baseRect.set(baseRect);
        this.displayRect.set(displayRect);
        this.suppRect.set(suppRect);
        this.scaleValue = scaleValue;
        this.scaleType = scaleType;
        this.rotationValue = rotationValue;
        this.imageRect.set(imageRect);
        this.pivot.set(pivot);
    }
}
