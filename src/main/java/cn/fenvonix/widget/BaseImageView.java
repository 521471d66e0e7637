package cn.fenvonix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with fixed aspect ratio.
 */
public class BaseImageView extends ImageView
{

    /**
     * Height-to-width ratio. It stays above zero because setRatio ignores values that are not
     * positive.
     */
    private double ratio = 1;

    public BaseImageView(Context context)
    {
        this(context, null);
    }

    public BaseImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // height follows the width scaled by the ratio, keeping the width's mode
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                        (int) (((double) MeasureSpec.getSize(widthMeasureSpec)) * ratio),
                        MeasureSpec.getMode(widthMeasureSpec)));

    }

    /**
     * Determine a fixed aspect ratio for this view, which is the ratio of
     * target height to width. The default value is 1.
     * 
     * @param ratio The aspect ratio to set, which should be positive.
     */
    public void setRatio(double ratio)
    {
        // Values of zero or below are dropped, so the measured height cannot be zero or negative.
        // For example, a width of 300 with a ratio of 0.5 measures 150 high.
        if (ratio > 0.0)
        {
            this.ratio = ratio;
            invalidate();
        }
    }

}
