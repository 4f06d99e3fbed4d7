/*
 * Builds the holder meta data variants used to render a FilterNavBean and hands the exposed ones
 * out through getters. Each variant lives in a lazy property, so it is created on the first getter
 * call and the same instance is returned afterwards; FilterNavBean takes getLineHolder as its
 * default. The line variants are plain HolderMetaData. The others are HolderMetaDataExt carrying a
 * FilterNavMetaDataExt that sets triangle, sub layout and left line, and their lambdas pass the
 * metaDataExt they receive into the view holder. @get:JvmName renames the generated lazy getters
 * so they do not clash on the JVM with the public getX functions.
 */
package filter.nav

import android.view.ViewGroup
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.widget.filterview.FilterNavLineViewHolder
import com.rallato.clientapp.common.widget.filterview.FilterNavTriangleViewHolder
import com.rallato.clientapp.common.widget.filterview.traemark.TrademarkFilterNavLineViewHolder
import com.rallato.clientapp.common.widget.filterview.traemark.TrademarkFilterNavViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataExt

object FilterNavHolders {

/**
 * @description 静态构建条目小筛选HolderMetaData 供外部使用
 */

    /**
     * 专利使用的三角布局，无竖线
     */
    @get:JvmName("patentTriangleHolderValue")
    private val patentTriangleHolder by lazy { createPatentTriangleHolder() }

    /**
     * 普通默认三角布局
     */
    private val defaultTriangleHolder by lazy { createDefaultTriangleHolder() }

    /**
     * 左侧带图片的布局
     */
    private val leftImageTriangleHolder by lazy { createLeftImageTriangleHolder() }


    /**
     * 只有竖线的布局
     */
    @get:JvmName("lineHolderValue")
    private val lineHolder by lazy { createLineHolder() }

    private fun createLineHolder(): HolderMetaData<FilterNavBean, BaseViewHolder<FilterNavBean>> {
        // This variant has no layout id and no ext data: it is built from the bean class and the
        // lambda alone.
        return HolderMetaData(FilterNavBean::class.java) {
                parent: ViewGroup, viewType: Int ->
            createLineViewHolder(parent, viewType)
        }
    }

    /**
     * viewType is ignored, and each call makes a new FilterNavLineViewHolder for the parent.
     */
    private fun createLineViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FilterNavBean> {
        return FilterNavLineViewHolder(parent)
    }

    /**
     * 有左侧竖线且竖线是商标样式的布局
     */
    @get:JvmName("trademarkLineHolderValue")
    private val trademarkLineHolder by lazy { createTrademarkLineHolder() }

    private fun createTrademarkLineHolder(): HolderMetaData<FilterNavBean, BaseViewHolder<FilterNavBean>> {
        // Unlike lineHolder, this variant passes a layout id to HolderMetaData and builds a
        // trademark line view holder instead of the plain one.
        return HolderMetaData(FilterNavBean::class.java,R.layout.holder_tradmark_filterview_title) {
                parent: ViewGroup, viewType: Int ->
            createTrademarkLineViewHolder(parent, viewType)
        }
    }

    private fun createTrademarkLineViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FilterNavBean> {
       return TrademarkFilterNavLineViewHolder(parent)
    }

    /**
     * 有左侧竖线商标样式以及文本箭头的布局
     */
    @get:JvmName("trademarkTriangleHolderValue")
    private val trademarkTriangleHolder by lazy { createTrademarkTriangleHolder() }

    private fun createTrademarkTriangleHolder(): HolderMetaDataExt<FilterNavMetaDataExt, FilterNavBean, BaseViewHolder<FilterNavBean>> {
        // Shares its outer layout with trademarkBgHolder, so only the ext data differs. Here that
        // means a triangle with the trademark triangle sub layout, and isHasLine left at its
        // default of true.
        return HolderMetaDataExt(FilterNavBean::class.java,
                R.layout.holder_trademark_filterview_title_triangle,FilterNavMetaDataExt(isTriangle = true,subLayoutId = R.layout.holder_trademark_filterview_title_item_triangle)){
            // viewType is not used; only parent and the received ext data reach the view holder.
            parent :ViewGroup,viewType:Int,metaDataExt :FilterNavMetaDataExt->
            createTrademarkTriangleViewHolder(parent, viewType, metaDataExt)
        }
    }

