/*
 * Shows and edits the signed-in user's profile (avatar, nickname, phone, gender, region, industry,
 * role) through an MVP presenter. Every edit sends a partial MeInfoBean through
 * mPresenter.updateMeInfo; on success disposeUpdateMeInfoSuccess re-queries, and showMeInfo
 * redraws every row and caches info, region, nickname and headPortraitUrl for the click handlers.
 * Industry and role pickers return through onActivityResult and change the cached info lists in
 * place. A local broadcast receiver, registered in initView and unregistered in onDestroy, also
 * triggers a re-query, and a login-out event closes the screen.
 */
package com.rallato.clientapp.me

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.config.LoginProvider
import app.common.AppUtils
import app.menu.GenericMenuItemCallBack
import app.menu.MenuDialog
import app.menu.MenuItem
import app.talnetix.startTalneTixUpdate
import constants.IntentKeys
import app.route.RouteBuilder
import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewImpl
import app.upload.UploadHelper
import app.util.requestCameraPermission
import app.util.requestSdcardPermission
import app.util4.ImageLoader
import app.util4.TextHelper
import dialog.SexSelectDialog

import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.common.bean.TalneTixBean
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.common.common.setupActivityActionBar
import com.rallato.clientapp.me.bean.MeInfoBean
import com.rallato.clientapp.me.bean.SmsInfoBean
import com.rallato.clientapp.me.info.MeInfoUpdateNickActivity
import com.rallato.clientapp.me.presenter.MeDataSourceImpl
import com.rallato.clientapp.me.presenter.MePresenter
import com.rallato.clientapp.me.presenter.MePresenterImpl
import com.rallato.clientapp.me.presenter.MeView
import com.rallato.clientapp.me.setting.MeSettingShowPhoneActivity
import com.rallato.clientapp.vendor.CommonItemTextView
import com.rallato.clientapp.vendor.setItemRightText
import com.rallato.clientapp.vendor.citypicker.bean.RegionBean
import com.rallato.clientapp.widget.imagepreview.PreviewImageController
import com.rallato.clientapp.widget.location.AddressChooseActivity
import com.rallato.clientapp.widget.update.ApkVersion
import com.rallato.library.BaseApplication
import com.rallato.photopicker.PhotoPickerBuilder
import com.rallato.photopicker.PickMode
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseMVPActivity
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addToCompositeDisposable

import imageshare.ImageBean
import imageshare.ImagePreviewBuilder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import net.ApiException

import java.io.File
import java.util.concurrent.TimeUnit

import unnamed.Router

/**
 * 个人信息
 */
class MeInfoActivity : BaseMVPActivity<MePresenter>(), MeView {

    /**
     * 头像布局
     */
    private lateinit var headLayout:View

    /**
     * 头像
     */
    private lateinit var headPhotoView:ImageView

    /**
     * 名称
     */
    private lateinit var nickItem:CommonItemTextView

    /**
     * 手机号
     */
    private lateinit var phoneItem:CommonItemTextView

    /**
     * 性别
     */
    private lateinit var sexItem:CommonItemTextView

    /**
     * 地区
     */
    private lateinit var locationItem:CommonItemTextView

    /**
     * 行业
     */
    private lateinit var industryItem:CommonItemTextView

    /**
     * 企业
     */
    private lateinit var roleItem:CommonItemTextView

    /**
     * 头像提示
     */
    private lateinit var headPhotoHint:TextView

    /**
     * 请求地址编码
     */
    private var region: RegionBean?=null

    /**
     * 查询的数据
     */
    private var info:MeInfoBean?=null

    /**
     * 用户 identifier
     */
    private val userIdentifier = LoginProvider.LoginProviderHelper.provider.getIdentifier()

    /** 绑定企业入口 */
    private lateinit var bindCompanyItem: CommonItemTextView

    /**
     * 获取用户昵称
     */
    private var nickname:String =""


    /**
     * 获取用户头像URL
     */
    private var headPortraitUrl:String = ""

    /**
     * 性别底部弹框
     */
    private val bottomDialog: SexSelectDialog by lazy {
        SexSelectDialog(this)
    }

