/*
 * Draws the animated pull-to-refresh header: a sky, a sun and a row of buildings are drawn as
 * three bitmaps, each moved and scaled by the current pull progress. After the host view has a
 * width, updateLayout sizes and decodes the bitmaps, and draw does nothing until then. While the
 * header is dragged, onPull stores the progress and sun rotation and offsetBy shifts the whole
 * scene by the drag. During a refresh, start runs a looping view animation whose frames call
 * setSunRotation, and stop clears it and resets progress and rotation to zero.
 */
package com.elvafen.rh.ui.widgets.pullrefresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.elvafen.rh.R;
import com.elvafen.rh.utils.ScreenUtils2;

/**
 * Drawable responsible for animating refresh header image.
 */
public class WeatherRefreshDrawable extends RefreshHeaderBase implements Animatable {
    /**
     * Stays zero until updateLayout receives a positive width, and draw skips all drawing while it
     * is zero.
     */
    private int width;
    private int skyHeight;
    private float skyBaseOffset;
    private float skyDrift;

    private int buildingsHeight;
    private float buildingsTop;
    private float buildingsBottom;
    private float buildingsSway;

    /**
     * The sun's side in raw pixels, used both to scale its bitmap and for its rotation pivot.
     */
    private int sunSize = 100;
    private float sunOffsetX;
    private float sunBaseOffset;

    /**
     * Pull fraction from onPull, where 1 means fully pulled; values above 1 are possible and each
     * draw method handles them differently.
     */
    private float pullProgress = 0F;
    private float sunRotation = 0F;

    private Bitmap skyBitmap;
    private Bitmap sunBitmap;
    private Bitmap buildingsBitmap;

    private PullToRefreshView refreshView;
    private Animation loopAnimation;
    private Matrix matrix;

    /**
     * Vertical shift of the whole scene. It starts at minus the total drag distance, so the scene
     * sits above the visible area, and offsetBy adds each drag step to it.
     */
    private int offsetY;

    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    /**
     * True only between start and stop; it reverses the sun's spin and drops the pull-based
     * speed-up.
     */
    private boolean refreshing = false;

    public WeatherRefreshDrawable(final Context context, final PullToRefreshView refreshView) {
        super(context, refreshView);
        this.refreshView = refreshView;
        matrix = new Matrix();

        initAnimation();

        // Deferred to the view's message queue so it runs after layout, when getWidth is no longer
        // zero.
        refreshView.post(new Runnable() {

            @Override
            public void run() {
                updateLayout(refreshView.getWidth());
            }
        });
    }

    public void updateLayout(int width) {
        if (width <= 0) {
            return;
        }

        // An unchanged width needs no new geometry or bitmaps, so re-decoding is skipped.
        if (width == this.width) {
            return;
        }

        this.width = width;

        // For a width of 1000 px this gives a sky 650 px high whose base offset is 247 px.
        skyHeight = (int) (this.width * .65f);
        skyBaseOffset = skyHeight * .38f;
        skyDrift = ScreenUtils2.dpToPx(getContext(), 15f);

        buildingsHeight = (int) (this.width * .22f);
        // Both rest a little more than one building height above the drag limit, and the lower
        // value (1.3 heights) is where the buildings end up when fully pulled; for a 220 px row
        // the gap between them is 22 px.
        buildingsTop = refreshView.getTotalDragDistance() - buildingsHeight * 1.2f;
        buildingsBottom = refreshView.getTotalDragDistance() - buildingsHeight * 1.3f;
        buildingsSway = ScreenUtils2.dpToPx(getContext(), 10f);

        sunOffsetX = this.width * .3f;
        sunBaseOffset = refreshView.getTotalDragDistance() * .1f;

        // Re-laying out also sets the scene back to its hidden start position.
        offsetY = -refreshView.getTotalDragDistance();

        loadBitmaps();
    }

