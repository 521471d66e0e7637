/*
 * Lets a tag carry one attached value; LineTag uses it to hold its children.
 */
package cn.fenvonix.easy_work.printer.items;

/**
 * 标签接口
 */
public interface ITagValue<T> {
    public void setValue(T value);

    public T getValue();
}
