package cn.fenvonix.base.adapter;

import java.util.List;

/**
 * 在实现维护数据集合时，需实现IList
 * 本接口泛型参数需要传子类类型
 */
public interface IExList<K> {

    /**
     * 返回对应的数据集合，这样视图层知道是由哪个类似模型来维护数据集合
     */
    List<K> getList();

   /**
     * 对应的数据集合，这样视图层知道是由哪个模型来维护数据集合
     * 可忽略
     */
    void setList(List<K> data);

}
