/*
 * Groups one parent label's code, numeric id and name with its list of child LabelVoListBean
 * entries, as public fields with plain getters.
 */
package app.label2;

import com.rallato.clientapp.org.ixvelio.bean.LabelVoListBean;
import com.rallato.library.bean.BaseBean;

import java.util.List;

public class ParentLabelVo extends BaseBean {

  public String parentCode;
  public int parentId;
  public String parentName;
  public List<LabelVoListBean> labelVoList;

  public List<LabelVoListBean> getLabelVoList() {
    return labelVoList;
  }

  public String getParentCode() {
    return parentCode;
  }

  public int getParentId() {
    return parentId;
  }

  public String getParentName() {
    return parentName;
  }

  @Override
  public String toString() {
    // Prints under the name ParentLabelVoListBean and quotes parentCode and parentName; a null
    // field prints as the text null.
    return "ParentLabelVoListBean{"
        + "parentCode='"
        + parentCode
        + '\''
        + ", parentId="
        + parentId
        + ", parentName='"
        + parentName
        + '\''
        + ", labelVoList="
        + labelVoList
        + '}';
  }
}
