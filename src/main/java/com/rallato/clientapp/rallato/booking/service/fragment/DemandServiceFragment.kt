/*
 * Collects a demand-service booking request and posts it as JSON. The request types come from a
 * string array and appear as a toggleable list, and the contact fields are prefilled from
 * LoginProvider. Each change to a field or to the list is written into the shared bookingDetail
 * bean and the adapter's item flags, and then updateSubmitState recomputes whether submit is
 * allowed. Submit needs at least one selected type, a non-empty name and a valid phone. The
 * lateinit views are bound in initView, so updateSubmitState and the listeners can only run after
 * it; after a successful post the hosting activity finishes.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.rallato.booking.service.fragment

import android.content.Intent
import android.text.Editable
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.LoginProvider
import app.listitem2.ActionItem
import app.listitem2.fragmentViewModel
import app.service.type.ServiceType
import app.util4.ClickGuard
import app.util4.JsonUtils
import app.util4.PasswordValidator
import app.util4.ToastUtils
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.booking.service.bean.BookingServiceDetailBean
import com.rallato.clientapp.rallato.common.bean.CommonNameTypeBean
import com.rallato.clientapp.rallato.databinding.FragmentDamandServiceBinding
import com.rallato.clientapp.vendor.ClearEditText
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addToDisposables
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.setupRecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import http.execute
import http.newRequestBuilder
import net.ApiException
import okhttp3.MediaType
import okhttp3.RequestBody

class DemandServiceFragment : BaseFragment(), View.OnTouchListener {
    private lateinit var recyclerView: RecyclerView
    private lateinit var nameEditText: ClearEditText
    private lateinit var phoneEditText: ClearEditText
    private lateinit var companyNameEditText: ClearEditText
    private lateinit var phoneLine: View
    private lateinit var submitButton: TextView
    private lateinit var marketEditText: EditText

    /**
     * Cached result of updateHasSelection, so updateSubmitState does not rescan the list on every
     * keystroke; it must be refreshed whenever an item's isSelected flag changes.
     */
    private var hasSelection  = false

    private val adapter by lazy { BaseAdapter<CommonNameTypeBean>(mViewHolderHelper = ViewHolderHelper(mQZDContext)) }
    private fun isEditTextScrollable(editText: EditText): Boolean {
        // Calculate the total scroll amount
        val scrollY = editText.scrollY
        // Content height minus visible height, corrected by the compound paddings. For example,
        // layout 300, view 200 and paddings 10 + 10 give 120; layout 100, view 200 and paddings 20
        // + 20 give -60.
        val totalHeight = editText.layout.height - editText.height + editText.compoundPaddingTop + editText.compoundPaddingBottom
        return when {
            // With 120 and scrollY 0, the check 0 < 119 gives true. With -60 and scrollY 0, both
            // checks are false, so short text is not treated as scrollable.
            totalHeight != 0 -> scrollY > 0 || scrollY < totalHeight - 1  // EditText is scrollable
            else -> false  // EditText is not scrollable
        }
    }
    /**
     * An empty string fails quietly. Only a non-empty string that fails the format check turns
     * phoneLine red, and onPhoneBeforeTextChanged resets it to grey before the next edit.
     */
    private fun isPhoneValid(phoneStr: String,isShowError:Boolean = true):Boolean {
        return when {
            phoneStr.isEmpty() -> false
            !PasswordValidator.isPhoneValid(phoneStr) -> {
                if (isShowError) { phoneLine.background = resources.getDrawable(R.color.common_ED5F64) }
                false
            }
            else ->true
        }
    }

    private fun updateHasSelection() {
        // True if any item is selected. An empty list gives false, which keeps submit disabled.
        hasSelection = adapter.datas.firstOrNull { it.isSelected } != null
    }
    private fun updateSubmitState() {
        // Company name is not part of the check, and isPhoneValid here may also recolor phoneLine
        // as a side effect.
        submitButton.isEnabled = hasSelection && bookingDetail.username.isNotEmpty() && isPhoneValid(bookingDetail.phone)
    }
    private val userInfo by lazy { LoginProvider.provider }
    private val bookingDetail by lazy{ BookingServiceDetailBean() }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when(view.id) {
            // Only the market box gets special handling; every other view falls through to release
            // the parent.
            R.id.market_et-> {
                //判断一下message Edittext是不是可以滚动
                if (isEditTextScrollable(marketEditText)) {
                    // Keeps the scrolling parent from taking the drag while the box can scroll its
                    // own text.
                    view.parent.requestDisallowInterceptTouchEvent(true)
                    // Control goes back to the parent once the gesture ends or is cancelled, so
                    // the parent can scroll again on the next gesture.
                    if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
                        view.parent.requestDisallowInterceptTouchEvent(false)
                    }
                    // Returns false so the EditText still gets the event for cursor placement and
                    // its own scrolling.
                    return false
                }
            }
        }
        view.parent.requestDisallowInterceptTouchEvent(false)
        return false
    }
    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_damand_service
    }

    override fun initData() {
        super.initData()
        loadRequireTypes()
        // Sets the starting enabled state of the button from the prefilled bean and the first-item
        // default selection.
        updateSubmitState()
    }
    override fun initListener() {
        super.initListener()
        // Item views report taps through the shared SimpleViewModel action LiveData rather than by
        // a callback on the adapter.
        fragmentViewModel(SimpleViewModel::class.java).actionLiveData().observe(this,::onRequireTypeClick)
        // 对于输入框
        nameEditText.setClearTextChangeLisener(TextChangeListener(::ignoreNameBeforeText,::onNameChanged))
        companyNameEditText.setClearTextChangeLisener(TextChangeListener(::ignoreCompanyBeforeText,::onCompanyNameChanged))
        phoneEditText.setClearTextChangeLisener(TextChangeListener(::onPhoneBeforeTextChanged,::onPhoneChanged))
        //点击提交
        submitButton.setOnClickListener(::onSubmitClick)
        marketEditText.setOnTouchListener(this)
    }

    /**
     * Adapts two function references to ClearEditText.TextChangeListener; onTextChanged is left
     * empty.
     */
    class TextChangeListener(
        private val beforeText :(CharSequence?, Int, Int, Int)->Unit,
        private val afterText:(Editable?)->Unit
    ) :  ClearEditText.TextChangeListener{
        override fun afterTextChanged(s: Editable?) {
            afterText(s)
        }
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            beforeText(p0,p1,p2,p3)
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
    }

    private fun ignoreNameBeforeText(p0: CharSequence?, p1: Int, p2: Int, p3: Int)  = Unit
    private fun onNameChanged(s: Editable?) {
        bookingDetail.username = s.toString().trim()
        updateSubmitState()
    }

    private fun ignoreCompanyBeforeText(p0: CharSequence?, p1: Int, p2: Int, p3: Int)  = Unit
    private fun onCompanyNameChanged(s: Editable?) {
        bookingDetail.companyName = s.toString().trim()
        updateSubmitState()
    }

    private fun onPhoneBeforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // Resets the underline to neutral before each edit so a previous invalid-phone highlight
        // does not persist once the text changes.
        phoneLine.background = resources.getDrawable(R.color.common_ddd)
    }

    private fun onPhoneChanged(s: Editable?) {
        // The stored phone is trimmed, so validity is judged on the trimmed text.
        bookingDetail.phone = s.toString().trim()
        updateSubmitState()
    }

    private fun loadRequireTypes() {
        val nameArray = resources.getStringArray(R.array.demand_visit_apply_name_type)
        nameArray.forEachIndexed { index, item ->
            item?.let {
                // Each entry must be "code:name" with an integer code; "3:Foo" gives code 3 and
                // name "Foo". A non-numeric prefix throws from toInt.
                val code = item.substringBefore(":").toInt()
                val name = item.substringAfter(":")
                // Only the first entry starts selected, so submit can be enabled without a tap.
                adapter.datas.add(CommonNameTypeBean(code, name,  index == 0))
            }
        }
        adapter.notifyDataSetChanged()
        updateHasSelection()
    }
    private fun onRequireTypeClick(action : ActionItem<*>) {
        if (action.action == "RequireTypeViewHolder_click_action") {
            val item = action.data as? CommonNameTypeBean ?: return
            // The lookup fails quietly: an item that is not found returns -1 and the tap is
            // ignored.
            val index = adapter.datas.indexOf(item)
            if (index != -1) {
                val isSelected = adapter.datas[index].isSelected
                // Toggles the item, so tapping the last selected item clears the selection and
                // disables submit.
                adapter.datas[index].isSelected = !isSelected
                adapter.refreshItem(index)
                updateHasSelection()
                updateSubmitState()
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        val binding = FragmentDamandServiceBinding.bind(rootView)
        recyclerView = binding.recyclerView
        nameEditText = binding.nameEt
        phoneEditText = binding.phoneEt
        companyNameEditText = binding.companyNameEt
        phoneLine = binding.phoneLine
        submitButton = binding.submitBtn
        marketEditText = binding.marketEt
        recyclerView.setupRecyclerView(adapter, 4)
        // The bean is filled directly as well as the text fields, so it holds the prefilled values
        // even before any text-change callback runs.
        bookingDetail.username= userInfo.getSessionIdValue()
        bookingDetail.phone = userInfo.getUserCodeValue()
        bookingDetail.companyName = userInfo.getUserRealName2()
        nameEditText.setText(userInfo.getSessionIdValue())
        phoneEditText.setText(userInfo.getUserCodeValue())
        companyNameEditText.setText(userInfo.getUserRealName2())
    }

    private fun onSubmitClick(submitButton : View) {
        // Repeated quick taps are dropped, so one burst sends at most one request.
        if (!ClickGuard.isFastClick()) {
            requestApplyDemand()
        }
    }

    private fun requestApplyDemand() {
        bookingDetail.clueType = ServiceType.DEMAND_SERVICE.value
        // Selected requireType values are joined with commas: items 1 and 3 selected give "1,3".
        bookingDetail.busiType = adapter.datas.filter { it.isSelected }.map { it.requireType }.joinToString(",")
        bookingDetail.demandDetails = marketEditText.text?.toString()?:""
        val bodyJsonStr = JsonUtils.toJson(bookingDetail)
        // If serialization returns null, nothing is sent and the user gets no feedback.
        if(bodyJsonStr!=null){
            val body : RequestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), bodyJsonStr)
            newRequestBuilder().post(
                "/qzd-bff-app/qzd/v1/reservation/addReservation",
                body
            ).execute(
                StringBean::class.java
            ).map { StringBean::data }.doOnNext {
               // The success toast is shown as soon as the response arrives, before the delay.
               requireActivity().let { context ->
                    ToastUtils.showShortToastIfNotEmpty(
                        context,
                        context.resources.getString(R.string.common_submit_success_tip)
                    )
                }
            }.observeOn(
                Schedulers.io()
            ).delay(500, TimeUnit.MILLISECONDS)
                .observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe({
                    requireActivity().finish()
                },{
                    // The server message is shown for an ApiException; any other error shows the
                    // fixed fallback text. The subscription is tied to compositeDisposable.
                    toastMsg((it as? ApiException)?.msg?:"未知错误")
                }).addToDisposables(compositeDisposable)
        }
    }

}
