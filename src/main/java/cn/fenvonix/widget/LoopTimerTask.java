/*
 * Runs one tick of a decaying fling for a LoopView on a Timer. Each run shifts the view's
 * totalScrollY by a step proportional to velocity, moves velocity 20 toward zero and posts a
 * redraw to the view's handler. Once the speed is 20 or less, it cancels the timer and posts the
 * finish message.
 */
package cn.fenvonix.widget;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {
	final float initialVelocity;
	// Marks that the velocity has not yet been derived from the initial fling velocity
	float velocity = 2.147484E09F;
	final LoopView loopView;
	final Timer timer;

	LoopTimerTask(LoopView loopView, float initialVelocity, Timer timer) {
		this.loopView = loopView;
		this.initialVelocity = initialVelocity;
		this.timer = timer;
	}

	@Override
	public final void run() {
		// Only on the first run, the fling velocity is clamped to ±2000, so a fling of 5000 starts
		// at 2000.
		if (this.velocity == 2.147484E09F) {
			if (Math.abs(this.initialVelocity) > 2000.0F) {
				if (this.initialVelocity > 0.0F)
					this.velocity = 2000.0F;
				else
					this.velocity = -2000.0F;
			} else
				this.velocity = this.initialVelocity;
		}
		if ((Math.abs(this.velocity) >= 0.0F) && (Math.abs(this.velocity) <= 20.0F)) {
			this.timer.cancel();
			// 2000: scrolling has finished
			this.loopView.handler.sendEmptyMessage(2000);
			return;
		}
		// The step is velocity × 10 / 1000, truncated: 2000 gives 20 and 1980 gives 19, and a
		// positive velocity lowers totalScrollY.
		int scrollStep = (int) (this.velocity * 10.0F / 1000.0F);
		this.loopView.totalScrollY -= scrollStep;
		if (!this.loopView.isLoop) {
			// Without looping, the scroll is held between the first and last item, measured from
			// initPosition in rows of spacingFactor × textHeight. Hitting a bound sets the speed
			// to 40, which the decay below drops to 20, so the next run stops.
			int minScrollY = (int) (-this.loopView.initPosition * (this.loopView.spacingFactor * this.loopView.textHeight));
			int maxScrollY = (int) ((this.loopView.items.size() - 1 - this.loopView.initPosition) * (this.loopView.spacingFactor * this.loopView.textHeight));
			if (this.loopView.totalScrollY <= minScrollY) {
				this.velocity = 40.0F;
				this.loopView.totalScrollY = minScrollY;
			} else if (this.loopView.totalScrollY >= maxScrollY) {
				this.loopView.totalScrollY = maxScrollY;
				this.velocity = -40.0F;
			}
		}
		if (this.velocity < 0.0F)
			this.velocity += 20.0F;
		else
			this.velocity -= 20.0F;

		// 1000: redraw while scrolling
		this.loopView.handler.sendEmptyMessage(1000);
	}
}
