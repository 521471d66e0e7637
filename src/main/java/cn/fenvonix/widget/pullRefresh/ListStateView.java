/*
 * Switches a content view among three display states, empty, has data and error, by setting which
 * of three views is visible. The empty and error views may be ViewStubs. A stub is inflated the
 * first time its state is entered, and only then is a click listener registered by id attached to
 * the matching child. The setters return this for chaining, so id listeners must be registered
 * before the first switch into empty or error.
 */
package cn.fenvonix.widget.pullRefresh;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.IdRes;

public class ListStateView<T extends View> implements IStateView<T> {
    private View contentView;
    private View emptyView;
    private View errorView;
    // 0: 空, 1: 有数据, 2: 错误
    private int state = 1;
    private View.OnClickListener errorListener;
    /**
     * 0 means no child lookup happens when the error stub is inflated.
     */
    private int errorId;
    private View.OnClickListener emptyListener;
    /**
     * 0 means no child lookup happens when the empty stub is inflated.
     */
    private int emptyId;

    public ListStateView(T contentView) {
        this.contentView = contentView;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public View getEmptyView() {
        return emptyView;
    }

    @Override
    public View getErrorView() {
        return errorView;
    }

    @Override
    public IStateView setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    @Override
    public IStateView setEmptyListener(@IdRes int id, View.OnClickListener listener) {
        this.emptyId = id;
        this.emptyListener = listener;
        return this;
    }

    @Override
    public IStateView setEmptyListener(View v, View.OnClickListener listener) {
        // Attaches right away to the given view, unlike the id overload, which waits for stub
        // inflation.
        if (v != null) v.setOnClickListener(listener);
        return this;
    }

    @Override
    public IStateView setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        return this;
    }

    @Override
    public IStateView setErrorListener(@IdRes int id, View.OnClickListener listener) {
        this.errorId = id;
        this.errorListener = listener;
        return this;
    }

    @Override
    public IStateView setErrorListener(View v, View.OnClickListener listener) {
        if (v != null) v.setOnClickListener(listener);
        return this;
    }

    @Override
    public IStateView setErrorView(View errorView) {
        this.errorView = errorView;
        return this;
    }

    @Override
    public IStateView setState(int state) {
        this.state = state;
        // The choice is made on the value: 2 shows the error view, 0 the empty view, and anything
        // else the content.
        if (state == 2) stateError();
        else if (state == 0) stateEmpty();
        else stateHasData();
        return this;
    }

    protected void stateEmpty() {
        // A ViewStub that was never inflated is skipped, because it shows nothing and needs no
        // hiding.
        if (errorView != null && !(errorView instanceof ViewStub)) errorView.setVisibility(View.GONE);
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            if (emptyView instanceof ViewStub) {
                // inflate swaps the stub out of its parent and returns the inflated root. Storing
                // that root back means later calls treat it as an ordinary view, so inflation
                // happens only once.
                emptyView = ((ViewStub) emptyView).inflate();
                // The id listener is attached only at this moment. A plain view passed to
                // setEmptyView, not a stub, never gets it.
                if (emptyView != null && emptyId != 0) {
                    View button = emptyView.findViewById(emptyId);
                    if (button != null) button.setOnClickListener(emptyListener);
                }
            }
            if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void stateError() {
        if (errorView != null) {
            if (errorView instanceof ViewStub) {
                // Same one-time inflation as the empty view: the stored reference becomes the
                // inflated root, and only then is the error id listener bound.
                errorView = ((ViewStub) errorView).inflate();
                if (errorView != null && errorId != 0) {
                    View button = errorView.findViewById(errorId);
                    if (button != null) button.setOnClickListener(errorListener);
                }
            }
            if (errorView != null) errorView.setVisibility(View.VISIBLE);
        }

        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        if (emptyView != null && !(emptyView instanceof ViewStub)) emptyView.setVisibility(View.GONE);
    }

    protected void stateHasData() {
        // Content becomes visible; the error and empty views are hidden only if they have already
        // been inflated.
        if (errorView != null && !(errorView instanceof ViewStub)) errorView.setVisibility(View.GONE);
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (emptyView != null && !(emptyView instanceof ViewStub)) emptyView.setVisibility(View.GONE);
    }
}