    /**
     * 请求的StateView
     */
    private val requestHandle:StateViewImpl by lazy {
        // The handle is passed to every presenter call and to the upload stream, so all requests
        // on this screen report progress and state through this one instance.
        StateViewImpl(this, true, false).apply {
            showOn(null)
                .setConfig(StateViewConfig())
        }
    }

    /**
     * 头像菜单项
     */
    private val headMenuItems:MutableList<MenuItem<Boolean, Unit>> by lazy {
        // MenuDialog reports only a position, and initListener uses it to index this list, so the
        // order of entries decides which action runs: 0 is the camera, 1 is the gallery.
        mutableListOf<MenuItem<Boolean, Unit>>().apply {
            this.add(MenuItem("拍照", object : GenericMenuItemCallBack<Boolean, Unit> {
                override fun onItemClick(context: Context, handle: Unit, data: Boolean, position: Int) {
                    requestCameraPermission(this@MeInfoActivity, succeedTask = {
                        PhotoPickerBuilder().context(context).singleMode(true).pickMode(PickMode.CAMERA).show {
                            // A picker result with no single media item is ignored, so no upload
                            // starts.
                            it.singleMedia?.also { media ->
                                uploadAvatarFile(File(media.path))
                            }
                        }
                    })
                }
            }))
            this.add(MenuItem("手机相册选择", object : GenericMenuItemCallBack<Boolean, Unit>{
                override fun onItemClick(context: Context, handle: Unit, data: Boolean, position: Int) {
                    requestSdcardPermission(this@MeInfoActivity, succeedTask = {
                        PhotoPickerBuilder().context(context).singleMode(true).show {
                            it.singleMedia?.also { media ->
                                uploadAvatarFile(File(media.path))
                            }
                        }
                    })
                }

            }))
        }
    }

