/*
 * Paging presenter in which pageIndex starts at 0 and names the page to request next. start copies
 * pageIndex and pageSize into a ListRequestValue before starting the model. success advances
 * pageIndex only when the response reports another page. reset goes back to page 0 without
 * cancelling the model or changing loading, unlike Contract.Presenter.reset.
 */
package cn.fenvonix.base.mvp;

/**
 * 分页列表的Presenter
 */
public class ListPresenter<V extends IListView, R extends ListResponseValue> extends Contract.Presenter<V, R> {
    private int pageIndex;
    private int pageSize;


    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void success(IModel model, R res) {
        // The parent has already turned loading off and called view.success, so data or empty
        // arrive after that.
        super.success(model, res);
        if (getView() != null) {
            // For example, a first page of 10 items with hasNext true calls data with true and
            // moves pageIndex from 0 to 1. A later empty response at page 1 calls data with false,
            // not empty, so rows already shown stay. An empty result at page 0 calls empty.
            if (res != null && res.getList() != null && res.getList().size() > 0) {
                getView().data(this, res, res.hasNext());
                if (res.hasNext()) {
                    pageIndex++;
                }
            } else {
                if (pageIndex == 0) {
                    getView().empty(this, res);
                } else {
                    getView().data(this, res, false);
                }
            }
        }
    }

    @Override
    public void reset() {
        pageIndex = 0;
    }

    @Override
    public boolean start() {
        boolean isStart;
        if (getModel() != null) {
            IModel.RequestValue requestValues = getModel().getRequestValues();
            preparePaging(requestValues);
            isStart = getModel().start();
            finishRequest(requestValues, isStart);
            return isStart;
        }
        // Without a model, start returns false and loading is never shown.
        return false;
    }

    /**
     * 分页处理
     */
    private void preparePaging(IModel.RequestValue requestValues) {
        if (requestValues != null) {
            if (requestValues instanceof ListRequestValue) {
                // Loading is shown only for page 0, so later pages start without the indicator.
                if (pageIndex == 0) {
                    if (getView() != null) {
                        getView().loading(true);
                    }
                }
                ((ListRequestValue) requestValues).setPageIndex(pageIndex);
                ((ListRequestValue) requestValues).setPageSize(pageSize);

            } else {
                // Request values that are not paged always show loading, and null request values
                // show none.
                if (getView() != null) {
                    getView().loading(true);
                }
            }
        }
    }

    /**
     * 关闭请求状态
     */
    private void finishRequest(IModel.RequestValue requestValues, boolean isStart) {
        // Only a failed start clears loading here, and after a successful start it is left for the
        // model's callback.
        if (!isStart && getView() != null) {
            getView().loading(false);
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
