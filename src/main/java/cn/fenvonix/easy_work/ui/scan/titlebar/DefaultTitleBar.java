/*
 * Plain title bar that fills no extra slots: getContent returns 0 for every position, so the base
 * constructor inflates nothing and only the shared title text and back button are used.
 */
package cn.fenvonix.easy_work.ui.scan.titlebar;

import android.app.Activity;
import android.view.View;

public class DefaultTitleBar extends AbstractTitleBar<String> {
    public DefaultTitleBar(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    public void setData(String s) {
        if (dc_title_tv != null) {
            dc_title_tv.setText(s);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initLayoutView(int pos, View view) {

    }

    @Override
    public int getContent(int pos) {
        return 0;
    }


}
