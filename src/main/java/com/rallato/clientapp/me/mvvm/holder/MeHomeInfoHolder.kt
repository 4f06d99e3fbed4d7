/*
 * Binds the header card of the "me" home page: avatar, privilege icon, a first line showing a
 * title or nickname, and a second line showing either an entrance prompt or a company status.
 * bind() loads the images and hands off to bindLoginState, which picks a colour pair and fills
 * both lines by authLabelState through setFirstLine, setSecondTextStyle and
 * setSecondCompoundDrawables. The entrance prompt can carry a remote left icon, which Glide loads
 * into one shared target that rounds it and places it next to the more icon. Clicks pass
 * ClickGuard first, then either open login or the profile screen, or record a tracking event and
 * route to the entrance url in currentData.
 */
package com.rallato.clientapp.me.mvvm.holder

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.ArrayMap
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.rallato.clientapp.common.UrlHelper
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.openLogin
import com.rallato.clientapp.common.setPaddingSymmetric
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.me.MeInfoActivity
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.databinding.HolderHomeMeInfoBinding
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.tencent.mars.xlog.Log

import app.config.LoginProvider
import app.util4.ClickGuard
import app.view.bindUserTypeLabel
import app.view.isLoggedIn as isImageMode
import mehome.MeHomeInfoBean
import mehome.MeHomeLoginState

class MeHomeInfoHolder(binding:HolderHomeMeInfoBinding): MeHomeHolder<HolderHomeMeInfoBinding,MeHomeInfoBean>(binding) {

    /**
     * Only read in the second-line click handler, where it decides whether a logged-in user
     * without a company gets the bind or the register tracking event.
     */
    private val accountManager: LoginProvider = LoginProvider.provider

    // 文本颜色
    private val defaultColors = ColorPair(
        ContextCompat.getColor(context, R.color.common_292A2D), ContextCompat.getColor(context, R.color.common_0A0A17_opacity_50)
    )

    // UI样式颜色,在图片模式时
    private val alternateColors = ColorPair(Color.WHITE, ContextCompat.getColor(context, R.color.common_80ffffff))

    /**
     * mutate() gives this drawable its own state, so the blue SRC_IN tint does not spread to other
     * users of the same resource. If the resource is not a BitmapDrawable the cast yields null,
     * and the right compound slot of secondTv then stays empty wherever this default is used.
     */
    private val moreIcon: BitmapDrawable? =
        (ContextCompat.getDrawable(context,R.drawable.ic_me_info_label_more)?.mutate() as? BitmapDrawable)?.apply {
            setTintMode(PorterDuff.Mode.SRC_IN)
            setTint(ContextCompat.getColor(context,R.color.common_3981f4))
            val iconSize=resources.getDimenPixelOffset(R.dimen.common_22)
            setBounds(0,0,iconSize,iconSize)
        }

