/*
 * MVP base types, in which View receives results and Presenter links a model to a view. setModel
 * registers the presenter as the model's callback, so the model's success and error reach the
 * presenter. The presenter first turns the view's loading off and then forwards the result. start
 * shows loading, starts the model, and turns loading off again if the model does not start, while
 * reset cancels the model. Each step checks for a null view.
 */
package cn.fenvonix.base.mvp;

/**
 * MVPContract
 * model : 业务逻辑处理，对于网络请求可以交给他进行处理
 */
public interface Contract extends IContract {

    /**
     * view : UI界面的逻辑处理，只用于UI的更新，比如你说Activity，Fragment，
     * 用户的正常交互和用户逻辑的处理应该在需要回调Presenter，
     * 由Presenter进行处理，比如点击用户协议，你应该进行回调，然后Presenter进行逻辑的处理，而不是在Activity中定义一个字段去处理。
     */
    interface View <P extends Presenter, R extends IModel.ResponseValue> extends IContract.IView {

        void success(P presenter, R response);

        void error(P presenter, String msg);

        /**
         * 控制view展示加载或者其他展示效果
         * @param isFreshing true：展示；false：关闭
         */
        boolean loading(boolean isFreshing);
    }

    /**
     * presenter : 通俗点讲他是一个交互的桥梁，使得model和view能够进行业务逻辑的处理，将view和model的逻辑合并，而且还能实现分离，提供了解耦方式。
     * 所有的业务逻辑处理到这里全部迁移到了当前类
     */
    class Presenter<V extends View, R extends IModel.ResponseValue> implements IContract.IPresenter<IModel, V>, IModel.Callback<R, IModel> {
        private V view;
        protected IModel mModel;

        @SuppressWarnings("unchecked")
        @Override
        public void success(IModel model, R res) {
            // Loading is cleared before success is forwarded, so the view handles the result with
            // its indicator already off.
            if (getView() != null) {
                getView().loading(false);
                getView().success(this, res);
            }
        }

        @Override
        public void error(IModel model, String res) {
            if (getView() != null) {
                getView().loading(false);
                getView().error(this, res);
            }
        }

        @Override
        public boolean start() {
            if (getView() != null) {
                getView().loading(true);
            }
            // A missing model counts as not started, and start then returns false.
            boolean started = getModel() != null && getModel().start();
            // Otherwise the indicator shown above would stay on whenever start returns false.
            if (!started && getView() != null) {
                getView().loading(false);
            }
            return started;
        }

        @Override
        public void reset() {
            // Each step is skipped independently when the model or the view is null.
            if (getModel() != null) {
                getModel().cancel();
            }
            if (getView() != null) {
                getView().loading(false);
            }
        }

        @Override
        public void setModel(IModel model) {
            // Registering as the callback here is what routes the model's success and error into
            // this presenter.
            this.mModel = model;
            if (mModel != null) {
                mModel.setCallback(this);
            }
        }

        @Override
        public IModel getModel() {
            return this.mModel;
        }

        @Override
        public void setView(V contract) {
            this.view = contract;
        }

        @SuppressWarnings("unchecked")
        @Override
        public V getView() {
            return view;
        }

        @Override
        public void finalize() throws Throwable {
        }
    }
}
