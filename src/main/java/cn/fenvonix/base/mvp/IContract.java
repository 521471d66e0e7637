/*
 * Shared MVP contracts: IView is a marker type, and IPresenter links a model M with a view V and
 * is driven through start and reset.
 */
package cn.fenvonix.base.mvp;

/**
 * IContract : 业务实现，在这里提取他的公共的业务实现
 */
public interface IContract {
    /**
     * V层：界面交互实现
     */
    interface IView {
    }

    /**
     * P层：桥接层，可实现业务逻辑的处理
     */
    interface IPresenter<M extends IModel, V extends IView> {
        void setModel(M model);

        M getModel();

        void setView(V view);

        V getView();

        boolean start();

        void reset();
    }
}