    /**
     * Listeners are attached once per holder; they read currentData at click time, so they always
     * act on the most recently bound bean.
     */
    init {
        val root=binding.root
        // 点击头像
        root.avatarIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Repeated taps inside the ClickGuard window are dropped, so login or the profile
                // screen is not opened twice.
                if (ClickGuard.isFastClick()){ return }
                handleProfileClick()
            }
        })
        // 点击第一行
        root.firstLineClickView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (ClickGuard.isFastClick()){ return }
                handleProfileClick()
            }
        })
        // 点击第二行文案区域
        root.secondTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (ClickGuard.isFastClick()) return
                // The target url comes from entranceBean whatever the login state, so in the
                // company states a tap still routes to that url, which may be null.
                var bindRedirectUrl:String?=currentData.entranceBean?.url
                // 按登录状态上报引导点击埋点
                when (currentData.authLabelState) {
                    // Tracking only; navigation happens after the when for every state, and states
                    // other than these two send no event.
                    MeHomeLoginState.NO_LOGIN -> {
                        handleRegisterGuideClick("注册引导")
                    }
                    MeHomeLoginState.LOGIN_NO_COMPANY -> {
                        // 对新人，并且用户名未编辑
                        if (accountManager.isNewUser() && accountManager.getUserRealName().isEmpty()) {
                            handleBindGuideClick()
                        } else {
                            handleRegisterGuideClick("认证引导")
                        }

                    }
                    else -> {}
                }
                if (bindRedirectUrl!=null&&"/qzd-virtual-path/companyBind"==bindRedirectUrl){
                    val businessSource = Uri.parse(bindRedirectUrl).getQueryParameter("businessSource")
                    if (businessSource== null  || businessSource.isEmpty()){
                        bindRedirectUrl = UrlHelper.appendQueryParameters(bindRedirectUrl, "businessSource" to "APP我的昵称下方绑定引导")
                    }
                }
                // 跳转
                QZDRouterSchemeParser.match2(root.context,bindRedirectUrl, QZDRouterSchemeParser.OperatingExt(imageLoader))
            }
        })
    }
    /**
     * 下载Glide图片的目标対象
     */
    private val labelImageTarget= object : CustomTarget<Bitmap>() {
        // Scales the bitmap to a common_28 square, then paints it through a clamped BitmapShader
        // into a same-sized round rect of radius common_6. Because the scaled bitmap and the
        // canvas have equal sizes, the shader maps pixels one to one and only the corners are cut.
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            Log.d("MeHomeInfoHolder", "onResourceReady resource w:" + resource.width + " h:" + resource.height)
            val width = resource.width
            val height = resource.height
            // A zero-sized bitmap is ignored, so secondTv keeps whatever compound drawables it
            // already had.
            if (width != 0 && height != 0) {
                val iconSize = resources.getDimenPixelOffset(R.dimen.common_28)
                val radius = resources.getDimenSize(R.dimen.common_6)
                val scaledBitmap = Bitmap.createScaledBitmap(resource, iconSize, iconSize, true)
                val roundBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(roundBitmap)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.shader = BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                canvas.drawRoundRect(0f, 0f, iconSize.toFloat(), iconSize.toFloat(), radius, radius, paint)
                val drawable: Drawable = BitmapDrawable(resources, roundBitmap)
                drawable.setBounds(0, 0, iconSize, iconSize)
                // Left is the rounded image; the right slot and padding keep their defaults, the
                // more icon and common_6.
                setSecondCompoundDrawables(drawable)
            }
        }

        // Called when bindLoginState clears the target and when a load fails; both reset secondTv
        // to no left image with the more icon on the right.
        override fun onLoadCleared(placeholder: Drawable?) {
            setSecondCompoundDrawables()
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            setSecondCompoundDrawables()
        }
    }

    /**
     * Padding defaults to zero and background to none, so a call from showCompanyState removes the
     * pill background and padding that showEntranceText set on the same reused view.
     */
    private fun setSecondTextStyle(
        textSize: Float,
        @ColorInt textColor: Int,
        paddingHorizontal: Int = 0,
        paddingVertical: Int = 0,
        background: Drawable? = null
    ) {
        val secondTv = binding.root.secondTv
        secondTv.setTextSizePx(textSize)
        secondTv.setTextColor(textColor)
        secondTv.setPaddingSymmetric(paddingHorizontal, paddingVertical)
        secondTv.background = background
    }

    private fun loadLabelImage(url: String) {
        // DATA caches only the downloaded source, so the scaling and rounding in labelImageTarget
        // run again on each load.
        Glide.with(binding.root.secondTv).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.DATA)
            .into(labelImageTarget)
    }

    /**
     * The colour pair is chosen anew on every bind from isImageMode(), so a change in that mode
     * shows up at the next bind.
     */
    private fun bindLoginState(data: MeHomeInfoBean) {
        val colors = if (isImageMode()) alternateColors else defaultColors
        // Clearing before the state switch cancels a label load from an earlier bind, so its
        // bitmap cannot land on secondTv after the bean has changed; the clear also runs
        // onLoadCleared, which resets the compound drawables.
        Glide.with(binding.root.secondTv).clear(labelImageTarget)
        binding.root.labelTv.bindUserTypeLabel(data.userTypeBean)
        when (data.authLabelState) {
            MeHomeLoginState.NO_LOGIN -> {
                showNoLoginTitle(colors.firstTvColor)
                showEntranceText(data.entranceBean?.text, data.entranceBean?.labelIcon)
            }
            MeHomeLoginState.LOGIN_NO_COMPANY -> {
                showNickName(data.userName, colors.firstTvColor)
                showEntranceText(data.entranceBean?.text, data.entranceBean?.labelIcon)
            }
            MeHomeLoginState.LOGIN_HAS_COMPANY_AUTHING -> {
                showNickName(data.userName, colors.firstTvColor)
                showCompanyState(data.companyName, colors.secondTvColor, R.drawable.ic_me_info_certificating)
            }
            MeHomeLoginState.LOGIN_HAS_COMPANY_HAS_AUTH -> {
                showNickName(data.userName, colors.firstTvColor)
                showCompanyState(data.companyName, colors.secondTvColor, R.drawable.ic_me_info_has_certificated)
            }
            MeHomeLoginState.LOGIN_HAS_BIND_COMPANY -> {
                showNickName(data.userName, colors.firstTvColor)
                showCompanyState(data.companyName, colors.secondTvColor, R.drawable.icon_company_state_bind)
            }
        }
    }

    /**
     * The arrow takes the text colour through its background tint, so it matches the first line in
     * both colour modes; it is shown only when showRightArrow is true.
     */
    private fun setFirstLine(text: String?, textSize: Float, textColor: Int, showRightArrow: Boolean = false) {
        val root = binding.root
        val firstTv: TextView = root.firstTv
        firstTv.text = text
        firstTv.setTextSizePx(textSize)
        firstTv.setTextColor(textColor)
        val arrowIv: View = root.arrowIv
        arrowIv.visibility = if (showRightArrow) View.VISIBLE else View.GONE
        arrowIv.backgroundTintList = ColorStateList.valueOf(textColor)
    }

    /**
     * The status badge takes the left slot at common_78 by common_34 and the right slot is passed
     * as null, so no more icon appears here; the padding between badge and text is common_5. A
     * null res, or a resource that fails to load, leaves the left slot empty.
     */
    private fun showCompanyState(text: String?, @ColorInt textColor: Int, @DrawableRes statusRes: Int?) {
        val secondTv = binding.root.secondTv
        secondTv.visibility = View.VISIBLE
        setSecondTextStyle(secondTv.resources.getDimenSize(R.dimen.common_28), textColor)
        val statusDrawable = statusRes?.let { res ->
            ContextCompat.getDrawable(secondTv.context, res)?.apply {
                val drawableWidth = secondTv.resources.getDimenPixelOffset(R.dimen.common_78)
                setBounds(0, 0, drawableWidth, secondTv.resources.getDimenPixelOffset(R.dimen.common_34))
            }
        }
        setSecondCompoundDrawables(statusDrawable, null, secondTv.resources.getDimenPixelOffset(R.dimen.common_5))
        secondTv.text = text
    }

    private fun showNickName(text: String?, @ColorInt color: Int) {
        // Nickname is drawn at common_40 with the arrow shown; the no-login title uses common_44
        // and hides it.
        setFirstLine(text, resources.getDimenSize(R.dimen.common_40), color, true)
    }

    private fun handleProfileClick() {
        // Logged-out users go to login tagged with a businessSource and return early; only
        // logged-in users reach MeInfoActivity.
        if (!LoginProvider.provider.isLoggedIn()) {
            val map = ArrayMap<String, String>()
            map["businessSource"] = "APP综合-我的首页-立即登录"
            context.openLogin(map)
            return
        }
        context.startActivity(Intent(context, MeInfoActivity::class.java))
    }

    private fun showEntranceText(text: String?, leftImageUrl: String?) {
        val secondTv = binding.root.secondTv
        // Blank or null text hides secondTv and leaves its drawables and style untouched, so the
        // tap handler cannot fire for that bind.
        if (!text.isNullOrBlank()) {
            secondTv.visibility = View.VISIBLE
            secondTv.text = text
            // A blank url is treated like null, so no Glide request is made and only the more icon
            // is set.
            val imageUrl = if (leftImageUrl.isNullOrBlank()) null else leftImageUrl
            if (imageUrl != null) {
                loadLabelImage(imageUrl)
            } else {
                setSecondCompoundDrawables()
            }
            // The style is applied after the load starts; a cached image may already be in place,
            // since this call only changes size, colour, padding and background, not compound
            // drawables.
            setSecondTextStyle(
                secondTv.resources.getDimenSize(R.dimen.common_24),
                Color.parseColor("#3981F4"),
                secondTv.resources.getDimenPixelOffset(R.dimen.common_6),
                secondTv.resources.getDimenPixelOffset(R.dimen.common_6),
                solidRoundRect(
                    ContextCompat.getColor(secondTv.context, R.color.common_E1ECFF),
                    secondTv.resources.getDimenSize(R.dimen.common_8)
                )
            )
            return
        }
        secondTv.visibility = View.GONE
    }

    private fun showNoLoginTitle(@ColorInt color: Int) {
        val title = resources.getString(R.string.my_info_no_login_title)
        setFirstLine(title, resources.getDimenSize(R.dimen.common_44), color)
    }

    private fun handleBindGuideClick() {
        val event = SC_EVENT_00079()
        event.buttonName = "绑定引导"
        event.moduleName = "绑定引导"
        event.pageTitle = "APP我的首页"
        val activity: FragmentActivity? = imageLoader.activity
        // pageName is the class name of imageLoader.activity, or null when there is none.
        event.pageName = activity?.javaClass?.name
        event.requirement_id = "257"
        event.track_sign = "ageneral.b1736.c1737.click.SC_EVENT_00079"
        SensorsTracker.trackEvent(event)
    }

    /**
     * Differs from handleBindGuideClick in the button name passed in, the module name,
     * requirement_id and track_sign; page fields are filled the same way.
     */
    private fun handleRegisterGuideClick(buttonName: String) {
        val event = SC_EVENT_00079()
        event.buttonName = buttonName
        event.moduleName = "注册认证引导"
        event.pageTitle = "APP我的首页"
        val activity: FragmentActivity? = imageLoader.activity
        event.pageName = activity?.javaClass?.name
        event.requirement_id = "217"
        event.track_sign = "ageneral.b1456.click.SC_EVENT_00079"
        SensorsTracker.trackEvent(event)
    }

    /**
     * With no arguments this resets secondTv to no left image, the more icon on the right and
     * common_6 padding; top and bottom slots are always cleared.
     */
    private fun setSecondCompoundDrawables(
        left: Drawable? = null,
        right: Drawable? = moreIcon,
        compoundPadding: Int = resources.getDimenPixelOffset(R.dimen.common_6)
    ) {
        val secondTv = binding.root.secondTv
        secondTv.compoundDrawablePadding = compoundPadding
        secondTv.setCompoundDrawables(left, null, right, null)
    }

    override fun bind(data: MeHomeInfoBean) {
        val avatarIv = binding.root.avatarIv
        // CenterCrop runs before RoundedCorners, so the common_20 corners are cut on the cropped
        // frame, and the default head shows while loading and on error.
        Glide.with(avatarIv).load(data.userAvatar)
            .placeholder(R.mipmap.common_icon_head_defult)
            .error(R.mipmap.common_icon_head_defult)
            .transform(CenterCrop(), RoundedCorners(avatarIv.resources.getDimenPixelOffset(R.dimen.common_20)))
            .into(avatarIv)
        val privilegeIv = binding.root.privilegeIv
        // The let block ends with Glide's into(), whose target is non-null, so the run branch is
        // taken only when entranceBean or its icon is null.
        data.entranceBean?.icon?.let { icon ->
            privilegeIv.visibility = View.VISIBLE
            Glide.with(privilegeIv.context).load(icon).into(privilegeIv)
        } ?: run {
            privilegeIv.visibility = View.GONE
        }
        // Runs after the images so the text lines are filled last on each bind.
        bindLoginState(data)
    }

    /**
     * firstTvColor colours the title or nickname and its arrow; secondTvColor colours the company
     * name in the three company states.
     */
    class ColorPair(@ColorInt val firstTvColor: Int, @ColorInt val secondTvColor: Int)
}
