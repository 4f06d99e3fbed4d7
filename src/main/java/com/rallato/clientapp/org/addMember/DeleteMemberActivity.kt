/*
 * Lets an administrator pick members and remove them from the current company. Tapping the numbers
 * field opens the group member picker, and the selection travels both ways through the shared
 * ChatContact.mCommonPersonSelectedBean list. The result rebuilds the identifier and name strings,
 * and the title's Remove button becomes enabled once names are shown. Remove asks for
 * confirmation, then posts the identifiers as a form and either toasts and closes or shows the
 * error.
 */
package com.rallato.clientapp.org.addMember

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.org.R
import com.rallato.clientapp.vendor.DrawableTextView
import com.rallato.clientapp.vendor.utils.showOrHide
import com.rallato.greendao.temp_org.CommonSelectPersonBean
import com.rallato.library.bean.org.ChatContact
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.dialog2.BaseDialog
import com.rallato.clientapp.dialog.DialogUtils
import network2.HttpClient
import network2.getApiService
import network2.parseJson
import net.ApiException
import org.fendarel.OrgNavigator
import app.signature.viewmodel.StateViewImpl
import app.util4.StringUtils
import app.util4.ToastUtils

/**
 *@description 移除成员
 */
class DeleteMemberActivity  :BaseActivity(){


  override fun createViewByLayoutId()=R.layout.activity_delete_member


  /**
   * Selected identifiers joined with ";"; this is the value sent to the server.
   */
  private var identifiers:String?=null
  /**
   * Display names joined with "、" and shown in dtvNumbers.
   */
  private var names:String?=null
  /**
   * Current selection, kept so the picker can be reopened with it preselected.
   */
  private var selectedPersons: MutableList<Any> =ArrayList()
  private lateinit var dtvNumbers:DrawableTextView
  private var rightButton: TextView? = null

  override fun initView(rootView: View) {
    super.initView(rootView)

    dtvNumbers=rootView.findViewById(R.id.dtvNumbers)

    initTitle(rootView)

  }



  override fun initListener() {
    super.initListener()
    // The shared list is reset and seeded with the current selection before launching, because the
    // picker reads and writes that same list; 1001 is the request code checked in
    // onActivityResult.
    dtvNumbers.setOnClickListener { _ ->
      ChatContact.mCommonPersonSelectedBean.clear()
      ChatContact.mCommonPersonSelectedBean .addAll(selectedPersons);
      OrgNavigator.startGroupSelectMember(this, 15, 0, 1001)
    }

    // Clearing drops the selection and recomputes the Remove button from the field's text.
    dtvNumbers.setDrawableRightClearlistener {
      selectedPersons.clear()
      updateRemoveButton()
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Both strings are rebuilt from scratch, so a new pick replaces the old one rather than
    // extending it. For persons A (id a1) and B (id b2) the loop gives identifiers "a1;b2" and
    // names "A、B"; the first item sees an empty string and gets no separator. Entries that are not
    // CommonSelectPersonBean stay in selectedPersons but add nothing to either string.
    if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
      identifiers=""
      names=""
      selectedPersons.clear();
      selectedPersons .addAll(ChatContact.mCommonPersonSelectedBean);
      for (any in selectedPersons){
        if (any is CommonSelectPersonBean){
          identifiers=if (identifiers.isNullOrEmpty()) "$identifiers${any.commonidentifier()}" else "$identifiers;${any.commonidentifier()}"
          names=if (names.isNullOrEmpty()) "$names${any.commonUserName()}" else "$names、${any.commonUserName()}"
        }
      }

      dtvNumbers.text=names
      updateRemoveButton()

      // The shared list is emptied once copied, leaving selectedPersons as the only holder of the
      // selection.
      ChatContact.mCommonPersonSelectedBean.clear()
    }

  }





