/*
 * Draws the image view's drawable as a rounded-corner picture. It turns the drawable into a
 * bitmap, wraps that bitmap in a BitmapShader scaled to cover the view, and fills a rounded
 * rectangle with the shader in onDraw. The corner radius, an overlay selector drawable and a
 * top-corners-only mode are read from XML attributes in the constructor, and setBorderRadius can
 * later change the radius in dp. onSizeChanged creates the rectangle that onDraw fills, so it has
 * to run before the first draw. The overlay is painted over the image in dispatchDraw and follows
 * the view's drawable state through drawableStateChanged.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;

public class GdpForumLineImageView extends AppCompatImageView
{

    private static final String TAG = "GdpForumLineImageView";

    private final Paint paint;

    private final Matrix shaderMatrix;

    /**
     * Covers the whole view and is rebuilt in onSizeChanged; it stays null until the first size
     * change.
     */
    private RectF roundRect;

    /**
     * radius
     */
    private int cornerRadius;

    /**
     * Selector drawn on top of the image; it stays null when the view is built without an
     * attribute set.
     */
    protected Drawable touchDrawable;

    /**
     * When true, only the two top corners are rounded and the bottom corners stay square.
     */
    private boolean upRound;

    /**
     * When true, onDraw uses the plain ImageView drawing and ignores the rounding entirely.
     */
    private boolean useSuper = false;

    public GdpForumLineImageView(Context context) {
        this(context, null);
    }

    public GdpForumLineImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GdpForumLineImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shaderMatrix = new Matrix();
        // init paint.
        paint = new Paint();
        paint.setAntiAlias(true);
        if (attrs != null) {

            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.gdp_forum_round_image_view, defStyle, 0);
            try {
                // The radius is in pixels, 20 px when the attribute is absent; without an
                // attribute set it stays 0.
                cornerRadius = a.hasValue(R.styleable.gdp_forum_round_image_view_corner_radius)
                        ? a.getDimensionPixelSize(R.styleable.gdp_forum_round_image_view_corner_radius, 20)
                        : 20;
                boolean hasTouchDrawable = a.hasValue(R.styleable.gdp_forum_round_image_view_has_touch_drawable)
                        && a.getBoolean(R.styleable.gdp_forum_round_image_view_has_touch_drawable,
                        false);
                // In both branches an explicit touch drawable attribute wins; the flag only
                // decides which built-in selector is used as the fallback.
                if (hasTouchDrawable) {
                    touchDrawable = !a.hasValue(R.styleable.gdp_forum_round_image_view_touch_drawable_psg_2)
                            ? getResources().getDrawable(R.drawable.gdp_line_image_selector)
                            : a.getDrawable(R.styleable.gdp_forum_round_image_view_touch_drawable_psg_2);
                } else {
                    touchDrawable = !a.hasValue(R.styleable.gdp_forum_round_image_view_touch_drawable_psg_2)
                            ? getResources().getDrawable(R.drawable.gdp_publish_post_line_image_selector)
                            : a.getDrawable(R.styleable.gdp_forum_round_image_view_touch_drawable_psg_2);
                }
                upRound = a.hasValue(R.styleable.gdp_forum_round_image_view_upround_psg_2)
                        && a.getBoolean(R.styleable.gdp_forum_round_image_view_upround_psg_2,
                        false);
            } catch (RuntimeException e) {
                Logger.error(TAG, "CropRightRoundImageView init(AttributeSet attrs) ", e);
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        }
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is rendered at its intrinsic
     * size into a new ARGB_8888 bitmap. A drawable reporting zero or negative width or height
     * yields null, and updateShader then leaves the paint unchanged.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // 判断drawable是否是bitmapDrawable
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = null;
        // 获取drawable的宽高
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width > 0 && height > 0) {
            // 创建bitmap
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    private void updateShader() {
        Drawable drawable = getDrawable();
        if (null == drawable) {
            // there is no drawable ,bail
            return;
        }
        Bitmap bitmapDest = drawableToBitmap(drawable);
        if (null == bitmapDest) {
            return;
        }
        BitmapShader bitmapShader = new BitmapShader(
                bitmapDest, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale;
        final float bitmapWidth = bitmapDest.getWidth();
        final float bitmapHeight = bitmapDest.getHeight();
        // Picks the larger of the two scales so the bitmap covers the view. Example: a 50x100
        // bitmap in a 100x100 view gives 5000 > 10000 false, so scale = 100 / 50 = 2 and the
        // bitmap becomes 100x200.
        if (bitmapWidth * 1.0f * getHeight() > getWidth() * bitmapHeight * 1.0f) {
            scale = getHeight() * 1.0f / bitmapHeight;
        } else {
            scale = getWidth() * 1.0f / bitmapWidth;
        }
        shaderMatrix.setScale(scale, scale);
        // No translation is applied, so the scaled bitmap is anchored at the top-left and any
        // excess is cut off on the right or bottom; CLAMP stretches edge pixels if the bitmap
        // falls short.
        bitmapShader.setLocalMatrix(shaderMatrix);
        paint.setShader(bitmapShader);
    }

    /**
     * Converts with the display density and truncates the fraction; for example, 10 dp at density
     * 2.75 gives 27 px.
     */
    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after onDraw, so the selector overlays the image across the full view size.
        if (!isInEditMode() && touchDrawable != null) {
            touchDrawable.setBounds(0, 0, getWidth(), getHeight());
            touchDrawable.draw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        // Pushes the current pressed or focused state into the selector and redraws it, so the
        // overlay tracks touches.
        if (touchDrawable != null) {
            touchDrawable.setState(getDrawableState());
            invalidate();
        }
        super.drawableStateChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (useSuper) {
            super.onDraw(canvas);
        } else if (getDrawable() != null) {
            // The shader is rebuilt on every draw, so a new drawable or size is picked up without
            // any extra call.
            updateShader();
            if (upRound) {
                Path myPath = new Path();
                // Radius pairs run top-left, top-right, bottom-right, bottom-left, so only the
                // first two corners get cornerRadius.
                myPath.addRoundRect(roundRect, new float[]{
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        0, 0, 0, 0}, Path.Direction.CW);
                canvas.drawPath(myPath, paint);

            } else {
                canvas.drawRoundRect(
                        roundRect, cornerRadius, cornerRadius, paint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        roundRect = new RectF(0, 0, getWidth(), getHeight());
    }

    /**
     * set BorderRadius
     *
     * @param radius  radius
     */
    public void setBorderRadius(int radius) {
        // The XML attribute is read in pixels, but this argument is in dp; the view redraws only
        // when the converted pixel value differs.
        int newRadius = dpToPx(radius);
        if (cornerRadius != newRadius) {
            cornerRadius = newRadius;
            invalidate();
        }
    }

    /**
     * Takes effect on the next draw, because no invalidate is issued here.
     */
    public void setUseSuper(boolean useSuper) {
        this.useSuper = useSuper;
    }
}
