/*
 * A paged response: the items of one page and whether another page follows, which ListPresenter
 * uses to advance.
 */
package cn.fenvonix.base.mvp;

import java.util.List;

/**
 * 分页返回结果
 * @param <E> 列表项类型
 */
public interface ListResponseValue<E> extends IModel.ResponseValue {
    int getPageIndex();

    boolean hasNext();

    List<E> getList();
}
