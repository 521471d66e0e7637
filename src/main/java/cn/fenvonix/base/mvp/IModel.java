/*
 * Model contract: holds request values Q, starts and cancels work, and reports a response R to its
 * registered Callback. The model passes itself along, so one callback can tell which model
 * answered. RequestValue and ResponseValue are marker types for the two ends.
 */
package cn.fenvonix.base.mvp;

/**
 * model : 对于网络请求，数据库处理，文件处理等等进行数据操作的行为，他是基本交互的数据提供者和存储者
 * 在model中进行网络接口调取，params的组织等等，不应该把这些逻辑交给活动包含类进行处理
 */
public interface IModel<Q extends IModel.RequestValue, R extends IModel.ResponseValue> {
    Q getRequestValues();

    void setRequestValues(Q q);

    boolean start();

    void cancel();

    String getUrl();

    void setCallback(Callback<R, IModel> callback);

    Callback<R, IModel> getCallback();

    /**
     *
     * @param <R> 返回的需要处理的实体
     * @param <M> Callback的使用者，即Model
     */
    interface Callback<R extends ResponseValue, M extends IModel> {
        void success(M model, R response);

        void error(M model, String msg);
    }

    interface RequestValue {

    }

    interface ResponseValue {
    }
}