    private fun createTrademarkTriangleViewHolder(parent: ViewGroup, viewType: Int, metaDataExt: FilterNavMetaDataExt): BaseViewHolder<FilterNavBean> {
        // Both trademark ext variants end in TrademarkFilterNavViewHolder, so the ext data passed
        // in is their only per-variant input here.
        return TrademarkFilterNavViewHolder(parent,filterNavMetaDataExt = metaDataExt)
    }

    /**
     * 商标样式以及有背景的布局
     */
    @get:JvmName("trademarkBgHolderValue")
    private val trademarkBgHolder by lazy { createTrademarkBgHolder() }

    private fun createTrademarkBgHolder(): HolderMetaDataExt<FilterNavMetaDataExt, FilterNavBean, BaseViewHolder<FilterNavBean>> {
        // Uses the same outer layout and view holder class as the trademark triangle variant. The
        // ext switches to isTriangle = false, the background sub layout and no left line.
        return HolderMetaDataExt(FilterNavBean::class.java,
                R.layout.holder_trademark_filterview_title_triangle,FilterNavMetaDataExt(isTriangle = false,subLayoutId = R.layout.holder_filterview_title_item_bg,isHasLine = false)){
            parent :ViewGroup,viewType:Int,metaDataExt :FilterNavMetaDataExt->
            createTrademarkBgViewHolder(parent, viewType, metaDataExt)
        }
    }

    private fun createTrademarkBgViewHolder(parent: ViewGroup, viewType: Int, metaDataExt: FilterNavMetaDataExt): BaseViewHolder<FilterNavBean> {
        return TrademarkFilterNavViewHolder(parent,filterNavMetaDataExt = metaDataExt)
    }

    /**
     * 拼装默认的HolderMetaData的三角
     */
    @get:JvmName("triangleHolderValue")
    private val triangleHolder by lazy { createTriangleHolder() }


    private fun createDefaultTriangleHolder(): HolderMetaDataExt<FilterNavMetaDataExt, FilterNavBean, BaseViewHolder<FilterNavBean>> {
        // Every FilterNavMetaDataExt argument keeps its default here: triangle, the default sub
        // layout and the left line on. It differs from triangleHolder only by isHasLine.
        return HolderMetaDataExt(FilterNavBean::class.java,extData = FilterNavMetaDataExt(isTriangle = true)){
                parent :ViewGroup,viewType:Int,metaDataExt :FilterNavMetaDataExt->
            createDefaultTriangleViewHolder(parent, viewType, metaDataExt)
        }
    }


    private fun createDefaultTriangleViewHolder(parent: ViewGroup, viewType: Int, metaDataExt: FilterNavMetaDataExt): BaseViewHolder<FilterNavBean> {
        return FilterNavTriangleViewHolder(parent = parent,filterNavMetaDataExt = metaDataExt)
    }


    private fun createTriangleHolder(): HolderMetaDataExt<FilterNavMetaDataExt, FilterNavBean, BaseViewHolder<FilterNavBean>> {
        // Exposed by getTriangleHolder. It is a triangle without a left line, and because
        // subLayoutId is not given, it uses the default holder_filterview_title_item_triangle.
        return HolderMetaDataExt(FilterNavBean::class.java,extData = FilterNavMetaDataExt(isTriangle = true,isHasLine = false)){
            parent :ViewGroup,viewType:Int,metaDataExt :FilterNavMetaDataExt->
            createTriangleViewHolder(parent, viewType, metaDataExt)
        }
    }

