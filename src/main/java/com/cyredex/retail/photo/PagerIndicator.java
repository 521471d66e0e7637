/*
 * Draws one dot per page of a ViewPager, plus a marker dot for the current position. setViewPager
 * builds the dots and the marker, then registers a page listener. The listener stores the position
 * and offset and requests layout. onLayout then places the dots and moves the marker, and onDraw
 * paints them all inside an offscreen layer. In SOLO mode the marker jumps when a page is
 * selected; in INSIDE and OUTSIDE it follows scrolling. Attributes and setters for dot look must
 * be applied before setViewPager, because the drawables and paints are built there.
 */
package com.cyredex.retail.photo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class PagerIndicator extends View {

    /**
     * Defaults in pixels; a radius of 10 gives a 20 px dot.
     */
    private final int defaultRadius = 10;
    private final int defaultMargin = 40;
    private final int defaultBackground = Color.BLUE;
    private final int defaultSelectedBackground = Color.RED;
    /**
     * Stored as ordinals because readAttributes reads these attributes as ints.
     */
    private final int defaultGravity = Gravity.CENTER.ordinal();
    private final int defaultMode = Mode.SOLO.ordinal();

    private float indicatorRadius = defaultRadius;
    private float indicatorMargin = defaultMargin;
    private int indicatorBackground = defaultBackground;
    private int indicatorSelectedBackground = defaultSelectedBackground;
    private Gravity layoutGravity = Gravity.CENTER;
    private Mode mode = Mode.SOLO;
    private Drawable foregroundIndicator;
    private Drawable backgroundIndicator;

    private List<DrawableHolder> tabItems;
    private DrawableHolder movingItem;
    private int currentPosition = 0;
    /**
     * Fraction of the scroll toward the next page, between 0 and 1; SOLO always stores 0.
     */
    private float positionOffset;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * Zero or less means setViewPager takes the count from the adapter. A smaller value shows
     * fewer dots than there are pages.
     */
    private int indicatorCount;

    public PagerIndicator(Context context) {
        super(context);
        initView(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        tabItems = new ArrayList<>();
        readAttributes(context, attributeSet);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        // With no attributes the fields keep their defaults.
        if (attributeSet == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PhotoCircleIndicator);

        indicatorRadius = typedArray.getDimensionPixelSize(R.styleable.PhotoCircleIndicator_photo_radius, defaultRadius);
        indicatorMargin = typedArray.getDimensionPixelSize(R.styleable.PhotoCircleIndicator_photo_margin, defaultMargin);
        indicatorBackground = typedArray.getColor(R.styleable.PhotoCircleIndicator_photo_background, defaultBackground);
        indicatorSelectedBackground = typedArray.getColor(R.styleable.PhotoCircleIndicator_photo_selected_background, defaultSelectedBackground);
        // The int is used as an index into the enum values, so the attribute values must follow
        // the enum order; an index out of range throws.
        int gravity = typedArray.getInt(R.styleable.PhotoCircleIndicator_photo_gravity, defaultGravity);
        layoutGravity = Gravity.values()[gravity];
        int mode = typedArray.getInt(R.styleable.PhotoCircleIndicator_photo_mode, defaultMode);
        this.mode = Mode.values()[mode];
        foregroundIndicator = typedArray.getDrawable(R.styleable.PhotoCircleIndicator_photo_foreground_drawable);
        backgroundIndicator = typedArray.getDrawable(R.styleable.PhotoCircleIndicator_photo_background_drawable);

        // The TypedArray is returned to the pool after all values are read.
        typedArray.recycle();
    }

    public void setViewPager(ViewPager viewPager) {
        // Removes the listener from the previous pager, so an old pager no longer moves the
        // marker.
        if (this.viewPager != null && pageListener != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        if (indicatorCount <= 0) {
            // The adapter must already be set. A count given earlier through setIndicatorCount is
            // kept.
            indicatorCount = viewPager.getAdapter().getCount();
        }
        createTabItems();
        createMovingItem();
        addPageListener();
    }

    /**
     * Takes effect only at the next setViewPager, where the dots are built.
     */
    public void setIndicatorCount(int indicatorCount) {
        this.indicatorCount = indicatorCount;
    }

    /**
     * Used only when setViewPager builds the items.
     */
    public void setForegroundIndicator(Drawable foregroundIndicator) {
        this.foregroundIndicator = foregroundIndicator;
    }

    public void setBackgroundIndicator(Drawable backgroundIndicator) {
        this.backgroundIndicator = backgroundIndicator;
    }

    public void setForegroundIndicator(@DrawableRes int res) {
        setForegroundIndicator(ResourcesCompat.getDrawable(getResources(), res, null));
    }

    public void setBackgroundIndicator(@DrawableRes int res) {
        setBackgroundIndicator(ResourcesCompat.getDrawable(getResources(), res, null));
    }

    private void addPageListener() {
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // SOLO ignores scrolling and moves only in onPageSelected.
                if (mode == Mode.SOLO) {
                    return;
                }

                // With fewer dots than pages, scrolling past the last dot is ignored. Example: 3
                // dots and 5 pages; position 2 with offset 0.4 is dropped, so the marker stays on
                // dot 2.
                if (indicatorCount < viewPager.getAdapter().getCount() &&
                        position == indicatorCount - 1 && positionOffset > 0) {
                    return;
                }

                updateOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The other modes follow onPageScrolled instead.
                if (mode != Mode.SOLO) {
                    return;
                }

                // In SOLO with more pages than dots, selecting a page past the last dot is ignored
                // too.
                if (indicatorCount < viewPager.getAdapter().getCount() &&
                        position > indicatorCount - 1) {
                    return;
                }

                updateOffset(position, 0);
            }
        };
        viewPager.addOnPageChangeListener(pageListener);

    }

    private void updateOffset(int position, float positionOffset) {
        this.currentPosition = position;
        this.positionOffset = positionOffset;

        // Positions are computed in onLayout, so a layout pass is needed before the redraw.
        requestLayout();
        invalidate();
    }

    private void createTabItems() {
        tabItems.clear();
        for (int i = 0; i < indicatorCount; i++) {
            DrawableHolder shape = null;
            // With a custom background, every dot holds the same Drawable instance and shares its
            // bounds.
            if (backgroundIndicator != null) {
                shape = new DrawableHolder(backgroundIndicator);
            } else {
                OvalShape borderShape = new OvalShape();

                ShapeDrawable drawable = new ShapeDrawable(borderShape);
                // The intrinsic size equals the diameter, so getWidth and getHeight of the holder
                // give 2 * radius.
                drawable.setIntrinsicWidth((int) (2 * indicatorRadius));
                drawable.setIntrinsicHeight((int) (2 * indicatorRadius));

                shape = new DrawableHolder(drawable);

                Paint paint = drawable.getPaint();
                paint.setColor(indicatorBackground);
                paint.setAntiAlias(true);
                shape.setPaint(paint);
            }
            tabItems.add(shape);
        }
    }

    private void createMovingItem() {
        if (foregroundIndicator != null) {
            movingItem = new DrawableHolder(foregroundIndicator);
        } else {
            // The default marker has no intrinsic size set; moveMovingItem gives it the bounds of
            // the dot it sits on.
            OvalShape movingShape = new OvalShape();
            ShapeDrawable drawable = new ShapeDrawable(movingShape);

            movingItem = new DrawableHolder(drawable);
            Paint paint = drawable.getPaint();
            paint.setColor(indicatorSelectedBackground);
            paint.setAntiAlias(true);

            // SRC replaces the layer's pixels. SRC_ATOP paints only where the layer already has
            // dot pixels, so the marker is clipped to the dots. SRC_OVER paints over everything.
            // This blending depends on the layer saved in onDraw.
            switch (mode) {
                case SOLO:
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    break;

                case INSIDE:
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                    break;

                case OUTSIDE:
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                    break;
            }

            movingItem.setPaint(paint);
        }

    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // With one dot or none, or a position past the last dot, the positions from the last
        // layout are kept.
        if (currentPosition >= tabItems.size() || tabItems.size() <= 1) {
            return;
        }

        layoutTabItems(getWidth(), getHeight());
        moveMovingItem(currentPosition, positionOffset);
    }

    private void layoutTabItems(int width, int height) {
        if (tabItems == null) {
            throw new IllegalStateException("forget to create tabItems?");
        }

        float cx = calculateStartX(width);

        for (int i = 0; i < tabItems.size(); i++) {
            DrawableHolder shapeDecorator = tabItems.get(i);

            shapeDecorator.resizeShape(shapeDecorator.getWidth(), shapeDecorator.getHeight());
            shapeDecorator.setY(shapeDecorator.getY());
            // Dots are placed one step apart, where a step is the margin plus the diameter.
            // Example: radius 10 and margin 40 give a step of 60, so dots sit at start, start+60
            // and start+120. The spacing uses indicatorRadius even when a custom drawable has
            // another size.
            shapeDecorator.setX(cx + (indicatorMargin + 2 * indicatorRadius) * i);
        }
    }

    /**
     * compute x of the first circle
     */
    private float calculateStartX(int width) {
        if (layoutGravity == Gravity.LEFT) {
            return 0;
        }

        // The total row width leaves out the margin after the last dot. Example: 3 dots, radius
        // 10, margin 40 give 3*60-40 = 140. On a width of 300, CENTER starts at 80 and RIGHT at
        // 160. A width below 140 starts at 0.
        float sumSize = tabItems.size() * (2 * indicatorRadius + indicatorMargin) - indicatorMargin;

        if (width < sumSize) {
            return 0;
        }

        float x;

        if (layoutGravity == Gravity.CENTER) {
            x = (width - sumSize) / 2;
        } else {
            x = width - sumSize;
        }

        return x;
    }

    private void moveMovingItem(int nextItem, float positionOffset) {
        if (movingItem == null) {
            throw new IllegalStateException("forget to create movingItem?");
        }

        // The marker moves from its dot by offset times one step. Example: dot 1 at 140, step 60
        // and offset 0.5 give 170.
        DrawableHolder shapeDecorator = tabItems.get(nextItem);

        movingItem.resizeShape(shapeDecorator.getWidth(), shapeDecorator.getHeight());
        float cx = shapeDecorator.getX();
        float dx = cx + (indicatorMargin + 2 * indicatorRadius) * positionOffset;

        movingItem.setX(dx);
        movingItem.setY(shapeDecorator.getY());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // An offscreen layer makes the marker's Xfermode blend only with the dots, not with what
        // lies behind the view.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        //Draw cycle backgrounds
        for (DrawableHolder item : tabItems) {
            canvas.save();
            // Drawable bounds start at 0,0, so the canvas is translated to each holder's position.
            canvas.translate(item.getX(), item.getY());

            Drawable drawable = item.getDrawable();
            drawable.draw(canvas);

            canvas.restore();
        }

        //Draw moving cycle
        if (movingItem != null) {
            canvas.save();
            canvas.translate(movingItem.getX(), movingItem.getY());

            Drawable drawable = movingItem.getDrawable();
            drawable.draw(canvas);

            canvas.restore();
        }

        canvas.restoreToCount(saveCount);
    }


    /**
     * Pairs a Drawable with an x,y position that onDraw translates to. resizeShape sets the bounds
     * from the origin.
     */
    public class DrawableHolder {
        private float posX = 0, posY = 0;
        private float alpha = 1;
        private int color;
        private Drawable drawable;
        private Paint paint;

        public DrawableHolder(Drawable drawable) {
            this.drawable = drawable;
        }

        public void setPaint(Paint paint) {
            this.paint = paint;
        }

        public Paint getPaint() {
            return paint;
        }

        public void setX(float x) {
            posX = x;
        }

        public float getX() {
            return posX;
        }

        public void setY(float y) {
            posY = y;
        }

        public float getY() {
            return posY;
        }

        public void setDrawable(ShapeDrawable shapeDrawable) {
            this.drawable = shapeDrawable;
        }

        public Drawable getDrawable() {
            return this.drawable;
        }

        public int getColor() {
            return this.color;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
            // Maps 0..1 to 0..255 with rounding; 0.5 gives 128.
            int intAlpha = (int) (alpha * 255 + 0.5f);
            drawable.setAlpha(intAlpha);
        }

        public int getWidth() {
            return drawable.getIntrinsicWidth();
        }

        public int getHeight() {
            return drawable.getIntrinsicHeight();
        }

        public void resizeShape(float w, float h) {
            drawable.setBounds(0, 0, (int) w, (int) h);
        }
    }

    /**
     * The radius is read at every layout for spacing, but dot sizes are fixed when setViewPager
     * builds them.
     */
    public void setIndicatorRadius(float radius) {
        indicatorRadius = radius;
    }

    public void setIndicatorMargin(float margin) {
        indicatorMargin = margin;
    }

    public void setIndicatorBackground(int background) {
        indicatorBackground = background;
    }

    public void setIndicatorSelectedBackground(int selectedBackground) {
        indicatorSelectedBackground = selectedBackground;
    }

    /**
     * Read at every layout, so a new gravity applies on the next layout pass.
     */
    public void setIndicatorLayoutGravity(Gravity gravity) {
        layoutGravity = gravity;
    }

    /**
     * The listener reads the mode on each event, but the marker's blend mode is fixed when
     * setViewPager builds it.
     */
    public void setIndicatorMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * The order must match the integer values of the photo_gravity attribute.
     */
    public enum Gravity {
        LEFT, CENTER, RIGHT
    }

    /**
     * The order must match the integer values of the photo_mode attribute.
     */
    public enum Mode {
        INSIDE, OUTSIDE, SOLO
    }

}
