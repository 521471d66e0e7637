/*
 * Holds one line's ordered, serializable list of ITag items; setTagList swaps in the caller's list
 * itself, so later addTag calls append to that list.
 */
package cn.fenvonix.easy_work.printer.items.child;

import cn.fenvonix.easy_work.printer.items.ITag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LineChildValue implements Serializable {

    private List<ITag> tagList = new ArrayList<>();

    public List<ITag> getTagList() {
        return tagList;
    }

    public void setTagList(List<ITag> tagList) {
        this.tagList = tagList;
    }

    public void addTag(ITag textTag) {
        tagList.add(textTag);
    }
}
