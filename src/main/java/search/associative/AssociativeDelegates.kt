/*
 * Holds the lazily built holder metadata for the associative-search list: app cards, cards, policy
 * cards, words and dividers. Each entry pairs a bean class with a layout id and a factory that
 * makes the view holder, and each getter returns the same cached instance on every call. Card and
 * word holders build their views in code from CardLayout and AssociativeTextView, so their
 * metadata carries layout id 0, which the factory ignores.
 */
package search.associative

import android.view.ViewGroup
import com.rallato.clientapp.container.global.home.bean.AppCardViewHolder
import com.rallato.clientapp.container.global.home.bean.Associative2Card
import com.rallato.clientapp.container.global.home.bean.Associative2Word
import com.rallato.clientapp.container.global.home.bean.Associative2WordViewHolder
import com.rallato.clientapp.container.global.home.bean.AssociativeAppCard
import com.rallato.clientapp.container.global.home.bean.AssociativeTextView
import com.rallato.clientapp.container.global.home.bean.CardLayout
import com.rallato.clientapp.container.global.home.bean.CardViewHolder
import com.rallato.clientapp.container.global.home.bean.DividerViewHolder
import com.rallato.clientapp.container.global.home.bean.PolicyCardViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * 联想关键词待渲染模型
 */
object AssociativeDelegates {

    /**
     * Each delegate is built on first access. Kotlin's default lazy is synchronized, so concurrent
     * first reads still share one instance.
     */
    private val card2 by lazy { createCard2Delegate() }
    private val word2 by lazy { createWord2Delegate() }
    private val divider by lazy { createDividerDelegate() }
    private val policy by lazy { createPolicyDelegate() }
    private val associativeApps by lazy { createAppCardDelegate() }

    fun getAppCardDelegate(): HolderMetaData<AssociativeAppCard, AppCardViewHolder> {
        return associativeApps
    }

    fun getCard2Delegate(): HolderMetaData<Associative2Card, CardViewHolder> {
        return card2
    }

    /**
     * Uses the same bean class as getCard2Delegate, so the bean class alone does not tell these
     * two delegates apart.
     */
    fun getPolicyDelegate(): HolderMetaData<Associative2Card, PolicyCardViewHolder> {
        return policy
    }

    fun getWord2Delegate(): HolderMetaData<Associative2Word, Associative2WordViewHolder> {
        return word2
    }

    /**
     * The divider's bean class is DividerMetaProvider, whose holderMetaData points back to this
     * same delegate.
     */
    fun getDividerDelegate(): HolderMetaData<DividerMetaProvider, DividerViewHolder> {
        return divider
    }

    private fun createAppCardDelegate(): HolderMetaData<AssociativeAppCard, AppCardViewHolder> {
        return HolderMetaData(
            AssociativeAppCard::class.java,
            R.layout.item_search_associative_apps,
        ) { parent, layoutId ->
            createAppCardHolder(parent, layoutId)
        }
    }

    private fun createAppCardHolder(parent: ViewGroup, layoutId: Int): AppCardViewHolder {
        return AppCardViewHolder(parent, layoutId)
    }

    /**
     * 创建卡片级别的联想关键词渲染模型
     */
    private fun createCard2Delegate(): HolderMetaData<Associative2Card, CardViewHolder> {
        // 0 is passed where a layout id goes, because createCard2Holder builds its view in code
        // and never reads layoutId.
        return HolderMetaData(
            Associative2Card::class.java,
            0
        ) { parent, layoutId ->
            createCard2Holder(parent, layoutId)
        }
    }

    private fun createCard2Holder(parent: ViewGroup, layoutId: Int): CardViewHolder {
        // The card view is created with the parent's context and handed straight to the holder
        // instead of being inflated.
        val child = CardLayout(parent.context)
        return CardViewHolder(parent, child)
    }

    private fun createPolicyDelegate(): HolderMetaData<Associative2Card, PolicyCardViewHolder> {
        return HolderMetaData(
            Associative2Card::class.java,
            R.layout.item_search_associative_policy,
        ) { parent, layoutId ->
            createPolicyHolder(parent, layoutId)
        }
    }

    private fun createPolicyHolder(parent: ViewGroup, layoutId: Int): PolicyCardViewHolder {
        return PolicyCardViewHolder(parent, layoutId)
    }

    /**
     * 创建单个文本1被包含在卡片中的渲染模型
     */
    private fun createWord2Delegate(): HolderMetaData<Associative2Word, Associative2WordViewHolder> {
        // Passes 0 as the layout id; createWord2Holder ignores it and creates an
        // AssociativeTextView itself.
        return HolderMetaData(
            Associative2Word::class.java,
            0
        ) { parent, layoutId ->
            createWord2Holder(parent, layoutId)
        }
    }

    private fun createWord2Holder(parent: ViewGroup, layoutId: Int): Associative2WordViewHolder {
        val child = AssociativeTextView(parent.context)
        return Associative2WordViewHolder(parent, child)
    }

    /**
     * 创建间隔线渲染模型
     */
    private fun createDividerDelegate(): HolderMetaData<DividerMetaProvider, DividerViewHolder> {
        return HolderMetaData(
            DividerMetaProvider::class.java,
            R.layout.item_associative_search_divider
        ) { parent, layoutId ->
            createDividerHolder(parent, layoutId)
        }
    }

    private fun createDividerHolder(parent: ViewGroup, layoutId: Int): DividerViewHolder {
        return DividerViewHolder(parent, layoutId)
    }
}
