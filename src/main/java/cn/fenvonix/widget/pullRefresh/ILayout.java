/*
 * Contract for pull-to-refresh layouts: each one holds one of six states and exposes it.
 */
package cn.fenvonix.widget.pullRefresh;

public interface ILayout {
    enum State {
        NONE,
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        END
    }

    State getState();

    void setState(State state);
}
