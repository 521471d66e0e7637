/*
 * Contract for title bars with three slot positions, left 1, centre 2 and right 3, each of which
 * may get its own layout.
 */
package cn.fenvonix.easy_work.ui.scan.titlebar;

import android.view.View;

public interface ITitleBar<T> {
    int POS_CENTER = 2;
    int POS_LEFT = 1;
    int POS_RIGHT = 3;

    void setData(T t);

    void initData();

    int getContent(int pos);

    void initListener();

    void initLayoutView(int pos, View rootView);
}