    private fun createTriangleViewHolder(parent: ViewGroup, viewType: Int, metaDataExt: FilterNavMetaDataExt): BaseViewHolder<FilterNavBean> {
        return FilterNavTriangleViewHolder(parent = parent,filterNavMetaDataExt = metaDataExt)
    }

    /**
     * 拼装左侧带图片的HolderMetaData
     */
    private fun createLeftImageTriangleHolder(): HolderMetaDataExt<FilterNavMetaDataExt, FilterNavBean, BaseViewHolder<FilterNavBean>> {
        // isTriangle = false with the left image sub layout, while isHasLine stays at its default
        // of true.
        return HolderMetaDataExt(FilterNavBean::class.java,extData = FilterNavMetaDataExt(isTriangle = false,subLayoutId = R.layout.holder_filterview_title_item_left_image)){
                parent :ViewGroup,viewType:Int,metaDataExt :FilterNavMetaDataExt->
            createLeftImageTriangleViewHolder(parent, viewType, metaDataExt)
        }
    }
    private fun createLeftImageTriangleViewHolder(parent: ViewGroup, viewType: Int, metaDataExt: FilterNavMetaDataExt): BaseViewHolder<FilterNavBean> {
        return FilterNavTriangleViewHolder(parent = parent,filterNavMetaDataExt = metaDataExt)
    }



    /**
     * 拼装专利的HolderMetaData的三角
     */
    private fun createPatentTriangleHolder(): HolderMetaDataExt<FilterNavMetaDataExt, FilterNavBean, BaseViewHolder<FilterNavBean>> {
        // Has the same flags as triangleHolder (triangle, no line) but its own sub layout. Its ext
        // data, equals result and hash key therefore differ from triangleHolder's only through
        // subLayoutId.
        return HolderMetaDataExt(FilterNavBean::class.java,extData = FilterNavMetaDataExt(isTriangle = true,subLayoutId = R.layout.holder_filterview_title_item_triangle_for_patent,isHasLine = false)){
                parent :ViewGroup,viewType:Int,metaDataExt :FilterNavMetaDataExt->
            createPatentTriangleViewHolder(parent, viewType, metaDataExt)
        }
    }

    /**
     * The default, triangle, left image and patent variants all build FilterNavTriangleViewHolder;
     * only the ext data they pass differs.
     */
    private fun createPatentTriangleViewHolder(parent: ViewGroup, viewType: Int, metaDataExt: FilterNavMetaDataExt): BaseViewHolder<FilterNavBean> {
        return FilterNavTriangleViewHolder(parent = parent,filterNavMetaDataExt = metaDataExt)
    }

    /**
     * Reading the lazy property here means the first call builds the variant and later calls
     * return that same instance. Every FilterNavBean built without an explicit holder therefore
     * shares one lineHolder.
     */
    fun getLineHolder(): HolderMetaData<FilterNavBean, BaseViewHolder<FilterNavBean>>  = lineHolder
    fun getTriangleHolder() : HolderMetaDataExt<FilterNavMetaDataExt, FilterNavBean, BaseViewHolder<FilterNavBean>> = triangleHolder

    fun getPatentTriangleHolder() : HolderMetaDataExt<FilterNavMetaDataExt, FilterNavBean, BaseViewHolder<FilterNavBean>> = patentTriangleHolder

    /**
     * Returns plain HolderMetaData rather than the Ext type, because the trademark line variant
     * carries no FilterNavMetaDataExt.
     */
    fun getTrademarkLineHolder() : HolderMetaData<FilterNavBean,BaseViewHolder<FilterNavBean>> = trademarkLineHolder

    fun getTrademarkTriangleHolder() : HolderMetaDataExt<FilterNavMetaDataExt, FilterNavBean, BaseViewHolder<FilterNavBean>> = trademarkTriangleHolder

    /**
     * 供外部使用
     */
    fun getTrademarkBgHolder() : HolderMetaDataExt<FilterNavMetaDataExt, FilterNavBean, BaseViewHolder<FilterNavBean>> = trademarkBgHolder
}
