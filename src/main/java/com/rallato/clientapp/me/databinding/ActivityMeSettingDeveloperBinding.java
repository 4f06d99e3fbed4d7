/*
 * Holds typed references to thirty-nine child views of a layout whose root is a LinearLayout. The
 * static bind is the only way to get an instance: it looks up each view by id in a fixed sequence,
 * then passes the views with the cast root to the private constructor in that same sequence. The
 * first lookup that returns null ends the sequence with a NullPointerException naming that id, so
 * a returned binding never has a null field. getRoot returns the root that bind was given.
 */
package com.rallato.clientapp.me.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.me.R;
import com.rallato.clientapp.vendor.ClearEditText;
import com.rallato.clientapp.vendor.CommonItemTextView;

/**
 * All fields are final and assigned once, so a binding keeps the views present when bind ran;
 * views added or replaced later in the hierarchy are not picked up.
 */
public final class ActivityMeSettingDeveloperBinding implements ViewBinding {
  /**
   * This is the view passed to bind, stored only so getRoot can return it; its LinearLayout type
   * comes from the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is looked up under R.id.cedt_developer_business_auth. Most ClearEditText fields
   * drop the cedt_developer_ prefix of their ids, so search by id when tracing a field back to the
   * layout.
   */
  @NonNull
  public final ClearEditText businessAuthEdit;

  @NonNull
  public final ClearEditText certEdit;

  @NonNull
  public final ClearEditText h5AppServiceEdit;

  @NonNull
  public final ClearEditText h5CaseManagementEdit;

  @NonNull
  public final ClearEditText h5CmEdit;

  @NonNull
  public final ClearEditText h5ConsultEdit;

  @NonNull
  public final ClearEditText h5ContractEdit;

  @NonNull
  public final ClearEditText h5CrmEdit;

  @NonNull
  public final ClearEditText h5HostEdit;

  @NonNull
  public final ClearEditText h5IpsEdit;

  @NonNull
  public final ClearEditText h5IpsTodoEdit;

  /**
   * This field is bound to R.id.cedt_developer_h5_mBoss, the one id in this group with an
   * upper-case letter; the lookup has to match it exactly.
   */
  @NonNull
  public final ClearEditText h5MBossEdit;

  @NonNull
  public final ClearEditText h5ServiceSaasEdit;

  @NonNull
  public final ClearEditText imLcEdit;

  @NonNull
  public final ClearEditText imPortEdit;

  @NonNull
  public final ClearEditText imScEdit;

  @NonNull
  public final ClearEditText timAppidEdit;

  /**
   * This field is bound to R.id.cedt_serivice_list_h5_contract, whose name does not follow the
   * cedt_developer_ pattern of the ids before it.
   */
  @NonNull
  public final ClearEditText serviceListH5ContractEdit;

  /**
   * This field is bound to R.id.cedt_sso_url, which also has no developer_ part.
   */
  @NonNull
  public final ClearEditText ssoUrlEdit;

  /**
   * The thirteen CommonItemTextView fields map to ids with a ctv_ prefix and snake case; for
   * example, ctvDeveloperBaseUrl maps to ctv_developer_base_url.
   */
  @NonNull
  public final CommonItemTextView ctvDeveloperBaseUrl;

  @NonNull
  public final CommonItemTextView ctvDeveloperBuildDate;

  @NonNull
  public final CommonItemTextView ctvDeveloperChannel;

  @NonNull
  public final CommonItemTextView ctvDeveloperCustomBaseUrlOpen;

  @NonNull
  public final CommonItemTextView ctvDeveloperCustomH5DebugOpen;

  @NonNull
  public final CommonItemTextView ctvDeveloperGreenDaoVersion;

  @NonNull
  public final CommonItemTextView ctvDeveloperIsAgency;

  @NonNull
  public final CommonItemTextView ctvDeveloperPhoneBrand;

  @NonNull
  public final CommonItemTextView ctvDeveloperPhoneModel;

  @NonNull
  public final CommonItemTextView ctvDeveloperPhoneVersion;

  @NonNull
  public final CommonItemTextView ctvDeveloperTbsDebug;

  @NonNull
  public final CommonItemTextView ctvDeveloperVersionCode;

  @NonNull
  public final CommonItemTextView ctvDeveloperVersionName;

  /**
   * This is a ClearEditText even though it sits between the CommonItemTextView and LinearLayout
   * fields. It is bound to R.id.id_app_web_base_url, an id without the cedt_ prefix used by the
   * other edit fields.
   */
  @NonNull
  public final ClearEditText idAppWebBaseUrl;

