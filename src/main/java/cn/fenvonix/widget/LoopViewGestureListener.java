/*
 * Routes gestures to LoopView: a press cancels any running fling timer, and a fling starts a new
 * one from the vertical velocity only.
 */
package cn.fenvonix.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	final LoopView loopView;

	LoopViewGestureListener(LoopView loopView) {
		this.loopView = loopView;
	}

	@Override
	public final boolean onDown(MotionEvent event) {
		if (this.loopView.timer != null)
			this.loopView.timer.cancel();

		return true;
	}

	@Override
	public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX,
			float velocityY) {
		this.loopView.startFling(velocityY);
		return true;
	}
}
