/*
 * Implements a slider for a drag-to-verify check. It draws a hint text while status is 0 and
 * accepts a touch-down only near the thumb. Touch X is remapped so the thumb's centre follows the
 * finger across the width minus the thumb. setBackAnim starts a background thread that shakes the
 * progress and then steps it back to the initial value. The thread sends each value to a Handler,
 * which calls setProgress and fires the completion callback on the final message. setmInitiali
 * sets the reset target and the hint offset.
 */
package cn.fenvonix.widget.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class MySeekBar extends SeekBar {

    private Paint paint;
    /**
     * 进度条文字颜色
     */
    private int trackColor = 0xFF999999;
    /**
     * 进度条文字的大小.
     */
    private float textSize = 40;

    /**
     * 进度条上面的文字
     */
    private String text = "拖动滑块完成验证";

    /**
     * A value of 0 draws the hint text, and any other value hides it.
     */
    private int status = 0;

    private OnBackAnimComplete onBackAnimComplete;

    /**
     * Taken from the measure specs and used for both drawing and touch mapping. It stays 0 until
     * the first measure.
     */
    private int viewWidth;

    private int viewHeight;

    /**
     * This value is in pixels and is not passed through dp2px. It sets the hint's left offset and
     * the touch mapping.
     */
    private int thumbWidth = 219;

    /**
     * Progress value recorded by setmInitiali. It is where the back animation ends and what shifts
     * the hint text.
     */
    private int iniProgress = 0;

    /**
     * Each step-back moves this many progress units, with animDelay ms between steps, and
     * strokeWidth is the shake amplitude.
     */
    private int animStep = 30;
    private int animDelay = 10;
    private int strokeWidth = 3;

    private Context context;

    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(trackColor);
        paint.setTextSize(textSize);

        this.context = context;
    }

    /**
     * dp转px.
     */
    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public OnBackAnimComplete getOnBackAnimComplete() {
        return onBackAnimComplete;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (status == 0) {
            // 绘制进度条文字
            float y = (viewHeight - (paint.descent() + paint.ascent())) / 2.0F;
            float hintText_x = thumbWidth;
            if (iniProgress != 0 && viewWidth != 0) {
                // The hint moves with the initial progress. For example, width 1000, max 100 and
                // initial 10 give 219 + 1000*10/100 - 20 = 299, using integer division.
                hintText_x = thumbWidth + viewWidth * iniProgress / getMax() - 20;
            }
            canvas.drawText(text, hintText_x, y, paint);
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pixel offset for the current progress, so progress 50 of 100 on a 1000 px bar gives 500.
        int x = viewWidth * getProgress() / getMax();
        // 按下位置不在滑块上时不处理
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && (event.getX() - x > thumbWidth / 2 + 40 || event.getX() - x < 20.0F)) {
            // Rejecting the down means the rest of the gesture is ignored. It is accepted only
            // between 20 px and thumbWidth/2 + 40 px right of x, which is 20 to 149 px with the
            // default thumb width.
            return false;
        }

        // Clamps X to the range from thumbWidth/2 to viewWidth - thumbWidth/2, where thumbWidth/2
        // is 109 with the default thumb width.
        if (event.getX() < (thumbWidth / 2)) {
            event.setLocation(thumbWidth / 2, getY());
        }
        if (event.getX() > viewWidth - (thumbWidth / 2)) {
            event.setLocation(viewWidth - (thumbWidth / 2), getY());
        }
        // 扣除滑块宽度后映射到整个进度条宽度
        event.setLocation((event.getX() - (thumbWidth / 2)) * viewWidth / (viewWidth - thumbWidth), getY());
        return super.onTouchEvent(event);
    }

    public void setBackAnim() {
        // Each call starts a separate thread that runs the whole shake and return sequence.
        new Thread(new ProgressThread()).start();
    }

    class ProgressThread implements Runnable {
        public void run() {
            // The shake sends ten values 80 ms apart that alternate between progress minus and
            // plus strokeWidth, clamped to 0 and max. For example, 50 gives 47, 53, 47 and so on.
            int curProgress = getProgress();
            int max = 10;
            for (int i = 0; i < max; i++) {
                Message msg = new Message();
                if (i % 2 == 0) {
                    msg.what = curProgress - strokeWidth < 0 ? 0 : curProgress - strokeWidth;
                } else {
                    msg.what = curProgress + strokeWidth > getMax() ? getMax() : curProgress + strokeWidth;
                }
                SystemClock.sleep(80);
                handler.sendMessage(msg);
            }
            if (curProgress > iniProgress) {
                // Steps toward iniProgress by animStep. From 100 down to 0 it sends 100, 70, 40
                // and 10, and the final message then lands exactly on 0.
                for (int i = curProgress; i > iniProgress; i -= animStep) {
                    Message msg = new Message();
                    if (i < iniProgress) {
                        i = iniProgress;
                    }
                    msg.what = i;
                    SystemClock.sleep(animDelay);
                    handler.sendMessage(msg);
                }
            } else {
                for (int i = curProgress; i < iniProgress; i += animStep) {
                    Message msg = new Message();
                    if (i > iniProgress) {
                        i = iniProgress;
                    }
                    msg.what = i;
                    SystemClock.sleep(animDelay);
                    handler.sendMessage(msg);
                }
            }
            Message msg = new Message();
            msg.what = iniProgress;
            // arg1 of 888 marks this as the last message, and handleMessage fires the completion
            // callback only for that message.
            msg.arg1 = 888;
            SystemClock.sleep(animDelay);
            handler.sendMessage(msg);
        }
    }

    /**
     * The Handler is bound to the looper of the thread that builds the view, so setProgress runs
     * there and not on the animation thread. The callback fires just before the final setProgress.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 888 && onBackAnimComplete != null) {
                onBackAnimComplete.Complete();
            }
            setProgress(msg.what);
        }
    };

    public void setStutas(int status) {
        this.status = status;
    }

    public void setOnBackAnimComplete(OnBackAnimComplete onBackAnimComplete) {
        this.onBackAnimComplete = onBackAnimComplete;
    }

    /**
     * Sets the current progress and also stores it as the back animation target and the hint
     * offset.
     */
    public void setmInitiali(int mInitiali) {
        setProgress(mInitiali);
        this.iniProgress = mInitiali;
    }

    public interface OnBackAnimComplete {
        void Complete();
    }
}