    /**
     * 更新行业偏好或角色
     */
    private val changeInfoReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == "change.me.info.success") {
                    // userIdentifier is read once when the activity is constructed, so a blank
                    // identifier blocks this re-query for the activity's whole life.
                    if (!TextUtils.isEmpty(userIdentifier)) {
                        mPresenter.queryMeInfo(requestHandle, userIdentifier)
                    }
                }
            }
        }
    }

    private fun registerChangeReceiver() {
        val intentFilter = IntentFilter().apply {
            this.addAction("change.me.info.success")
        }
        // Registration uses the application context; onDestroy must unregister with the same
        // LocalBroadcastManager, or the receiver keeps a reference to this activity.
        LocalBroadcastManager.getInstance(BaseApplication.appContext).registerReceiver(changeInfoReceiver, intentFilter)
    }

    override fun initData() {
        super.initData()
        // With no identifier no query is made, so info stays null and the industry and role rows
        // fall back to their unset text.
        if (!TextUtils.isEmpty(userIdentifier)) {
            mPresenter.queryMeInfo(requestHandle, userIdentifier)
        }
    }

    override fun showLatestVersion(apkInfo: ApkVersion) {

    }

    override fun fitsSystemDefaultView() {

    }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // The created presenter is not assigned here; later code reaches it only through
        // mPresenter.
        MePresenterImpl(this, MeDataSourceImpl())

    }

    override fun initView(rootView:View) {
        super.initView(rootView)
        headLayout = findViewById(R.id.fl_me_info_head)
        headPhotoView = findViewById(R.id.iv_me_info_head_photo)
        nickItem = findViewById(R.id.ctv_me_info_nick)
        phoneItem = findViewById(R.id.ctv_me_info_phone)
        sexItem = findViewById(R.id.ctv_me_info_sex)
        locationItem = findViewById(R.id.ctv_me_info_location)
        industryItem = findViewById(R.id.ctv_me_info_industry_preference)
        roleItem = findViewById(R.id.ctv_me_info_enterprise_role)
        headPhotoHint = findViewById(R.id.tv_me_info_head_photo)
        bindCompanyItem = findViewById<CommonItemTextView>(R.id.ctv_me_info_bind_company)
        // Fixed right text; this row's value is not filled from showMeInfo.
        bindCompanyItem.setItemRightText("查看详情")

        setupActivityActionBar(rootView, R.string.me_info)

        // Done once per view setup so that onDestroy's single unregister call matches it.
        registerChangeReceiver()
    }

    override fun initListener() {
        super.initListener()
        // Observed with the activity as lifecycle owner, so the observer is removed automatically
        // on destroy.
        LiveEventBus.get<Any>("login_state").observe(this, Observer {
            if (it == LoginState.LOGIN_OUT) {
                finish()
            }
        })

        //头像点击
        headLayout.setOnClickListener {
            // A new dialog is built on every tap, but the menu list itself is created once lazily
            // and shared.
            MenuDialog(this,headMenuItems).apply {
                this.setItemClickListener { position ->
                    headMenuItems[position].menuItemCallBack.onItemClick(this@MeInfoActivity,Unit,true,position)
                }
            }.open()
        }

        //查看大图
        headPhotoView.setOnClickListener {
            // Builds a one-image preview; its single menu entry forwards the tapped position to
            // the preview controller it is given.
            val menuItems = mutableListOf<MenuItem<ImageBean, PreviewImageController>>()
            menuItems.add(MenuItem(getString(R.string.btn_save_image_str),object : GenericMenuItemCallBack<ImageBean, PreviewImageController>{
                override fun onItemClick(context: Context, handle: PreviewImageController, data: ImageBean, position: Int) {
                   handle.onPageSelected(position)
                }

            }))
            val imageBeans = mutableListOf<ImageBean>()
            // headPortraitUrl stays empty until showMeInfo sees a non-empty portrait, and the
            // photo view is hidden in that case.
            imageBeans.add(ImageBean(headPortraitUrl))

            ImagePreviewBuilder
                .setImageBeans(imageBeans)
                .setMenuBeans(menuItems)
                .startFromActivity(this)
        }

        //手机点击
        phoneItem.setOnClickListener {
            val intent = Intent(this, MeSettingShowPhoneActivity::class.java)
            startActivity(intent)
        }

        //性别
        sexItem.setOnClickListener {
            bottomDialog.show()
        }

        //名称
        nickItem.setOnClickListener {
            val intent = Intent(this, MeInfoUpdateNickActivity::class.java)
            // The current nickname is sent so the edit screen can prefill it; it is the value
            // cached by the last showMeInfo.
            intent.putExtra("INTENT_KEY_NICK",nickname)
            startActivity(intent)
        }

        //设置性别
        bottomDialog.setCallback(object : SexSelectDialog.SexSelectCallback {
            override fun onSexSelected(sex: Int) {
                // Only 0 and 1 start an update; any other value from the dialog is ignored.
                when (sex) {
                    0 -> updateGender(0)
                    1 -> updateGender(1)
                }
            }
        })

        //地区
        locationItem.setOnClickListener {
            // The cached region, rebuilt in showMeInfo from the stored codes, lets the chooser
            // open on the current selection.
            AddressChooseActivity.startFromActivity(this, true, region)
        }

        //行业
        industryItem.setOnClickListener {
            // The request code 10001 is matched in onActivityResult, which replaces info.industry
            // with the returned list.
            startTalneTixUpdate("industry", 10001, info?.industry)
        }

        //企业
        roleItem.setOnClickListener {
            // The request code 10002 is matched in onActivityResult, which replaces info.role with
            // the returned list.
            startTalneTixUpdate("role", 10002, info?.role)
        }

        //绑定企业
        bindCompanyItem.setOnClickListener {
            Router.open(Uri.parse("qzd://app/identification/skipToCompanyManagerListView"), context = this)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without an Intent, such as a cancelled picker that sets no data, is dropped for
        // every request code.
        data ?: return

        when (requestCode) {
            // This request code is expected from AddressChooseActivity.startFromActivity, which
            // returns a RegionBean under IntentKeys.REGION_BEAN.
            912 -> {
                readRegionFromIntent(data)
            }

            10001 -> {
                // From API 33 the typed overload is used; older versions fall back to the untyped
                // call.
                val ts = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    data.getParcelableArrayListExtra("list", TalneTixBean::class.java)
                } else {
                    // 低版本兼容的处理
                    data.getParcelableArrayListExtra<TalneTixBean>("list")
                }

                // The list is changed in place, so info keeps the same list object; if info or its
                // industry list is null nothing is stored, but the row is still redrawn.
                ts?.let {
                    info?.industry?.clear()
                    info?.industry?.addAll(it.toList())
                }

                // Only the local text is redrawn here; no update request is sent from this branch.
                refreshIndustryText()
            }

            10002 -> {
                val ts = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    data.getParcelableArrayListExtra("list", TalneTixBean::class.java)
                } else {
                    // 低版本兼容的处理
                    data.getParcelableArrayListExtra<TalneTixBean>("list")
                }
                // Same in-place replacement as for industry, applied to info.role.
                ts?.let {
                    info?.role?.clear()
                    info?.role?.addAll(it.toList())
                }

                refreshRoleText()
            }


        }
    }

    /**
     * 更新行业
     */
    private fun refreshIndustryText() {
        // A null or empty industry list shows "未设置". Three entries show "已选3项".
        val text = if(info?.industry.isNullOrEmpty()){
            "未设置"
        }else{
            "已选${info?.industry?.size}项"
        }

        industryItem.setItemRightText(text)
    }

    /**
     * 更新企业
     */
    private fun refreshRoleText() {
        // An empty list gives the first branch; a null list falls to the else branch and reaches
        // "未设置" through the elvis fallback; otherwise the first entry's value is shown, so [A, B]
        // displays A.
        val text = if(info?.role != null && info?.role.isNullOrEmpty()){
            "未设置"
        }else{
            "${info?.role?.get(0)?.value ?: "未设置"}"
        }

        roleItem.setItemRightText(text)
    }

    /**
     * 上传图片
     */
    private fun uploadAvatarFile(file:File){
        // Upload runs on the IO scheduler and results come back on the main thread, where the
        // views and presenter are touched; the disposable is tied to the activity's composite.
        UploadHelper.uploadFile(file)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindStateViewObservable(requestHandle,this)
            .subscribe({
                // A missing fileUrl is saved as an empty string rather than aborting.
                saveHeadPortrait(it.fileUrl?:"")
            },{
                // Errors without a message show no toast.
                it.message?.run(this::toastMsg)
            }).addToCompositeDisposable(compositeDisposable)
    }

    private fun readRegionFromIntent(intent: Intent) {
        val region = intent.getSerializableExtra(IntentKeys.REGION_BEAN)
        region ?: return
        // The extra is cast to RegionBean before the region is sent for saving.
        this.region = region as RegionBean
        saveRegion()
    }

    /**
     * 保存地址信息
     */
    private fun saveRegion(){
        val bean = MeInfoBean()
        bean.provinceCode = region?.provinceId.toString()
        // An id of -1 is sent as an empty code; for example cityId -1 with areaId 12 gives
        // cityCode "" and countyCode "12".
        bean.cityCode = if(region?.cityId == -1){
            ""
        }else {
            region?.cityId.toString()
        }
        bean.countyCode = if(region?.areaId == -1){
            ""
        }else {
            region?.areaId.toString()
        }

        bean.identifier = userIdentifier
        // Only the identifier and the three region codes are set on this bean; the other fields
        // stay at their defaults.
        mPresenter.updateMeInfo(requestHandle,bean)
    }


    /**
     * 更新头像
     */
    private fun saveHeadPortrait(filePath:String) {
        // Sends a bean carrying only the identifier and the new portrait URL.
        mPresenter.updateMeInfo(requestHandle, MeInfoBean().apply {
            this.identifier = userIdentifier
            this.headPortrait = filePath
        })
    }

    /**
     * 性别更改
     */
    private fun updateGender(gender: Int) {
        mPresenter.updateMeInfo(requestHandle, MeInfoBean().apply {
            this.identifier = userIdentifier
            this.gender = gender
        })
    }

    override fun onError(errorException: ApiException) {
        toastMsg(errorException.msg)
        // For error code 1003 the message is shown and the screen closes one second later; the
        // timer is added to the composite so it is disposed with the activity.
        if (errorException.code == 1003) {
            Observable.timer(1, TimeUnit.SECONDS)
                .subscribe({
                    finish()
                }).addToCompositeDisposable(compositeDisposable)
        }
    }

    override fun disposeUpdateMeInfoSuccess(phone: String?) {
        // Each successful update refetches the full profile, and showMeInfo then redraws every
        // row.
        mPresenter.queryMeInfo(requestHandle, userIdentifier)

    }

    override fun showMeInfo(info: MeInfoBean) {
        this.info = info

        val nick = info.nickname
        // A null nickname leaves both the row text and the cached nickname unchanged.
        nick?.run {
            nickItem.setItemRightText(this)
            nickname = this
        }

        info.phone?.run {
            phoneItem.setItemRightText(this)
        }

        // Gender 0 maps to the male string; every other value, including null, shows the female
        // string.
        val sex: String = when (info.gender) {
            0 -> {
                getString(R.string.male_str)
            }
            else -> {
                getString(R.string.female_str)
            }
        }
        sexItem.setItemRightText(sex)

        val headPortrait = info.headPortrait
        // Without a portrait the hint text is shown in its place, built from the nickname;
        // headPortraitUrl keeps any earlier value.
        if(headPortrait.isNullOrEmpty()){
            headPhotoHint.visibility = View.VISIBLE
            headPhotoView.visibility = View.GONE
            headPhotoHint.text = TextHelper.avatarText(info.nickname)
        } else {
            headPortraitUrl = headPortrait
            headPhotoHint.visibility = View.GONE
            headPhotoView.visibility = View.VISIBLE

            // The new URL is also stored in the login provider, so it is known outside this
            // screen.
            LoginProvider.LoginProviderHelper.provider.setHeadPortraitUrl(headPortraitUrl)
            ImageLoader.loadCenterCropImageWithPlaceholder(this,headPortraitUrl,R.mipmap.common_icon_head_defult,headPhotoView)
        }


        val address = AppUtils.getAreaName(
            this,
            info.provinceCode ?: "",
            info.cityCode ?: "", info.countyCode ?: ""
        )

        // Codes are parsed to ints only when non-empty; empty codes leave the RegionBean's
        // defaults, and the resolved address becomes its name.
        this.region = RegionBean().apply {
            if (!TextUtils.isEmpty(info.provinceCode)) {
                this.provinceId = info.provinceCode?.toInt()!!
            }
            if (!TextUtils.isEmpty(info.cityCode)) {
                this.cityId = info.cityCode?.toInt()!!
            }
            if (!TextUtils.isEmpty(info.countyCode)) {
                this.areaId = info.countyCode?.toInt()!!
            }
            this.name = address
        }

        // An address that is blank after trimming shows the "please select" hint instead of text.
        if(TextUtils.isEmpty(address.trim())){
            locationItem.setItemRightHintText(getString(R.string.please_select))
        }else{
            locationItem.setItemRightText(address)
        }

        //行业
        refreshIndustryText()

        //角色
        val loginProvider = LoginProvider.LoginProviderHelper
        // Only the row label changes with isNewUser; the value still comes from refreshRoleText.
        if(loginProvider.provider.isNewUser()) {
            roleItem.setItemLeftText("用户角色")
        } else {
            roleItem.setItemLeftText("企业角色")
        }

        refreshRoleText()

        // Sends the refreshed identity, nickname and portrait to the IM route after every profile
        // load; headPortrait may be null or empty here.
        RouteBuilder("qzd://app/im/saveImUserInfo")
                .putExtra("userId", info.identifier.toString())
                .putExtra("userName", loginProvider.provider.getSessionIdValue())
                .putExtra("companyId", loginProvider.provider.getCompanyId())
                .putExtra("nickName", info.nickname)
                .putExtra("headPortrait", headPortrait)
                .start()
        // Broadcasts a change event with no payload each time the profile is shown, so listeners
        // must refetch what they need.
        LiveEventBus.get<Any>("EVENT_USER_INFO_CHANGE").post(Unit)

    }

    override fun showSmsSent(smsInfo: SmsInfoBean) {

    }

    override fun createViewByLayoutId(): Int {
        return R.layout.activity_me_info_layout
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration made in initView through the same application-context manager.
        LocalBroadcastManager.getInstance(BaseApplication.appContext).unregisterReceiver(changeInfoReceiver)
    }

}
