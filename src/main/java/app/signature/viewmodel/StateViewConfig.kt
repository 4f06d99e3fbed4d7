package app.signature.viewmodel

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.rallato.clientapp.common.R

/**
 * @param emptyViewResId 空状态view
 * @param emptyTipStrId 空状态文字提示，选填，默认 state_view_empty_str
 * @param needNetwork 是否需要判断网络，选填，默认true
 * @param needLogined 是否需要判断登录态，选填，默认false
 * @param needShowToast 是否需要错误类型显示toast，选填，默认true
 * @param justFirstShowLoadingState 是否只显示一次的loading的view,选填，默认false
 * @param allErrorShowNetworkError 展示错误的状态是否全部展示网络错误的状态，选填，默认false。
 */
class StateViewConfig constructor(
        @DrawableRes val emptyViewResId: Int = 0,
        @StringRes var emptyTipStrId: Int = R.string.state_view_empty_str,
        val needNetwork: Boolean = true,
        val needLogined: Boolean = false,
        val needShowToast: Boolean = true,
        val justFirstShowLoadingState: Boolean = false,
        val allErrorShowNetworkError: Boolean = false,
        //空页面背景图片
        @DrawableRes val emptyBannerResId: Int = 0,
        //内容页 是否显示空白页
        val isEmptyShowContent: Boolean = false,
        val emptyIsShowLoginBtn: Boolean = false,
        val emptyIsShowLoginBtnAsMajor: Boolean = false,
        val loginBtnStr: String = "",
        val loginBtnClickAction: (() -> Unit)? = null,
        // Whether the error state offers a retry button (the result pages ask for one).
        val showRetryButton: Boolean = false,
        // Asked by the patent manager page for its empty state: an "open app" entry and the
        // changed empty look; the state view has no such variants, so it shows its usual one.
        val isShowOpenAppView: Boolean = false,
        val isChangeEmptyStyle: Boolean = false,
        // Asked by the favourites and history lists (BrowseAndCollectionKt.emptyState); the state
        // view makes its views the same way either way.
        val autoCreateViewInListPage: Boolean = false
                         )
