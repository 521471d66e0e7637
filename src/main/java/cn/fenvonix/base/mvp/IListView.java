package cn.fenvonix.base.mvp;

/**
 * 分页列表的View
 */
public interface IListView<P extends ListPresenter, R extends ListResponseValue> extends Contract.View<P,R> {
    /**
     * 有数据
     * @param presenter 业务逻辑类
     * @param response 返回结果
     * @param hasNext 是否存在下一页（是否还有数据）
     */
    void data(P presenter, R response, boolean hasNext);

    /**
     * 无数据
     * @param presenter 业务逻辑类
     * @param response 返回结果
     */
    void empty(P presenter, R response);

    /**
     * ListPresenter calls this before data or empty for the same response.
     */
    void success(P presenter, R response);

    void error(P presenter, String msg);

    @Override
    boolean loading(boolean isFreshing);
}
