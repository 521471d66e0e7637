/*
 * Contract for list rows: choose a layout per view type, build its holder, then bind data.
 */
package cn.fenvonix.base.adapter;

import android.view.View;

public interface IListViewCreator<T,K> {

    int getContentView(int type);


    K getViewHolder(View convertView,int type);

    /**
     * 此方法应该尽量减少不必要的操作，避免对线程造成阻塞
     */
    void updateViewAndData(int position, T child, K holder);


}
