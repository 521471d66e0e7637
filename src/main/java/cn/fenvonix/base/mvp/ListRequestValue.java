/*
 * Paging parameters that ListPresenter fills in before each request: a zero-based page index and a
 * page size.
 */
package cn.fenvonix.base.mvp;

/**
 * 分页请求参数
 */
public class ListRequestValue implements IModel.RequestValue {
    private int pageIndex;
    private int pageSize;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
