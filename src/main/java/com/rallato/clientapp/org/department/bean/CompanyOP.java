/*
 * Data bean that holds a company id, a company name and a list of CompanyOptionBean entries. It
 * extends BaseBean and implements IApiBean. Its getters and setters only read and store the three
 * fields, with no copying and no checks.
 */
package com.rallato.clientapp.org.department.bean;

import com.rallato.clientapp.common.common.api.bean.IApiBean;
import com.rallato.clientapp.org.userdetail.bean.CompanyOptionBean;
import com.rallato.library.bean.BaseBean;

import java.util.List;

/**
 * Description 配置
 */
public class CompanyOP extends BaseBean implements IApiBean {

  private String companyId;
  private String companyName;
  private List<CompanyOptionBean> customData;

  public String getCompanyId() {
    return companyId;
  }

  public String getCompanyName() {
    return companyName;
  }

  public List<CompanyOptionBean> getCustomData() {
    return customData;
  }

  public void setCompanyId(String companyId) {
    this.companyId = companyId;
  }

  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }

  public void setCustomData(List<CompanyOptionBean> customData) {
    this.customData = customData;
  }
}
