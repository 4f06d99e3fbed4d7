/*
 * Wraps a public list of ParentLabelVo entries as a bean whose getter returns that same list.
 */
package app.label2;

import com.rallato.library.bean.BaseBean;

import java.util.List;

public class LabelList extends BaseBean {

    public List<ParentLabelVo> parentLabelVoList;

    public List<ParentLabelVo> getParentLabelVoList() {
        return parentLabelVoList;
    }

    @Override
    public String toString() {
        // The text is labelled LabelListBean and embeds each entry's own toString.
        return "LabelListBean{" + "parentLabelVoList=" + parentLabelVoList + '}';
    }
}
