/*
 * Exercises the widget library's views inside Robolectric activities: the toast, the progress
 * dialog, the example MainActivity's wheel pickers and scrolling banner, the pull-to-refresh
 * scroll view and the paging layout. Gestures are built by hand from MotionEvents through drag and
 * fling. Timed behaviour is advanced by idling the main looper. Picker results are read through
 * pick, which opens a dialog, presses its finish button and returns the text MainActivity then
 * shows.
 */
package cn.fenvonix.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.fenvonix.widget.pagerLayout.PagerLayout;
import cn.fenvonix.widget.pullRefresh.ILoad;
import cn.fenvonix.widget.pullRefresh.PullToRefreshScrollView;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void toastShowsTextWithTheTypesIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // WRONG chooses the icon, and the test checks it by the drawable resource the ImageView
        // was created from.
        CustomToast.showToast(activity, "请扫描正确的条码", CustomToast.WRONG);
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("请扫描正确的条码", ((TextView) view.findViewById(R.id.message)).getText().toString());
        ImageView icon = view.findViewById(R.id.imageView);
        assertEquals(R.drawable.icon_toast_wrong, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void progressDialogShowsLoadingAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        THProgressDialog dialog = new THProgressDialog(activity, R.style.base_DialogTheme);
        dialog.show();
        // The content is set after show; with this order the loading text is expected to be
        // visible.
        dialog.setContentView(R.layout.base_loading);
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.tv_loading).isShown());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    /**
     * One press at fromY, one move to toY 500 ms later and a release there at 1000 ms, all at x
     * 10.
     */
    private static void drag(View view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    /**
     * The runnable opens a picker and may turn its wheels, and the latest dialog is taken as the
     * one it opened. Idling after the finish click lets the picked value reach the activity's text
     * view before it is read.
     */
    private static String pick(MainActivity activity, Runnable open) {
        open.run();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tx_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return ((TextView) activity.findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void examplePickersReturnTheValuePicked() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("1990-01-01", pick(activity, new Runnable() {
            @Override
            public void run() {
                // With no wheel turned, the date picker returns its starting date, 1990-01-01.
                activity.date(null);
            }
        }));

        // Hour 9 and minute 5 come back unpadded, as "9:5".
        assertEquals("9:5", pick(activity, new Runnable() {
            @Override
            public void run() {
                activity.time(null);
                Dialog dialog = ShadowDialog.getLatestDialog();
                ((LoopView) dialog.findViewById(R.id.loop_hour)).setCurrentItem(9);
                ((LoopView) dialog.findViewById(R.id.loop_min)).setCurrentItem(5);
            }
        }));

        // The list opens on its second month; dragging up by one row moves to the third.
        final String[] months = activity.getResources().getStringArray(R.array.month_list);
        assertEquals(months[2], pick(activity, new Runnable() {
            @Override
            public void run() {
                activity.zidingyi(null);
                LoopView wheel = ShadowDialog.getLatestDialog().findViewById(R.id.loop_data);
                // spacingFactor times textHeight is the wheel's row height, so the drag ends
                // exactly one row above where it starts at y 200.
                drag(wheel, 200, 200 - wheel.spacingFactor * wheel.textHeight);
            }
        }));
    }

    @Test
    public void exampleBannerScrollsTheMonthsAndMoreStaysOpen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of looper time lets the banner fill its first row before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String first = activity.getResources().getStringArray(R.array.month_list)[0];
        assertEquals(first, ((TextView) activity.findViewById(R.id.tv_banner1)).getText().toString());

        // The more button must leave the activity running rather than finishing it.
        activity.findViewById(R.id.tv_more).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exampleBannerTappedAfterARestartReportsTheMonthItShows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScrollBanner banner = activity.findViewById(R.id.scrollBanner);
        final List<Integer> tapped = new ArrayList<>();
        banner.setCallback(new ScrollBanner.onClickCallback() {
            @Override
            public void onMore() {
            }

            @Override
            public void onPosition(int position) {
                tapped.add(position);
            }
        });
        // Stopping and restarting is the case under test. A second later, the month shown in the
        // first row must match the position reported when that row is tapped.
        banner.stopScroll();
        banner.startScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TextView row = activity.findViewById(R.id.tv_banner1);
        row.performClick();
        String[] months = activity.getResources().getStringArray(R.array.month_list);
        assertEquals(row.getText().toString(), months[tapped.get(0)]);
    }

    @Test
    public void scrollViewPulledUpAtItsEndLoadsMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshScrollView view = new PullToRefreshScrollView(activity);
        view.getPullView().addView(new TextView(activity));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> calls = new ArrayList<>();
        view.setOnLoadListener(new ILoad.OnLoadListener<ScrollView>() {
            @Override
            public void onLoad(ILoad<ScrollView> load) {
                calls.add("load");
            }
        });

        // The finger moves up from 500 to 300 to 100 over content of one empty text view, then
        // lifts; the release is what should lead to a load.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 10, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_MOVE, 10, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, 10, 100, 0));
        // The release animation runs on the wall clock.
        long start = System.currentTimeMillis();
        // Polls in 20 ms looper steps until the listener fires or 3 s of real time pass. The check
        // then expects exactly one load.
        while (calls.isEmpty() && System.currentTimeMillis() - start < 3000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals("[load]", calls.toString());
    }

    /** Touches at the given heights, 10 ms apart: a press at the first, a release at the last. */
    private static void fling(View view, float... ys) {
        long time = SystemClock.uptimeMillis();
        // The loop runs ys.length + 1 times: index 0 presses at ys[0], later indices move to
        // ys[i], and the last one releases at the final height. So fling(pager, 900, 600, 700,
        // 850) sends down 900, moves 600, 700 and 850, then up 850.
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, action, 10, ys[Math.min(i, ys.length - 1)], 0));
        }
    }

    /** Lets the settle animation run out. */
    private static void settle(PagerLayout pager) {
        // Half a second of looper time, then two computeScroll calls so the pager's scroll
        // position catches up with its scroller.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        pager.computeScroll();
        pager.computeScroll();
    }

    @Test
    public void pagerLayoutSettlesOnAPageWhateverTheFling() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Three 1000 px children in a 100 by 1000 pager put pages at scroll 0, 1000 and 2000. The
        // pager is never attached, so it is measured and laid out by hand.
        PagerLayout pager = new PagerLayout(activity);
        for (int i = 0; i < 3; i++) {
            pager.addView(new View(activity), new LinearLayout.LayoutParams(100, 1000));
        }
        pager.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 100, 1000);

        // Up then quickly back down on the first page: there is no page before it, so it settles back.
        fling(pager, 900, 600, 700, 850);
        settle(pager);
        assertEquals(0, pager.getScrollY());

        // A quick flick up whose last move turns back a little is a drag turned back: it stays on its page.
        pager.nextPage();
        settle(pager);
        // nextPage has settled at 1000. The finger then moves up 100, up 200 more, and back down 5
        // before lifting.
        fling(pager, 900, 800, 600, 605);
        settle(pager);
        assertEquals(1000, pager.getScrollY());

        // A touch while it settles ends the animation there, and the drag goes on from that page.
        pager.nextPage();
        // 100 ms into the settle toward 2000, computeScroll applies the position reached so far.
        // The press then interrupts the settle, and the move from 500 to 600 drags down 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pager.computeScroll();
        long time = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 500, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
        pager.computeScroll();
        // 1900 is 100 short of the third page's 2000, the distance the finger moved down.
        assertEquals(1900, pager.getScrollY());
    }
}
