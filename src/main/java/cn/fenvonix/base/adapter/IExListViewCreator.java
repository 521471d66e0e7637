package cn.fenvonix.base.adapter;

import android.view.View;

/**
 * 原则新建永远只需要一次，所以将新建与更新操作指定在本接口中
 */
public interface IExListViewCreator<P,V,C,H> {




    /**
     * @param groupType 控制层级类型
     * @return 对应的视图依赖组件布局文件id映射
     */
    int getContentView(int groupType);


    /**
     * @param groupPosition 控制层级索引
     * @param childType     子类类型
     * @return 对应的视图依赖组件布局文件id映射
     */
    int getContentView(int groupPosition, int childType);

    /**
     * 更新子类界面数据
     *
     * @param groupPosition 当前控制器在集合中对应的索引位置
     * @param childPosition 子类索引
     * @param child         子类数据
     */
    void updateViewAndData(int groupPosition, int childPosition, C child, H holder);

    /**
     * @param groupPosition 当前控制器在集合中对应的索引位置
     * @param group         控制层级数据
     * @param isExpanded    true为在展开状态，否则为收缩状态
     */
    void updateViewAndData(int groupPosition, P group, V holder, boolean isExpanded);


    /**
     * @param layoutId 控制层级布局文件id
     * @return 控制层级的视图缓存
     */
    V getViewHolder(View v, int layoutId);

    /**
     * @param groupPosition 控制器层级索引
     * @param childType     子类类型
     * @return 子类的视图缓存
     */
    H getViewHolder(int groupPosition, View view, int childType);




}
