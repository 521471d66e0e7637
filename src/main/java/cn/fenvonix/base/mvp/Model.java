/*
 * Default IModel that only stores request values and the callback. start does nothing and returns
 * false, while cancel and getUrl are empty. Subclasses override start to do real work and report
 * through getCallback. With an unmodified Model, Presenter.start turns loading on and then
 * straight off again.
 */
package cn.fenvonix.base.mvp;

/**
 * Model
 */
public class Model<Q extends IModel.RequestValue, R extends IModel.ResponseValue> implements IModel<Q, R> {

    private Q requestValues;

    private Callback<R, IModel> callback;

    @SuppressWarnings("unchecked")
    @Override
    public Q getRequestValues() {
        return requestValues;
    }

    @Override
    public void setRequestValues(Q q) {
        this.requestValues = q;
    }

    @Override
    public boolean start() {
        return false;
    }

    @Override
    public void cancel() {

    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public void setCallback(Callback<R, IModel> callback) {
        this.callback = callback;
    }

    @Override
    public Callback<R, IModel> getCallback() {
        return callback;
    }

    @Override
    public void finalize() throws Throwable {
    }
}
