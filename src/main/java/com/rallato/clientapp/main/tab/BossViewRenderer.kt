/*
 * Builds and keeps the bottom tab list. It starts from a config cached in SharedPreferences and
 * replaces the list whenever the config updater delivers a new one. Each config entry is bound to
 * the fixed home tab (code 0), the fixed me tab (code 3) or a FlexTab, using icons decoded from a
 * directory under filesDir named by androidMd5. Without that directory, the built-in home and me
 * tabs are used. Fragments are created lazily and fall back to an empty Fragment, while callers
 * read visibleTabs and receive old and new lists through onTabsChanged.
 */
package com.rallato.clientapp.main.tab

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import androidx.fragment.app.Fragment
import app.util4.JsonUtils as GsonProvider
import app.util.md5Hex
import com.rallato.clientapp.container.R
import java.io.File
import unnamed.Router

/**
 * 底部 Tab 渲染器，职责：
 * 1. 管理底部 Tab 状态
 * 2. 管理 Tab 配置更新
 * 3. 提供 Tab 实体与构建能力
 * 4. 对外暴露可见 Tab 列表
 */
class BossViewRenderer(
    private val context: Context
) {
    /** Tab 变更回调 */
    var onTabsChanged: ((List<BaseTab>, List<BaseTab>) -> Unit)? = null
    
    /** 首页 Tab */
    private val homeTab = HomeTab()
    
    /** 我的 Tab */
    private val meTab = MeTab()
    
    /** 配置更新器 */
    private val configUpdater = TabConfigUpdater(context)
    
    /** 当前 Tab 列表 */
    private val tabs = ArrayList<BaseTab>(4)
    
    /** 共享的画笔对象 */
    private val sharedPaint by lazy { createPaint() }
    
    /** 默认图标尺寸 */
    private val iconSize = context.resources.getDimensionPixelSize(R.dimen.common_48)
    
    /** 共享的矩形对象 */
    private val sharedRect by lazy { Rect(0, 0, iconSize, iconSize) }
    
    /** 获取可见 Tab 列表 */
    val visibleTabs: List<BaseTab> get() = if (tabs.isEmpty()) listOf(homeTab) else tabs
    
    /**
     * Fragment factories are set before the cached config is applied, and the updater callback is
     * attached only afterwards. So the initial load never fires onTabsChanged; only later
     * checkConfig() results go through applyConfig.
     */
    init {
        initTabFragments() // 初始化 Fragment 创建逻辑
        loadConfig() // 加载缓存配置
        configUpdater.onConfigLoaded = ::applyConfig
    }
    
    /** 更新首页展示状态 */
    fun updateHomeDisplay(isShow: Boolean) = homeTab.updateDisplay(isShow)
    
    /** 更新我的 Tab 角标数字 */
    fun setMeBadgeCount(num: Int) = meTab.setBadgeCount(num)
    
    /** 检查配置更新 */
    fun checkConfig() = configUpdater.check()
    
    /** 创建画笔 */
    private fun createPaint() = Paint().apply { isAntiAlias = true; isDither = true }
    
    /** 应用配置更新 */
    private fun applyConfig(tabConfig: TabConfig) {
        // The snapshot is taken before syncTabs clears tabs, so the callback gets both the
        // previous list and the new one.
        val oldTabs = ArrayList(tabs)
        syncTabs(tabConfig)
        onTabsChanged?.invoke(oldTabs, visibleTabs)
    }
    
    /** 绑定 Tab 数据 */
    private fun bindTab(config: Config, tab: BaseTab, dirFile: File) {
        val normalFile = File(dirFile, config.image)
        val selectedFile = File(dirFile, config.selectedImage)
        // Icons are replaced only when both the normal and the selected bitmap decode. Otherwise
        // the tab keeps whatever icon it already had, which is none for a new FlexTab.
        val nb = BitmapFactory.decodeFile(normalFile.absolutePath)
        val sb = BitmapFactory.decodeFile(selectedFile.absolutePath)
        
        if (nb != null && sb != null) {
            val n = BitmapClipDrawable(nb, sharedPaint, sharedRect)
            val s = BitmapClipDrawable(sb, sharedPaint, sharedRect)
            tab.icon = createStateDrawable(n, s)
            // The home refresh icon pairs the config's normal image with the bundled refresh
            // image, using the same shared paint and rect.
            if (tab is HomeTab) tab.setRefreshIcon(createStateDrawable(n, BitmapClipDrawable(
                BitmapFactory.decodeResource(context.resources, R.drawable.icon_home_refresh)!!, sharedPaint, sharedRect)))
        }
        
        tab.title = config.title
        // FlexTab pages build their fragment on demand from the config url, and needRefresh is set
        // on every bind.
        if (tab is FlexTab) {
            tab.needRefresh = true
            tab.url = config.url
            tab.fragment = { fragmentFor(config) }
        }
        // Tabs are appended in the order of the config's android list.
        tabs.add(tab)
    }
    
    /** 获取 Tab 对应的 Fragment 实例 */
    private fun fragmentFor(config: Config): Fragment = createPureFragment(config.url.orEmpty())
    
    /** 初始化首页和我的 Tab 的 Fragment 创建逻辑 */
    private fun initTabFragments() {
        homeTab.fragment = { createHomeFragment() }
        meTab.fragment = { createMeFragment() }
    }

    private fun createHomeFragment(): Fragment =
        Router.get<Fragment?>(Uri.parse("qzd://app/rallato/getHomeFragment"))
            ?: Fragment()

    private fun createMeFragment(): Fragment =
        Router.get<Fragment?>(Uri.parse("qzd://app/me/geMeHomeFragment"))
            ?: Fragment()
    
    /** 初始化首页 Tab */
    private fun initHomeTab() {
        homeTab.icon = createTabIcon(R.mipmap.icon_button_home, R.mipmap.icon_button_home_active)
        homeTab.title = "首页"
        homeTab.setRefreshIcon(createTabIcon(R.mipmap.icon_button_home, R.drawable.icon_home_refresh))
    }
    
    /** 初始化我的 Tab */
    private fun initMeTab() {
        meTab.icon = createTabIcon(R.mipmap.icon_button_my, R.mipmap.icon_button_my_active)
        meTab.title = "我的"
    }
    
    /** 加载缓存配置 */
    private fun loadConfig() {
        val tabConfig = context.getSharedPreferences("tabconfig2", Context.MODE_PRIVATE)
            .getString("config", null)
            ?.takeIf { it.isNotEmpty() }
            ?.let { GsonProvider.gson.fromJson(it, TabConfig::class.java) }
        // A missing or empty stored string falls back to the default tabs.
        tabConfig?.let { syncTabs(it) } ?: resetTabs()
    }
    
    /** 重置 Tab 列表到默认状态 */
    private fun resetTabs() {
        initHomeTab(); initMeTab(); tabs.clear(); tabs.add(homeTab); tabs.add(meTab)
    }
    
    /** 同步配置到 Tab 列表 */
    private fun syncTabs(tabConfig: TabConfig) {
        // Without this directory the config is not applied and the defaults are restored instead.
        val dirFile = File(context.filesDir, "tabconfig2/${tabConfig.androidMd5}")
        if (dirFile.exists()) {
            val oldList = ArrayList(tabs)
            tabs.clear()
            tabConfig.android.forEach { c ->
                when (c.code) {
                    0 -> bindTab(c, homeTab, dirFile)
                    3 -> bindTab(c, meTab, dirFile)
                    else -> {
                        val tag = md5Hex(c.url.orEmpty())
                        // A previous FlexTab whose tag equals md5Hex of the entry url is reused as
                        // the same object; otherwise a new one is created with the entry's code.
                        val tab = oldList.find { it.tag == tag } ?: FlexTab(url = c.url).apply { code = c.code }
                        bindTab(c, tab, dirFile)
                    }
                }
            }
            oldList.clear()
        } else {
            resetTabs()
        }
        // Cleanup runs in both branches and deletes every entry under tabconfig2 except the
        // current md5 directory and names containing "temp". After a reset dirFile does not exist,
        // so all non-temp entries go.
        val parent = File(context.filesDir, "tabconfig2").takeIf { it.exists() } ?: return
        parent.listFiles { _, name -> !name.contains("temp") }?.forEach { if (it.name != dirFile.name) it.deleteRecursively() }
    }
    
    /** 创建 Tab 图标 */
    private fun createTabIcon(normal: Int, select: Int): Drawable {
        // Both states get bounds of common_48 pixels, the same as iconSize.
        val size = context.resources.getDimensionPixelSize(R.dimen.common_48)
        return createStateDrawable(
            context.getDrawable(normal)?.apply { setBounds(0, 0, size, size) },
            context.getDrawable(select)?.apply { setBounds(0, 0, size, size) }
        )
    }
    
    /** 创建状态图标 */
    private fun createStateDrawable(normal: Drawable?, select: Drawable?) = StateListDrawable().apply {
        // The unselected state is added first, and a drawable that failed to load is passed as
        // null.
        addState(intArrayOf(-android.R.attr.state_selected), normal)
        addState(intArrayOf(android.R.attr.state_selected), select)
    }
    
    /** 创建通用页面 */
    private fun createPureFragment(url: String): Fragment {
        // 使用 Router 获取 Fragment
        val fragment = Router.invokeMethod<Fragment?>(Uri.parse("qzd://app/bs/get"), "getPureFragment", "url" to url)
        // A null Router result gives an empty Fragment, as the home and me factories do.
        if (fragment != null) {
            return fragment
        } else return Fragment()
    }
    
}