  @NonNull
  public final LinearLayout llDeveloperChangeUrlLayout;

  @NonNull
  public final LinearLayout llDeveloperMainLayout;

  /**
   * This field is bound to R.id.rlv_developer_change_url_base; bind sets no adapter or layout
   * manager on it.
   */
  @NonNull
  public final RecyclerView rlvDeveloperChangeUrlBase;

  @NonNull
  public final TextView tvDeveloperBuildType;

  /**
   * This field is bound to R.id.tvSensor. Like tvType, it uses a camel-case id that matches the
   * field name, unlike the snake-case ids of the other fields.
   */
  @NonNull
  public final TextView tvSensor;

  @NonNull
  public final TextView tvType;

  /**
   * The parameters must stay in the same order as the arguments in bind. Twenty are ClearEditText
   * and thirteen are CommonItemTextView, so swapping two of the same type still compiles but puts
   * a view in the wrong field.
   */
  private ActivityMeSettingDeveloperBinding(@NonNull LinearLayout rootView,
      @NonNull ClearEditText businessAuthEdit, @NonNull ClearEditText certEdit,
      @NonNull ClearEditText h5AppServiceEdit, @NonNull ClearEditText h5CaseManagementEdit,
      @NonNull ClearEditText h5CmEdit, @NonNull ClearEditText h5ConsultEdit,
      @NonNull ClearEditText h5ContractEdit, @NonNull ClearEditText h5CrmEdit,
      @NonNull ClearEditText h5HostEdit, @NonNull ClearEditText h5IpsEdit,
      @NonNull ClearEditText h5IpsTodoEdit, @NonNull ClearEditText h5MBossEdit,
      @NonNull ClearEditText h5ServiceSaasEdit, @NonNull ClearEditText imLcEdit,
      @NonNull ClearEditText imPortEdit, @NonNull ClearEditText imScEdit,
      @NonNull ClearEditText timAppidEdit, @NonNull ClearEditText serviceListH5ContractEdit,
      @NonNull ClearEditText ssoUrlEdit, @NonNull CommonItemTextView ctvDeveloperBaseUrl,
      @NonNull CommonItemTextView ctvDeveloperBuildDate,
      @NonNull CommonItemTextView ctvDeveloperChannel,
      @NonNull CommonItemTextView ctvDeveloperCustomBaseUrlOpen,
      @NonNull CommonItemTextView ctvDeveloperCustomH5DebugOpen,
      @NonNull CommonItemTextView ctvDeveloperGreenDaoVersion,
      @NonNull CommonItemTextView ctvDeveloperIsAgency,
      @NonNull CommonItemTextView ctvDeveloperPhoneBrand,
      @NonNull CommonItemTextView ctvDeveloperPhoneModel,
      @NonNull CommonItemTextView ctvDeveloperPhoneVersion,
      @NonNull CommonItemTextView ctvDeveloperTbsDebug,
      @NonNull CommonItemTextView ctvDeveloperVersionCode,
      @NonNull CommonItemTextView ctvDeveloperVersionName, @NonNull ClearEditText idAppWebBaseUrl,
      @NonNull LinearLayout llDeveloperChangeUrlLayout,
      @NonNull LinearLayout llDeveloperMainLayout,
      @NonNull RecyclerView rlvDeveloperChangeUrlBase, @NonNull TextView tvDeveloperBuildType,
      @NonNull TextView tvSensor, @NonNull TextView tvType) {
    // Each assignment stores a reference only; the views remain part of the hierarchy under
    // rootView.
    this.rootView = rootView;
    this.businessAuthEdit = businessAuthEdit;
    this.certEdit = certEdit;
    this.h5AppServiceEdit = h5AppServiceEdit;
    this.h5CaseManagementEdit = h5CaseManagementEdit;
    this.h5CmEdit = h5CmEdit;
    this.h5ConsultEdit = h5ConsultEdit;
    this.h5ContractEdit = h5ContractEdit;
    this.h5CrmEdit = h5CrmEdit;
    this.h5HostEdit = h5HostEdit;
    this.h5IpsEdit = h5IpsEdit;
    this.h5IpsTodoEdit = h5IpsTodoEdit;
    this.h5MBossEdit = h5MBossEdit;
    this.h5ServiceSaasEdit = h5ServiceSaasEdit;
    this.imLcEdit = imLcEdit;
    this.imPortEdit = imPortEdit;
    this.imScEdit = imScEdit;
    this.timAppidEdit = timAppidEdit;
    this.serviceListH5ContractEdit = serviceListH5ContractEdit;
    this.ssoUrlEdit = ssoUrlEdit;
    this.ctvDeveloperBaseUrl = ctvDeveloperBaseUrl;
    this.ctvDeveloperBuildDate = ctvDeveloperBuildDate;
    this.ctvDeveloperChannel = ctvDeveloperChannel;
    this.ctvDeveloperCustomBaseUrlOpen = ctvDeveloperCustomBaseUrlOpen;
    this.ctvDeveloperCustomH5DebugOpen = ctvDeveloperCustomH5DebugOpen;
    this.ctvDeveloperGreenDaoVersion = ctvDeveloperGreenDaoVersion;
    this.ctvDeveloperIsAgency = ctvDeveloperIsAgency;
    this.ctvDeveloperPhoneBrand = ctvDeveloperPhoneBrand;
    this.ctvDeveloperPhoneModel = ctvDeveloperPhoneModel;
    this.ctvDeveloperPhoneVersion = ctvDeveloperPhoneVersion;
    this.ctvDeveloperTbsDebug = ctvDeveloperTbsDebug;
    this.ctvDeveloperVersionCode = ctvDeveloperVersionCode;
    this.ctvDeveloperVersionName = ctvDeveloperVersionName;
    this.idAppWebBaseUrl = idAppWebBaseUrl;
    this.llDeveloperChangeUrlLayout = llDeveloperChangeUrlLayout;
    this.llDeveloperMainLayout = llDeveloperMainLayout;
    this.rlvDeveloperChangeUrlBase = rlvDeveloperChangeUrlBase;
    this.tvDeveloperBuildType = tvDeveloperBuildType;
    this.tvSensor = tvSensor;
    this.tvType = tvType;
  }

