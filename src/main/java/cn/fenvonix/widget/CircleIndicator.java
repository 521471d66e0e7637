/*
 * Draws a row of page dots for a bound ViewPager, one dot per page up to an optional cap, and
 * marks the current page by switching the drawable's level. After setViewPager, the view registers
 * itself as the pager's page-change listener, records the selected page, redraws, and forwards
 * every callback to an optional outside listener. With auto-play on, it posts itself to a Handler
 * and moves the pager forward one page per interval until the last page. currentPage is the shared
 * state: swipes, run, setCurrentItem and restored instance state all write it. setViewPager must
 * come before setCurrentItem, which throws without a pager.
 */
package cn.fenvonix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CircleIndicator extends View implements ViewPager.OnPageChangeListener,
		Runnable {
	private boolean autoPlay = false;
	/**
	 * Index of the selected page; onDraw highlights currentPage % maxSize whenever maxSize is
	 * non-zero.
	 */
	private int currentPage;
	private Handler handler;
	private Drawable indicatorDrawable;
	private ViewPager viewPager;
	/**
	 * A value of 0 means no cap. onDraw replaces 0 with the adapter count on the first draw that
	 * sees pages.
	 */
	private int maxSize;
	/**
	 * Delay in milliseconds that run uses when it reposts itself; setAuto uses its own delay
	 * argument only for the first post.
	 */
	private long interval;
	private ViewPager.OnPageChangeListener pageChangeListener;
	/**
	 * Gap in pixels added after every dot's intrinsic width, including the last one.
	 */
	private int spacing = 20;
	private boolean started = false;

	public CircleIndicator(Context context) {
		this(context, null);
	}

	public CircleIndicator(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public CircleIndicator(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
		interval = 3 * 1000;
		maxSize = 0;

		// In the layout editor the attribute read is skipped, so indicatorDrawable stays null and
		// nothing is drawn.
		if (isInEditMode()) {
			return;
		}

		TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
				R.styleable.WIDGET_CircleIndicator, defStyle, 0);
		indicatorDrawable = typedArray
				.getDrawable(R.styleable.WIDGET_CircleIndicator_ci_indicator);
		spacing = (int) typedArray.getDimension(
				R.styleable.WIDGET_CircleIndicator_ci_offset, 20.0f);
		autoPlay = typedArray.getBoolean(
				R.styleable.WIDGET_CircleIndicator_ci_auto, false);
		interval = typedArray.getInt(
				R.styleable.WIDGET_CircleIndicator_ci_delay, 3000);
		maxSize = typedArray.getInt(
				R.styleable.WIDGET_CircleIndicator_ci_max, 0);
		setMaxSize(maxSize);
		// When ci_auto is true, this starts the timer during construction. If the first run fires
		// before a pager is bound, run does nothing and posts nothing further.
		setAuto(autoPlay, interval);
		typedArray.recycle();
	}

	/**
	 * The wrap width is padding plus count × (dot width + spacing). For example, 4 pages with 10px
	 * dots, 20px spacing and no padding give 120, and an AT_MOST limit of 100 cuts this to 100.
	 */
	private int measureWidth(int measureSpec) {
		int value;
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		switch (mode) {
		case MeasureSpec.EXACTLY:
			value = size;
			break;
		default:
			if (viewPager != null) {
				int count = maxSize;
				if (count == 0)
					count = viewPager.getAdapter().getCount();
				value = getPaddingLeft() + getPaddingRight() + (indicatorDrawable == null ? 0 : count
						* (indicatorDrawable.getIntrinsicWidth() + spacing));
				if (mode == MeasureSpec.AT_MOST)
					value = Math.min(value, size);
			} else {
				// Without a pager there is nothing to size against, so the given size is used as
				// is, even when the mode is UNSPECIFIED.
				value = size;
			}
			break;
		}
		return value;
	}

	/**
	 * The wrap height is vertical padding plus the dot's intrinsic height.
	 */
	private int measureHeight(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		int value;
		switch (mode) {
		case MeasureSpec.EXACTLY:
			value = size;
			break;
		default:
			value = getPaddingTop() + getPaddingBottom()
					+ (indicatorDrawable == null ? 0 : indicatorDrawable.getIntrinsicHeight());
			if (mode == MeasureSpec.AT_MOST)
				value = Math.min(value, size);
			break;
		}
		return value;
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing before adding keeps a single registration when the view is re-attached to a
		// pager that setViewPager already registered with.
		if (this.viewPager != null) {
			this.viewPager.removeOnPageChangeListener(this);
			this.viewPager.addOnPageChangeListener(this);
		}
	}

	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();
		// Removing the callbacks stops auto-play; onAttachedToWindow re-adds the listener but does
		// not restart the timer.
		if (this.handler != null)
			this.handler.removeCallbacks(this);
		if (this.viewPager != null)
			this.viewPager.removeOnPageChangeListener(this);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.viewPager == null)
			return;

		int count = this.viewPager.getAdapter().getCount();
		if (count == 0)
			return;

		// Once the cap is set from the count here, a pager that later grows still shows only that
		// many dots; for example, a first draw with 5 pages followed by 8 pages shows 5.
		if (maxSize != 0) {
			if (count > maxSize)
				count = maxSize;
		} else {
			maxSize = count;
		}
		if (indicatorDrawable == null)
			return;

		int i = 0;
		while (true) {
			if (i >= count) {
				return;
			}

			// With currentPage 7 and maxSize 5, dot 2 is highlighted.
			int position = maxSize != 0 ? currentPage % maxSize : currentPage;
			if (position == i) {
				// Level 0 marks the selected dot and level 1 marks the others.
				indicatorDrawable.setLevel(0);
			} else {
				indicatorDrawable.setLevel(1);
			}
			// Dots are placed from x = 0 regardless of padding. For i = 2, a 10px dot and 20px
			// spacing, the bounds are 60 to 70.
			int leftBound = i * (indicatorDrawable.getIntrinsicWidth() + spacing);
			int rightBound = leftBound + indicatorDrawable.getIntrinsicWidth();
			int bottomBound = indicatorDrawable.getIntrinsicHeight();
			indicatorDrawable.setBounds(leftBound, 0, rightBound, bottomBound);
			indicatorDrawable.draw(canvas);

			i++;
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null)
			pageChangeListener.onPageScrollStateChanged(state);
	}

	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Redraws on every scroll frame but leaves currentPage unchanged; only selection updates
		// it.
		invalidate();
		if (pageChangeListener != null)
			pageChangeListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
	}

	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (pageChangeListener != null)
			pageChangeListener.onPageSelected(position);

	}

	public void onRestoreInstanceState(Parcelable parcelable) {
		// The cast expects the state that onSaveInstanceState produced.
		SavedState savedState = (SavedState) parcelable;
		super.onRestoreInstanceState(savedState.getSuperState());
		currentPage = savedState.savedPage;
		requestLayout();
	}

	public Parcelable onSaveInstanceState() {
		Parcelable parcelable = super.onSaveInstanceState();
		SavedState savedState = new SavedState(parcelable);
		savedState.savedPage = currentPage;
		return savedState;
	}

	/**
	 * Moves forward one page per tick and does not wrap. With 3 pages and currentPage 2, the
	 * increment gives 3 ≥ 3, so currentPage goes back to 2 and the timer stops.
	 */
	public void run() {
		if (viewPager != null) {
			int count = viewPager.getAdapter().getCount();
			currentPage++;
			// stop once the last page has been passed
			if (currentPage >= count) {
				currentPage = count - 1;
				handler.removeCallbacks(this);
			} else {
				// The pager then calls onPageSelected, which writes the same index again and
				// redraws.
				viewPager.setCurrentItem(currentPage);
				handler.postDelayed(this, interval);
			}
		}
	}

	public void setAuto(boolean auto, long delay) {
		this.autoPlay = auto;
		if (this.autoPlay) {
			if (this.handler == null)
				this.handler = new Handler();
			// Clearing pending callbacks before posting keeps only one run queued at a time.
			this.handler.removeCallbacks(this);
			this.handler.postDelayed(this, delay);
		} else if (this.handler != null) {
			this.handler.removeCallbacks(this);
		}
	}

	public void setCurrentItem(int currentItem) {
		if (this.viewPager != null) {
			viewPager.setCurrentItem(currentItem);
			currentPage = currentItem;
			invalidate();
		} else {
			throw new IllegalStateException("ViewPager has not been bound.");
		}

	}

	/**
	 * Only stores the value; no relayout or redraw is requested here.
	 */
	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public void setOnPageChangeListener(
			ViewPager.OnPageChangeListener onPageChangeListener) {
		this.pageChangeListener = onPageChangeListener;
	}

	public void setViewPager(ViewPager viewPager) {

		if (this.viewPager == viewPager)
			return;
		if (this.viewPager != null) {
			this.viewPager.removeOnPageChangeListener(this);
		}
		this.viewPager = viewPager;
		this.viewPager.addOnPageChangeListener(this);
		invalidate();
	}

	/**
	 * Binds first, because setCurrentItem throws when no pager is bound.
	 */
	public void setViewPager(ViewPager viewPager, int currentItem) {
		setViewPager(viewPager);
		setCurrentItem(currentItem);
	}

	/**
	 * Adds the current page index to the View's own saved state.
	 */
	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel parcel) {
				return new SavedState(parcel);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
		int savedPage;

		private SavedState(Parcel parcel) {
			// The read order must match writeToParcel: the superclass state first, then the page
			// int.
			super(parcel);
			this.savedPage = parcel.readInt();
		}

		public SavedState(Parcelable parcelable) {
			super(parcelable);
		}

		public void writeToParcel(Parcel parcel, int flags) {
			super.writeToParcel(parcel, flags);
			parcel.writeInt(this.savedPage);
		}
	}
}