  private fun initTitle(rootView: View) {

    // The back arrow is hidden; the left-hand Cancel text closes the screen without changes.
    val actionBackView = rootView.findViewById<View>(R.id.tv_actionbar_back)
    actionBackView.showOrHide(false)

    val actionRemoveView =rootView.findViewById<TextView>(R.id.tv_actionbar_left)
    actionRemoveView.showOrHide(true)
    actionRemoveView.text =getText(R.string.cancel)
    actionRemoveView.setTextColor(resources.getColor(R.color.common_0a0a17))
    actionRemoveView.setOnClickListener { finish() }

    val actionTitleView =rootView.findViewById<TextView>(R.id.tv_actionbar_title)
    actionTitleView.text =getText(R.string.remove_number)

    // Remove starts disabled and drawn in the faded color until updateRemoveButton sees names in
    // the field.
    rightButton = rootView.findViewById(R.id.tv_actionbar_right)
    rightButton?.run {
      text =getText(R.string.remove)
      visibility = View.VISIBLE
      isEnabled = false
      setTextColor(resources.getColor(R.color.common_3e59cc_p60))
      setOnClickListener {
        showRemoveConfirm()
      }
    }
  }

  /**
   * Enabled exactly when dtvNumbers shows text; the faded p60 color marks the disabled state.
   */
  private fun updateRemoveButton() {
    val state = if (dtvNumbers.text.isNullOrEmpty()) false else true
    rightButton?.isEnabled = state
    // 设置颜色
    val colorRes = if (state)
      R.color.common_3e59cc
    else
      R.color.common_3e59cc_p60
    rightButton?.setTextColor(resources.getColor(colorRes))

  }

  /**
   * Nothing happens without identifiers. Only the dialog's right (confirm) button goes on to
   * removeMembers; any other button does nothing here.
   */
  private fun showRemoveConfirm() {
    val identifiers = this.identifiers
    if (identifiers.isNullOrEmpty()) {
      return
    }
    app.dialog2.DialogUtils.showTwoButtonDialog(this@DeleteMemberActivity, "确定后成员将从当前企业移除，同时取消所有权限",
      getString(R.string.cancel), getString(R.string.confirm),
      object : BaseDialog.ButtonClickListener {
        override fun onClick(
          buttonType: BaseDialog.DialogButtonType?,
          data: Any?
        ) {
          when (buttonType) {
            BaseDialog.DialogButtonType.RIGHT -> {
              removeMembers()
            }
            else -> {}
          }
        }
      })
  }

  /**
   * Sends the joined identifiers under the form key "identifiers"; success goes to onRemoveResult
   * and failure to onRemoveError.
   */
  private fun removeMembers() {
    val identifiers = this.identifiers
    identifiers?.let {
      val formParams: MutableMap<String, String> = LinkedHashMap()
      formParams["identifiers"] = it
        getApiService()
          .postForm(
            "/qzd-bff-app/qzd/v1/company/quitCompanyByAdminFormApp",
            formParams,
            "2"
          ).parseJson(StringBean::class.java).bindStateViewObservable(getApi(), this)
        .subscribe({ result ->
        onRemoveResult(result)
      }, { throwable ->
          onRemoveError(throwable)
        })
    }
  }

  private fun onRemoveResult(bean: StringBean) {
    selectedPersons.clear()
    ToastUtils.showShortToastIfNotEmpty(this,"移除成功")
    finish()
  }

  /**
   * The error is reported through HttpClient before the user sees it.
   */
  private fun onRemoveError(throwable: Throwable) {
    HttpClient.report(throwable)
    showError(throwable)
  }

  /**
   * ApiException code 20011 gets a dialog the user must acknowledge, with an empty message if none
   * is given; other API errors and any other throwable only toast their message.
   */
  private fun showError(error: Throwable?) {
    if (error is ApiException){

      if (error.code==20011) {
        DialogUtils.showTipDialog(this,StringUtils.orDefault(error.message,""),getString(R.string.know))
      } else{
        ToastUtils.showShortToastIfNotEmpty(this,error.message)
      }

    } else{
      ToastUtils.showShortToastIfNotEmpty(this,error?.message ?: "")
    }
  }


  /**
   * Opens the screen with no extras, so the selection always starts empty.
   */
  companion object {
    fun start(context: Context) {
      val intent = Intent(context, DeleteMemberActivity::class.java)
      context.startActivity(intent)
    }
  }

  /**
   * Built on first use, which is the first removal request, and created with isShowToast = false.
   */
  private val apiLazy: Lazy<StateViewImpl> = lazy {
    StateViewImpl(this, isShowToast = false)
  }

  /**
   * 获取 StateViewImpl
   */
  private fun getApi(): StateViewImpl = apiLazy.value

}