  /**
   * The return type is narrowed from View to LinearLayout, so callers can use the root as a
   * LinearLayout without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Nothing is inflated here: rootView must already contain all thirty-nine ids, and it must
   * itself be a LinearLayout for the cast at the end.
   */
  @NonNull
  public static ActivityMeSettingDeveloperBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Lookups run one at a time in this order and stop at the first null. With two missing views,
    // only the earlier one is reported; the next one shows up only after the first is fixed and
    // bind runs again.
    missingId: {
      id = R.id.cedt_developer_business_auth;
      // findChildViewById searches the descendants of rootView. Its generic result is assigned
      // without a check, so a view of another class under this id throws ClassCastException here
      // rather than breaking to the error path.
      ClearEditText businessAuthEdit = ViewBindings.findChildViewById(rootView, id);
      if (businessAuthEdit == null) {
        break missingId;
      }

      id = R.id.cedt_developer_cert;
      ClearEditText certEdit = ViewBindings.findChildViewById(rootView, id);
      if (certEdit == null) {
        break missingId;
      }

      id = R.id.cedt_developer_h5_app_service;
      ClearEditText h5AppServiceEdit = ViewBindings.findChildViewById(rootView, id);
      if (h5AppServiceEdit == null) {
        break missingId;
      }

      id = R.id.cedt_developer_h5_case_management;
      ClearEditText h5CaseManagementEdit = ViewBindings.findChildViewById(rootView, id);
      if (h5CaseManagementEdit == null) {
        break missingId;
      }

      id = R.id.cedt_developer_h5_cm;
      ClearEditText h5CmEdit = ViewBindings.findChildViewById(rootView, id);
      if (h5CmEdit == null) {
        break missingId;
      }

      id = R.id.cedt_developer_h5_consult;
      ClearEditText h5ConsultEdit = ViewBindings.findChildViewById(rootView, id);
      if (h5ConsultEdit == null) {
        break missingId;
      }

      id = R.id.cedt_developer_h5_contract;
      ClearEditText h5ContractEdit = ViewBindings.findChildViewById(rootView, id);
      if (h5ContractEdit == null) {
        break missingId;
      }

      id = R.id.cedt_developer_h5_crm;
      ClearEditText h5CrmEdit = ViewBindings.findChildViewById(rootView, id);
      if (h5CrmEdit == null) {
        break missingId;
      }

      id = R.id.cedt_developer_h5_host;
      ClearEditText h5HostEdit = ViewBindings.findChildViewById(rootView, id);
      if (h5HostEdit == null) {
        break missingId;
      }

      id = R.id.cedt_developer_h5_ips;
      ClearEditText h5IpsEdit = ViewBindings.findChildViewById(rootView, id);
      if (h5IpsEdit == null) {
        break missingId;
      }

      id = R.id.cedt_developer_h5_ips_todo;
      ClearEditText h5IpsTodoEdit = ViewBindings.findChildViewById(rootView, id);
      if (h5IpsTodoEdit == null) {
        break missingId;
      }

      id = R.id.cedt_developer_h5_mBoss;
      ClearEditText h5MBossEdit = ViewBindings.findChildViewById(rootView, id);
      if (h5MBossEdit == null) {
        break missingId;
      }

      id = R.id.cedt_developer_h5_service_saas;
      ClearEditText h5ServiceSaasEdit = ViewBindings.findChildViewById(rootView, id);
      if (h5ServiceSaasEdit == null) {
        break missingId;
      }

      id = R.id.cedt_developer_im_lc;
      ClearEditText imLcEdit = ViewBindings.findChildViewById(rootView, id);
      if (imLcEdit == null) {
        break missingId;
      }

      id = R.id.cedt_developer_im_port;
      ClearEditText imPortEdit = ViewBindings.findChildViewById(rootView, id);
      if (imPortEdit == null) {
        break missingId;
      }

      id = R.id.cedt_developer_im_sc;
      ClearEditText imScEdit = ViewBindings.findChildViewById(rootView, id);
      if (imScEdit == null) {
        break missingId;
      }

      id = R.id.cedt_developer_tim_appid;
      ClearEditText timAppidEdit = ViewBindings.findChildViewById(rootView, id);
      if (timAppidEdit == null) {
        break missingId;
      }

      // From this id on, the ids no longer carry the developer_ part, so searching the layout by
      // field name alone will not find them.
      id = R.id.cedt_serivice_list_h5_contract;
      ClearEditText serviceListH5ContractEdit = ViewBindings.findChildViewById(rootView, id);
      if (serviceListH5ContractEdit == null) {
        break missingId;
      }

      id = R.id.cedt_sso_url;
      ClearEditText ssoUrlEdit = ViewBindings.findChildViewById(rootView, id);
      if (ssoUrlEdit == null) {
        break missingId;
      }

      // The CommonItemTextView lookups start here. If the layout has a plain TextView under one of
      // these ids, the assignment fails with ClassCastException, not the missing-view message.
      id = R.id.ctv_developer_base_url;
      CommonItemTextView ctvDeveloperBaseUrl = ViewBindings.findChildViewById(rootView, id);
      if (ctvDeveloperBaseUrl == null) {
        break missingId;
      }

      id = R.id.ctv_developer_build_date;
      CommonItemTextView ctvDeveloperBuildDate = ViewBindings.findChildViewById(rootView, id);
      if (ctvDeveloperBuildDate == null) {
        break missingId;
      }

      id = R.id.ctv_developer_channel;
      CommonItemTextView ctvDeveloperChannel = ViewBindings.findChildViewById(rootView, id);
      if (ctvDeveloperChannel == null) {
        break missingId;
      }

      id = R.id.ctv_developer_custom_base_url_open;
      CommonItemTextView ctvDeveloperCustomBaseUrlOpen = ViewBindings.findChildViewById(rootView, id);
      if (ctvDeveloperCustomBaseUrlOpen == null) {
        break missingId;
      }

      id = R.id.ctv_developer_custom_h5_debug_open;
      CommonItemTextView ctvDeveloperCustomH5DebugOpen = ViewBindings.findChildViewById(rootView, id);
      if (ctvDeveloperCustomH5DebugOpen == null) {
        break missingId;
      }

      id = R.id.ctv_developer_green_dao_version;
      CommonItemTextView ctvDeveloperGreenDaoVersion = ViewBindings.findChildViewById(rootView, id);
      if (ctvDeveloperGreenDaoVersion == null) {
        break missingId;
      }

      id = R.id.ctv_developer_is_agency;
      CommonItemTextView ctvDeveloperIsAgency = ViewBindings.findChildViewById(rootView, id);
      if (ctvDeveloperIsAgency == null) {
        break missingId;
      }

      id = R.id.ctv_developer_phone_brand;
      CommonItemTextView ctvDeveloperPhoneBrand = ViewBindings.findChildViewById(rootView, id);
      if (ctvDeveloperPhoneBrand == null) {
        break missingId;
      }

      id = R.id.ctv_developer_phone_model;
      CommonItemTextView ctvDeveloperPhoneModel = ViewBindings.findChildViewById(rootView, id);
      if (ctvDeveloperPhoneModel == null) {
        break missingId;
      }

      id = R.id.ctv_developer_phone_version;
      CommonItemTextView ctvDeveloperPhoneVersion = ViewBindings.findChildViewById(rootView, id);
      if (ctvDeveloperPhoneVersion == null) {
        break missingId;
      }

      id = R.id.ctv_developer_tbs_debug;
      CommonItemTextView ctvDeveloperTbsDebug = ViewBindings.findChildViewById(rootView, id);
      if (ctvDeveloperTbsDebug == null) {
        break missingId;
      }

      id = R.id.ctv_developer_version_code;
      CommonItemTextView ctvDeveloperVersionCode = ViewBindings.findChildViewById(rootView, id);
      if (ctvDeveloperVersionCode == null) {
        break missingId;
      }

      id = R.id.ctv_developer_version_name;
      CommonItemTextView ctvDeveloperVersionName = ViewBindings.findChildViewById(rootView, id);
      if (ctvDeveloperVersionName == null) {
        break missingId;
      }

      // This ClearEditText is looked up after the CommonItemTextView group; its position here must
      // match its position in the constructor's parameter list.
      id = R.id.id_app_web_base_url;
      ClearEditText idAppWebBaseUrl = ViewBindings.findChildViewById(rootView, id);
      if (idAppWebBaseUrl == null) {
        break missingId;
      }

      // Both LinearLayout containers must be descendants of rootView, because findChildViewById
      // does not match an id carried by rootView itself.
      id = R.id.ll_developer_change_url_layout;
      LinearLayout llDeveloperChangeUrlLayout = ViewBindings.findChildViewById(rootView, id);
      if (llDeveloperChangeUrlLayout == null) {
        break missingId;
      }

      id = R.id.ll_developer_main_layout;
      LinearLayout llDeveloperMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (llDeveloperMainLayout == null) {
        break missingId;
      }

      id = R.id.rlv_developer_change_url_base;
      RecyclerView rlvDeveloperChangeUrlBase = ViewBindings.findChildViewById(rootView, id);
      if (rlvDeveloperChangeUrlBase == null) {
        break missingId;
      }

      id = R.id.tv_developer_build_type;
      TextView tvDeveloperBuildType = ViewBindings.findChildViewById(rootView, id);
      if (tvDeveloperBuildType == null) {
        break missingId;
      }

      // tvSensor and tvType use camel-case ids, so their R.id names are the same as the field
      // names.
      id = R.id.tvSensor;
      TextView tvSensor = ViewBindings.findChildViewById(rootView, id);
      if (tvSensor == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // The argument order mirrors the constructor's parameters. The LinearLayout cast is the only
      // check on the root's type, and it throws ClassCastException after all thirty-nine lookups
      // have succeeded if the root is something else.
      return new ActivityMeSettingDeveloperBinding((LinearLayout) rootView, businessAuthEdit,
          certEdit, h5AppServiceEdit, h5CaseManagementEdit, h5CmEdit, h5ConsultEdit, h5ContractEdit,
          h5CrmEdit, h5HostEdit, h5IpsEdit, h5IpsTodoEdit, h5MBossEdit, h5ServiceSaasEdit, imLcEdit,
          imPortEdit, imScEdit, timAppidEdit, serviceListH5ContractEdit, ssoUrlEdit,
          ctvDeveloperBaseUrl, ctvDeveloperBuildDate, ctvDeveloperChannel,
          ctvDeveloperCustomBaseUrlOpen, ctvDeveloperCustomH5DebugOpen,
          ctvDeveloperGreenDaoVersion, ctvDeveloperIsAgency, ctvDeveloperPhoneBrand,
          ctvDeveloperPhoneModel, ctvDeveloperPhoneVersion, ctvDeveloperTbsDebug,
          ctvDeveloperVersionCode, ctvDeveloperVersionName, idAppWebBaseUrl,
          llDeveloperChangeUrlLayout, llDeveloperMainLayout, rlvDeveloperChangeUrlBase,
          tvDeveloperBuildType, tvSensor, tvType);
    }
    // Execution reaches here only through a break. getResourceName turns the int id into its full
    // package:type/entry name; for example, a missing tvType gives a message ending in id/tvType.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws rather than returning null, so callers get either a complete binding or this
    // exception; getResourceName itself throws Resources.NotFoundException if these resources do
    // not know the id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
