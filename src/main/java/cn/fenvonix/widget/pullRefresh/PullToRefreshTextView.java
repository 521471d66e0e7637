/*
 * Supplies a full-size TextView with a red background and the text "empty" as the pulled content,
 * whose click only writes a debug log.
 */
package cn.fenvonix.widget.pullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.fenvonix.common.log.Log;

/**
 * @Description: custom view for pull to load function
 */
public class PullToRefreshTextView extends PullToRefreshBase<TextView>
{

    public PullToRefreshTextView(final Context context)
    {
        super(context);
    }

    public PullToRefreshTextView(final Context context, @Nullable final AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public TextView createPullView(final Context context, final AttributeSet attrs)
    {
        final TextView textView = new TextView(context, attrs);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 0xFFFF0000 is opaque red in ARGB.
        textView.setBackgroundColor(0xFFFF0000);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v)
            {
                // Logs under the runtime class name, so a subclass logs under its own name.
                Log.d(PullToRefreshTextView.this.getClass().getName(), "onClick");
            }
        });
        textView.setText("empty");
        return textView;
    }

    @Override
    protected void initialize(final Context context, @Nullable final AttributeSet attrs)
    {
        // Only the base setup runs; unlike the list and grid views, setScroll is not called here.
        super.initialize(context, attrs);
    }
}