    private void loadBitmaps() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Each pixel takes two bytes in this format, half of the default.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        skyBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.sky, options);
        skyBitmap = Bitmap.createScaledBitmap(skyBitmap, width, skyHeight, true);

        buildingsBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.buildings, options);
        // Same height as buildingsHeight, so the bitmap matches the geometry worked out in
        // updateLayout.
        buildingsBitmap = Bitmap.createScaledBitmap(buildingsBitmap, width, (int) (width * .22f), true);

        sunBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.sun, options);
        sunBitmap = Bitmap.createScaledBitmap(sunBitmap, sunSize, sunSize, true);
    }

    /**
     * Called when view is pulled.
     * 刷新头部被下拉时对外的开放接口
     *
     * @param percent percent of height pulled
     * @param dy      whether the sun rotation should follow the pull
     */
    @Override
    public void onPull(float percent, boolean dy) {
        // setPullProgress does not invalidate, so when dy is false the redraw has to come from
        // offsetBy or another caller.
        setPullProgress(percent);
        if (dy)
            setSunRotation(percent);
    }

    /**
     * 在被下拉的状态上不断的进行y轴偏移处理
     *
     * @param offset
     */
    @Override
    public void offsetBy(int offset) {
        // Offsets add up, so a full pull of the total drag distance brings offsetY from minus that
        // distance to 0.
        offsetY += offset;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (width <= 0) {
            return;
        }

        int saveCount = canvas.save();
        // at the very beginning y = -refreshView.getTotalDragDistance(); the whole drawable is moved with the pull
        canvas.translate(0, offsetY);

        //clips the area to draw,画布已经移动，所以上边界为-offsetY
        canvas.clipRect(0, -offsetY, width, refreshView.getTotalDragDistance());

        // Painter's order: the buildings are drawn last so they cover the lower part of the sun.
        drawSky(canvas);
        drawSun(canvas);
        drawBuildings(canvas);

        canvas.restoreToCount(saveCount);
    }

    private void drawSky(Canvas canvas) {
        matrix.reset();

        // The sign is dropped and the value capped at 1, so overscroll does not move the sky any
        // further.
        float percent = Math.min(1f, Math.abs(pullProgress));
        float scale = 1.05f;
        float d = percent - .5f;
        if (d > 0) {
            // The scale stays 1.05 up to half pull, then drops to about 1.0 at full pull; at 0.75
            // it is 1.025.
            scale -= (d / .5f) * .049999952f;
        }

        int scaledWidth = width;

        // Moves the scaled bitmap left by half its extra width so it stays centred; a scale of
        // 1.025 on 1000 px gives -12.5.
        float skyX = -(scaledWidth * scale - width) / 2;
        // The sky slides down as the pull grows, is raised by its base offset, is kept centred
        // against its scale growth and drifts down by up to skyDrift at full pull.
        float skyY = (1f - percent) * refreshView.getTotalDragDistance() - skyBaseOffset - skyHeight *
                (scale - 1f) / 2;
        skyY += skyDrift * percent;

        matrix.postScale(scale, scale);
        matrix.postTranslate(skyX, skyY);

        canvas.drawBitmap(skyBitmap, matrix, null);
    }

    private void drawBuildings(Canvas canvas) {
        matrix.reset();

        float percent = Math.min(1f, Math.abs(pullProgress));
        float buildingsY;
        float swayY;

        float d = percent - .5f;
        float scale = 1.2f;
        if (d > 0) {
            // After half pull the scale grows from 1.2 to about 1.3 and the row sinks toward the
            // lower resting position.
            scale += (d / .5f) * .099999905f;
            buildingsY = buildingsTop - (buildingsBottom - buildingsTop) *
                    (d / .5f);
            // The sway rises from 0 to buildingsSway over the first half of the pull and falls
            // back to 0 at full pull; at 0.25 pull it is half of buildingsSway.
            swayY = buildingsSway * (1f - d / .5f);
        } else {
            buildingsY = buildingsTop;
            swayY = buildingsSway * (percent / .5f);
        }

        // The same pull-driven slide as the sky, plus the resting position and sway, less half the
        // growth in height from scaling.
        buildingsY = (1f - percent) * refreshView.getTotalDragDistance() + buildingsY
                - buildingsHeight * (scale - 1f) / 2 + swayY;

        int scaledWidth = width;
        float buildingsX = -(scaledWidth * scale - width) / 2;

        matrix.postScale(scale, scale);
        matrix.postTranslate(buildingsX, buildingsY);

        canvas.drawBitmap(buildingsBitmap, matrix, null);
    }

    private void drawSun(Canvas canvas) {
        matrix.reset();

        float percent = pullProgress;
        // Overscroll is squeezed to a tenth of its excess, so a progress of 2 becomes 1.1 and the
        // sun barely moves past full pull.
        if (percent > 1) {
            percent = (percent + 9f) / 10;
        }

        float percent2 = percent;
        float sunScale = 1.2f;
        float half = sunSize / 2f;
        float sunX = sunOffsetX;
        // Subtracting offsetY cancels the canvas translate, so the sun's height depends only on
        // pull progress and not on the drag offset.
        float sunY = sunBaseOffset + (refreshView.getTotalDragDistance() / 2) * (1 - percent2) - offsetY;
        float pivotX;
        float pivotY;

        float d = percent2 - .5f;
        if (d > 0) {
            float f = (d / .5f);
            float s = 1f - .25f * f;
            float scaledHalf = half * s;

            // Past half pull the sun shrinks to 0.75 of its size at full pull, while its y is
            // stretched by up to 1.25.
            sunY *= (2 - s);
            sunScale += .29999995f * f;

            // Pre-operations apply the scale before the translate; the extra x of half minus
            // scaledHalf keeps the shrunken sun centred on the same column.
            matrix.preTranslate(half - scaledHalf + sunX, sunY);
            matrix.preScale(s, s);

            pivotX = sunX + half;
            pivotY = sunY + scaledHalf;
        } else {
            matrix.postTranslate(sunX, sunY);

            pivotX = sunX + half;
            pivotY = sunY + half;
        }

        // One rotation unit is a full turn, negative (counter-clockwise) while refreshing; while
        // pulling it is multiplied by sunScale, so a full pull with rotation 1 gives 540 degrees.
        float degree = sunRotation * (refreshing ? -360 : 360);
        matrix.postRotate(degree * (refreshing ? 1 : sunScale), pivotX, pivotY);

        canvas.drawBitmap(sunBitmap, matrix, null);
    }

    /**
     * Set progress of pull to correctly position child elements.
     *
     * @param percent percent of pull (1.0 means 100% - fully pulled)
     */
    public void setPullProgress(float percent) {
        // Stores only; redraw is triggered by setSunRotation or offsetBy.
        this.pullProgress = percent;
    }

    /**
     * Sets rotation of the sun picture.
     *
     * @param percent percent of rotatation (0 - 0%, 1 - 100%)
     */
    public void setSunRotation(float percent) {
        this.sunRotation = percent;
        invalidateSelf();
    }

    public void reset() {
        setPullProgress(0);
        setSunRotation(0);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The given bottom is ignored and the height is forced to the sky height; before layout
        // skyHeight is 0, which gives zero-height bounds.
        super.setBounds(left, top, right, top + skyHeight);
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void start() {
        loopAnimation.reset();
        // The flag is set before the animation starts so the first frame already spins in the
        // refresh direction.
        refreshing = true;
        refreshView.startAnimation(loopAnimation);
    }

    @Override
    public void stop() {
        // The animation is cleared first so no further frame can set a rotation after reset zeroes
        // it.
        refreshView.clearAnimation();
        refreshing = false;
        reset();
    }

    private void initAnimation() {
        // Used only as a timer on the host view: each frame passes its 0-to-1 time to
        // setSunRotation and leaves the transformation untouched.
        loopAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                setSunRotation(interpolatedTime);
            }
        };
        loopAnimation.setRepeatCount(Animation.INFINITE);
        loopAnimation.setRepeatMode(Animation.RESTART);
        loopAnimation.setInterpolator(LINEAR_INTERPOLATOR);
        // One full sun turn per second, restarting forever until stop clears it.
        loopAnimation.setDuration(1000);
    }

}
