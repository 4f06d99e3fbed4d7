/*
 * Runs a service booking form. The user picks one or more require types from a four-column grid,
 * enters name, phone and company, sets a province, city and district from a cascading picker or a
 * map location screen, and picks a reservation time. Each input writes into the shared formBean
 * and then rechecks whether submit is enabled. On load, company and address come from this user's
 * cached detail in PondDaoCURD, or, when none is cached, from the company auth record for new
 * users or the company info request otherwise. Submitting caches and posts the bean as JSON, opens
 * the success screen with request 1001 and resets the form, and a RESULT_OK for 1001 finishes the
 * activity.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.rallato.booking.service.fragment

import app.config.LoginProvider
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.city.CityDataSource
import citypicker.TextLimiter
import com.rallato.clientapp.api.CommonNetData
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.booking.service.BookingServiceActivity
import com.rallato.clientapp.rallato.booking.service.bean.BookingServiceDetailBean
import com.rallato.clientapp.rallato.common.bean.CommonNameTypeBean
import com.rallato.clientapp.rallato.databinding.FragmentBookingServiceBinding
import com.rallato.clientapp.rallato.publiclib.search.bean.CompanyDetailBean
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.DrawableTextView
import com.rallato.clientapp.vendor.citypicker.bean.CityBean
import com.rallato.clientapp.vendor.citypicker.bean.DistrictBean
import com.rallato.clientapp.vendor.citypicker.bean.ProvinceBean
import com.rallato.greendao.auth.CompanyNewAuthModel
import com.rallato.greendao.curd.PondDaoCURD
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.setupGrid
import net.ApiException
import network2.HttpClient
import java.util.Calendar
import java.util.Date
import okhttp3.MediaType
import okhttp3.RequestBody
import com.bigkoo.pickerview.builder.TimePickerBuilder
import pickerdialog.makeImmersive
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import unnamed.Router
import urls.ApiUrl
import app.util4.DateUtils
import app.util4.JsonUtils
import app.util4.StringHelper
import app.listitem2.ActionItem
import viewmodel.viewModels

class BookingServiceFragment : BaseFragment() {

    /**
     * Parallel lists for the cascading address picker: cities are grouped by province index, and
     * districts by province and then city index, so onAddressPicked can index all three with the
     * picker's option positions.
     */
    private val provinces by lazy { loadProvinces() }
    private val cities by lazy { loadCities() }
    private val districts by lazy { loadDistricts() }
    private val userInfo by lazy { LoginProvider.provider }
    /**
     * Single mutable bean holding the form's current values; every change handler writes here, and
     * submitReservation serializes it as is.
     */
    private val formBean by lazy { newDetailBean() }
    /**
     * Key for this user's cached form, built as the identifier plus "2", e.g. identifier "abc"
     * gives "abc2".
     */
    private val cacheKey by lazy { buildCacheKey() }
    /**
     * The pickers and the adapter are built lazily on first use, because building them needs
     * requireContext.
     */
    private val timePicker by lazy { createTimePicker() }
    private val addressPicker by lazy { createAddressPicker() }
    private val adapter by lazy { createAdapter() }

    /**
     * These views are assigned in initView, so initData and initListener rely on it having run
     * first.
     */
    private lateinit var binding: FragmentBookingServiceBinding
    private lateinit var recyclerView: RecyclerView
    private lateinit var nameEdit: ClearEditText
    private lateinit var phoneEdit: ClearEditText
    private lateinit var selectAddressView: DrawableTextView
    private lateinit var selectTimeView: DrawableTextView
    private lateinit var locationButton: ImageView
    private lateinit var companyNameEdit: ClearEditText
    private lateinit var detailAddressEdit: ClearEditText
    private lateinit var submitButton: TextView

    /**
     * Detail restored from the cache, or after a submit the values passed on by resetForm; when
     * non-null it refills the company and address fields.
     */
    private var savedBean: BookingServiceDetailBean? = null
    /**
     * Whether any require type is selected, kept current by updateHasSelection and read by
     * updateSubmitEnabled.
     */
    private var hasSelection = false

    override fun createViewByLayoutId(): Int = R.layout.fragment_booking_service

    /**
     * Require types load first so the grid has items. A cached detail then takes precedence, and
     * only one of the three sources fills the company and address fields.
     */
    override fun initData() {
        super.initData()
        loadRequireTypes()
        loadSavedDetail()
        if (!hasSavedDetail()) {
            if (userInfo.isNewUser()) {
                loadUserCompany()
            } else {
                loadCompanyInfo()
            }
        } else {
            fillSavedDetail()
        }
    }

    override fun initListener() {
        super.initListener()
        // Taps on grid items arrive through the shared SimpleViewModel's action event, not through
        // an item click listener, and onTypeSelected filters them by action name.
        this.viewModels(SimpleViewModel::class.java).actionEvent.observe(this, Observer(::onTypeSelected))
        selectTimeView.setOnClickListener(::onSelectTimeClick)
        selectAddressView.setOnClickListener(::onSelectAddressClick)
        locationButton.setOnClickListener(::onLocationClick)
        // Each watcher trims the text and stores it in formBean, so a cleared or whitespace-only
        // field stores an empty value and disables submit.
        nameEdit.setClearTextChangeLisener(AfterTextWatcher(::onUsernameChanged))
        companyNameEdit.setClearTextChangeLisener(AfterTextWatcher(::onCompanyChanged))
        phoneEdit.setClearTextChangeLisener(AfterTextWatcher(::onPhoneChanged))
        detailAddressEdit.setClearTextChangeLisener(AfterTextWatcher(::onDetailAddressChanged))
        submitButton.setOnClickListener(::onSubmitClick)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        binding = FragmentBookingServiceBinding.bind(rootView)
        recyclerView = binding.recyclerView
        nameEdit = binding.nameEt
        phoneEdit = binding.phoneEt
        selectAddressView = binding.selectAddressTv
        selectTimeView = binding.selectTimeTv
        locationButton = binding.locationBtn
        companyNameEdit = binding.companyNameEt
        detailAddressEdit = binding.detailAddressEt
        submitButton = binding.submitBtn
        recyclerView.setupGrid(adapter, 4)
        // Seeds formBean directly rather than through the text watchers, which are attached in
        // initListener. The bean takes getUserCodeValue while the phone field shows getUserCode.
        formBean.username = userInfo.getUserRealName2()
        formBean.phone = userInfo.getUserCodeValue()
        nameEdit.setText(userInfo.getUserRealName2())
        phoneEdit.setText(userInfo.getUserCode())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both this method and handleActivityReenter pass results to handleResult.
        handleResult(requestCode = requestCode, resultCode = resultCode, data = data)
    }

    private fun loadRequireTypes() {
        // Each entry has the form "code:label". The text before the first colon becomes the
        // numeric type and the rest the label, e.g. "3:Repair" gives 3 and "Repair". An entry
        // without a numeric prefix makes toInt throw.
        resources.getStringArray(R.array.order_visit_apply_name_type).forEach {
            it?.let { info ->
                adapter.datas.add(CommonNameTypeBean(info.substringBefore(":").toInt(), info.substringAfter(":")))
            }
        }
        adapter.notifyDataSetChanged()
    }

    private fun loadSavedDetail() {
        // With nothing stored, savedBean stays null, and initData falls back to the network
        // prefill.
        val savedData = PondDaoCURD.getInstance(requireContext()).getPondData(cacheKey)
        savedData?.let {
            savedBean = JsonUtils.fromJson(it.data, BookingServiceDetailBean::class.java)
        }
    }

    private fun hasSavedDetail(): Boolean = savedBean != null

    /**
     * Copies only the company and address fields; name, phone, time and types are not restored.
     * The address is stored with "-" between parts and shown with spaces, e.g. "P-C-D" shows as "P
     * C D".
     */
    private fun fillSavedDetail() {
        savedBean?.let {
            formBean.detailedAddr = it.detailedAddr
            formBean.companyName = it.companyName
            formBean.cityCode = it.cityCode
            formBean.cityName = it.cityName
            formBean.provinceCode = it.provinceCode
            formBean.provinceName = it.provinceName
            formBean.countyCode = it.countyCode
            formBean.countyName = it.countyName
            formBean.address = it.address
            companyNameEdit.setText(it.companyName)
            if (!StringHelper.isEmpty(it.address)) {
                selectAddressView.text = it.address.replace("-", " ")
            }
            detailAddressEdit.setText(it.detailedAddr)
        }
    }

    /**
     * Runs after a successful submit. formBean is passed to savedBean.update before reset clears
     * it, which is why that order matters. Name and phone are then restored from savedBean, and
     * company and address refill through fillSavedDetail, so the next booking only needs new types
     * and a new time.
     */
    private fun resetForm() {
        if (savedBean == null) savedBean = newDetailBean()
        savedBean?.update(formBean)
        formBean.reset()
        formBean.username = savedBean?.username ?: ""
        formBean.phone = savedBean?.phone ?: ""
        selectTimeView.text = ""
        clearSelections()
        fillSavedDetail()
        updateSubmitEnabled()
    }

    /**
     * hasSelection is recomputed afterwards so that the submit check sees the cleared grid.
     */
    private fun clearSelections() {
        adapter.datas.forEach { info ->
            if ((info as CommonNameTypeBean).isSelected) {
                info.isSelected = false
            }
        }
        adapter.notifyDataSetChanged()
        updateHasSelection()
    }

    /**
     * Sends a GET with no parameters and passes the unwrapped data to applyCompanyDetail. A
     * failure shows a toast, and the subscription is tied to compositeDisposable.
     */
    private fun loadCompanyInfo() {
        HttpClient.convert(
            HttpClient.getService().get(
                ApiUrl.build("qzd/v1/company/getCompanyInfo"),
                LinkedHashMap()
            ),
            CompanyDetailBean.CompanyDetailWrapperBean::class.java
        )
            .map { it.data }
            .subscribe(::applyCompanyInfo, ::reportCompanyError)
            .also { it.addTo(compositeDisposable) }
    }

    /**
     * Errors from this lookup are ignored, so the company and address fields stay as they were.
     */
    private fun loadUserCompany() {
        CommonNetData.getCompanyAuth()
            .subscribe(::applyAuthCompany, ::ignoreAuthError)
            .also { it.addTo(compositeDisposable) }
    }

    /**
     * Only the pair's second element is used, and a null model leaves the form untouched. The
     * model is copied into a CompanyDetailBean so that both prefill paths share
     * applyCompanyDetail.
     */
    private fun applyAuthCompany(info: Pair<Int, CompanyNewAuthModel?>) {
        val companyInfo = info.second
        companyInfo?.let {
            val detail = CompanyDetailBean()
            detail.cityCode = it.cityCode
            detail.cityName = it.cityName
            detail.provinceCode = it.provinceCode
            detail.provinceName = it.provinceName
            detail.countyCode = it.countyCode
            detail.countyName = it.countyName
            detail.companyName = it.companyName
            detail.detailedAddr = it.detailedAddr
            applyCompanyDetail(detail)
        }
    }

    private fun applyCompanyInfo(info: CompanyDetailBean) {
        applyCompanyDetail(info)
    }

    private fun ignoreAuthError(info: Throwable) {
    }

    private fun reportCompanyError(info: Throwable) {
        // Shows the ApiException message when there is one, otherwise a fixed fallback text.
        toastMsg((info as? ApiException)?.msg ?: "未知错误")
    }

    /**
     * For request 1000 with RESULT_OK, fills the area text, the detailed address and the region
     * codes from the location screen's extras. For any request it then checks for the success
     * screen's result. The default requestCode lets handleActivityReenter call it as a location
     * result.
     */
    fun handleResult(requestCode: Int = 1000, resultCode: Int, data: Intent?) {
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && !StringHelper.isNull(data)) {
            val detailInfo = data?.getStringExtra("address") ?: ""
            val locationName = data?.getStringExtra("name") ?: ""
            val province = data?.getStringExtra("province") ?: ""
            val city = data?.getStringExtra("city") ?: ""
            val district = data?.getStringExtra("district") ?: ""
            // Joins only the non-empty parts, e.g. "P", "C", "" gives "P C".
            val addressText = joinAddressParts(province, city, district)
            selectAddressView.text = addressText
            // Keeps only the part of the returned address after the district name, then appends
            // the place name. For example, "XProvince YCity ZDistrict WRoad 1" with district
            // "ZDistrict" and name "Tower" becomes " WRoad 1Tower". If the district is empty,
            // does not appear, or nothing follows it, the whole address is kept. The district name
            // is used as a regular expression pattern here.
            val address = if (district.isNotEmpty() && detailInfo.contains(district)) {
                val pieces = detailInfo.split(district.toRegex()).dropLastWhile { it.isEmpty() }
                if (pieces.size > 1) {
                    detailInfo.split(district.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1] + locationName
                } else {
                    detailInfo + locationName
                }
            } else {
                detailInfo + locationName
            }
            detailAddressEdit.setText(address)
            // The codes are looked up from the city and district names only. Their first, second
            // and third values become the province, city and county codes.
            val codes = CityDataSource.findCodesByName(requireContext(), city, district)
            // The stored form of the area uses "-" in place of spaces, matching applyPickedArea
            // and applyCompanyDetail.
            formBean.address = addressText.replace(" ", "-")
            formBean.detailedAddr = address
            formBean.provinceCode = codes.first
            formBean.provinceName = province
            formBean.cityCode = codes.second
            formBean.cityName = city
            formBean.countyCode = codes.third
            formBean.countyName = district
            updateSubmitEnabled()
        }
        finishOnSuccess(requestCode, resultCode)
    }

    /** A result handed over on reenter is taken as the location screen's (request 1000). */
    fun handleActivityReenter(resultCode: Int, data: Intent?) {
        handleResult(resultCode = resultCode, data = data)
    }

    /**
     * 1001 is the request code that onReservationSaved uses for the success screen.
     */
    private fun finishOnSuccess(requestCode: Int, resultCode: Int) {
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            requireActivity().finish()
        }
    }

    private fun newDetailBean(): BookingServiceDetailBean = BookingServiceDetailBean()

    private fun buildCacheKey(): String = userInfo.getIdentifier() + "2"

    private fun loadProvinces(): ArrayList<ProvinceBean> = CityDataSource.getProvinces(requireContext())

    private fun loadCities(): ArrayList<ArrayList<CityBean>> = CityDataSource.getCityGroups(requireContext())

    private fun loadDistricts(): ArrayList<ArrayList<ArrayList<DistrictBean>>> = CityDataSource.getDistrictGroups(requireContext())

    /**
     * Picks year, month, day, hour and minute without seconds, starting from the current moment. A
     * confirmed date goes to showReserveTime.
     */
    private fun createTimePicker(): TimePickerView =
        TimePickerBuilder(requireContext()) { date, _: View? ->
            showReserveTime(date)
        }.setTitleText(null)
            .setOutSideCancelable(false)
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .isDialog(true)
            .setRangDate(Calendar.getInstance(), null)
            .build()
            .also { picker -> picker.dialog?.makeImmersive(picker) }

    /**
     * The picker reports the three selected indexes to onAddressPicked.
     */
    private fun createAddressPicker(): OptionsPickerView<Any> =
        TextLimiter.createCityPicker(requireContext(), provinces, cities, districts, ::onAddressPicked)

    private fun createAdapter(): BaseAdapter<CommonNameTypeBean> =
        BaseAdapter(mViewHolderHelper = ViewHolderHelper(mQZDContext))

    /**
     * Any emitted value counts as success and goes on to onReservationSaved.
     */
    private fun acceptReservation(info: Any) {
        onReservationSaved()
    }

    /**
     * The subscribe error path always delivers a Throwable, so the cast holds for the way it is
     * used here.
     */
    private fun acceptSubmitError(info: Any) {
        reportSubmitError(info as Throwable)
    }

    private fun showReserveTime(date: Date) {
        selectTimeView.text = DateUtils.formatDate(date, "yyyy-MM-dd HH:mm")
        // Stored as epoch milliseconds in text, e.g. a date at 1700000000000 ms stores
        // "1700000000000", while the view shows yyyy-MM-dd HH:mm.
        formBean.reserveTime = date.time.toString()
        updateSubmitEnabled()
    }

    /**
     * Each click handler acts first, then records the click with SensorsDataAutoTrackHelper.
     */
    @SensorsDataInstrumented
    private fun onSelectTimeClick(view: View) {
        timePicker.show()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onSelectAddressClick(view: View) {
        addressPicker.show()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onLocationClick(view: View) {
        // Opens the map location screen with request code 1000, whose result comes back through
        // onActivityResult or handleActivityReenter into handleResult.
        Router.open(
            Uri.parse("qzd://app/map/location"),
            requireActivity(),
            "requestCode" to 1000,
            "title" to resources.getString(R.string.common_confirm)
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onSubmitClick(view: View) {
        submitReservation()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onUsernameChanged(text: Editable?) {
        formBean.username = text.toString().trim()
        updateSubmitEnabled()
    }

    private fun onCompanyChanged(text: Editable?) {
        formBean.companyName = text.toString().trim()
        updateSubmitEnabled()
    }

    private fun onPhoneChanged(text: Editable?) {
        formBean.phone = text.toString().trim()
        updateSubmitEnabled()
    }

    private fun onDetailAddressChanged(text: Editable?) {
        formBean.detailedAddr = text.toString().trim()
        updateSubmitEnabled()
    }

    /**
     * Toggles the tapped type. The item is found with indexOf, so it relies on CommonNameTypeBean
     * equality, and an item not in the list is ignored.
     */
    private fun onTypeSelected(action: ActionItem<*>) {
        if (action.action == "RequireTypeViewHolder_click_action") {
            val item = action.data as? CommonNameTypeBean ?: return
            val index = adapter.datas.indexOf(item)
            if (index != -1) {
                val selected: Boolean = (adapter.datas[index] as CommonNameTypeBean).isSelected
                (adapter.datas[index] as CommonNameTypeBean).isSelected = !selected
                adapter.refreshItem(index)
                updateHasSelection()
                updateSubmitEnabled()
            }
        }
    }

    private fun updateHasSelection() {
        hasSelection = adapter.datas.any { (it as CommonNameTypeBean).isSelected }
    }

    /**
     * Enabled only when at least one type is selected and all six text values are non-empty. The
     * input handlers call this after they update formBean.
     */
    private fun updateSubmitEnabled() {
        submitButton.isEnabled = hasSelection &&
            formBean.phone.isNotEmpty() &&
            formBean.username.isNotEmpty() &&
            formBean.companyName.isNotEmpty() &&
            formBean.address.isNotEmpty() &&
            formBean.detailedAddr.isNotEmpty() &&
            formBean.reserveTime.isNotEmpty()
    }

    /**
     * Skips null and empty values, so no leading or doubled spaces appear, e.g. ("A", "", "C")
     * gives "A C".
     */
    private fun joinAddressParts(vararg values: String?): String {
        val builder = StringBuilder()
        values.forEach { value ->
            if (!value.isNullOrEmpty()) {
                if (builder.isEmpty()) {
                    builder.append(value)
                } else {
                    builder.append(" $value")
                }
            }
        }
        return builder.toString()
    }

    /**
     * Joins the selected type codes with commas in grid order, e.g. types 1 and 4 give "1,4". The
     * bean is cached before the request is sent, so the values remain for the next visit even if
     * the post fails. If toJson returns null, nothing is sent.
     */
    private fun submitReservation() {
        val builder = StringBuilder()
        adapter.datas.forEach { item ->
            if (item.isSelected) {
                builder.append(if (builder.isEmpty()) item.requireType else ",${item.requireType}")
            }
        }
        formBean.busiType = builder.toString()
        val json = JsonUtils.toJson(formBean)
        if (json != null) {
            PondDaoCURD.getInstance(requireContext()).savePondData(cacheKey, json.toString())
            val body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                json
            )
            HttpClient.convert(
                HttpClient.getService().post(
                    "/qzd-bff-app/qzd/v1/reservation/addReservation",
                    body
                ),
                StringBean::class.java
            )
                // Emits the property reference rather than its value, so a null data field still counts as success
                .map { StringBean::data }
                .subscribe(::acceptReservation, ::acceptSubmitError)
                .also { it.addTo(compositeDisposable) }
        }
    }

    /**
     * Opens BookingServiceActivity on the success route with request 1001, whose OK result
     * finishOnSuccess handles, then resets the form for another booking.
     */
    private fun onReservationSaved() {
        startActivityForResult(
            Intent(requireContext(), BookingServiceActivity::class.java).putExtra(
                "routePath",
                "booking_service_success_fragment"
            ),
            1001
        )
        resetForm()
    }

    private fun reportSubmitError(info: Throwable) {
        toastMsg((info as? ApiException)?.msg ?: "未知错误")
    }

    /**
     * Choosing a new area clears the detailed address and its field, then focuses that field so a
     * new street address is entered. The numeric ids are stored as text codes.
     */
    private fun applyPickedArea(province: ProvinceBean, city: CityBean, district: DistrictBean) {
        formBean.provinceName = province.name ?: ""
        formBean.provinceCode = province.id.toString()
        formBean.cityName = city.name ?: ""
        formBean.cityCode = city.id.toString()
        formBean.countyName = district.name ?: ""
        formBean.countyCode = district.id.toString()
        val area = joinAddressParts(province.name, city.name, district.name)
        formBean.address = area.replace(" ", "-")
        formBean.detailedAddr = ""
        selectAddressView.text = area
        detailAddressEdit.setText("")
        updateSubmitEnabled()
        detailAddressEdit.requestFocus()
    }

    /**
     * Null fields become empty strings. The area is shown with spaces and stored with "-", as in
     * the other address paths.
     */
    private fun applyCompanyDetail(detail: CompanyDetailBean) {
        formBean.detailedAddr = detail.detailedAddr ?: ""
        formBean.companyName = detail.companyName ?: ""
        formBean.cityCode = detail.cityCode ?: ""
        formBean.cityName = detail.cityName ?: ""
        formBean.provinceCode = detail.provinceCode ?: ""
        formBean.provinceName = detail.provinceName ?: ""
        formBean.countyCode = detail.countyCode ?: ""
        formBean.countyName = detail.countyName ?: ""
        val area = joinAddressParts(detail.provinceName, detail.cityName, detail.countyName)
        formBean.address = area.replace(" ", "-")
        companyNameEdit.setText(detail.companyName)
        selectAddressView.text = area
        detailAddressEdit.setText(detail.detailedAddr)
    }

    /**
     * The indexes are the picker's selected positions; the city is taken within the chosen
     * province, and the district within that city.
     */
    private fun onAddressPicked(options1: Int, options2: Int, options3: Int, view: View) {
        val province = provinces[options1]
        val city = cities[options1][options2]
        val district = districts[options1][options2][options3]
        applyPickedArea(province, city, district)
    }

    /**
     * Adapts ClearEditText's listener to a single after-change callback and ignores the other two
     * events.
     */
    class AfterTextWatcher(
        private val afterText: (Editable?) -> Unit
    ) : ClearEditText.TextChangeListener {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            afterText(s)
        }
    }
}
