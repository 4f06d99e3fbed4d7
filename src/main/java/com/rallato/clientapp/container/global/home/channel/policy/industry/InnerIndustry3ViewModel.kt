/*
 * Loads an industry tree from a per-session JSON cache file or from a remote endpoint, prepares it
 * for display and publishes it as LiveData state. Each node with children gets a leading "全部"
 * entry, the top list gets one too, and top-level entries get a pinyin index letter and are sorted
 * by it. Loading starts in init, runs parsing, preparation and sorting on the IO dispatcher, then
 * sets Idle, Loaded or Failed. Filtering works in place on the Loaded tree, toggling isShow on the
 * same Industry objects.
 */
package com.rallato.clientapp.container.global.home.channel.policy.industry

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.container.global.home.channel.filter.industry.IndustryListState
import com.rallato.clientapp.container.global.home.channel.filter.industry.bean.Industry
import com.rallato.clientapp.container.global.home.channel.filter.industry.bean.WrapIndustry
import com.rallato.library.BaseApplication

import app.util4.readFileAs
import app.util4.saveStream

import pinyin.PinyinHelper

import java.io.ByteArrayInputStream
import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

internal class InnerIndustry3ViewModel : ViewModel() {

    private val mutableState = MutableLiveData<IndustryListState>()

    /**
     * Exposes the same MutableLiveData object as mutableState, not a read-only view.
     */
    val state: MutableLiveData<IndustryListState> = mutableState

    /**
     * Returns a copy of the children with a "全部" entry carrying the parent's id at index 0, or
     * null when there are none; children [A, B] become [全部(parent id), A, B].
     */
    private fun withAllOption(data: Industry): MutableList<Industry>? {
        val children = data.children
        return if (children.isNullOrEmpty()) {
            null
        } else {
            val all = Industry(
                data.id,
                industry_name = "全部"
            )
            children.toMutableList().apply {
                add(0, all)
            }
        }
    }

    /**
     * Post-order: children are handled before their parent, so the "全部" entry added to a parent is
     * never descended into, and leaves end with null children.
     */
    private fun addAllOptionRecursive(data: Industry?) {
        if (data == null) return
        val children = data.children
        children?.let {
            for (child in it) {
                addAllOptionRecursive(child)
            }
        }
        data.children = withAllOption(data)
    }

    /**
     * Names containing "重庆" are fixed to 'C'; any other name takes the first character of its
     * pinyin output.
     */
    private fun indexLetter(name: String): Char {
        return if (name.contains("重庆")) {
            'C'
        } else {
            val array = PinyinHelper.toPinyin(name, ",")
            array[0]
        }
    }

    /**
     * Sets isShow back to true on every node, undoing the hiding done by an earlier filter.
     */
    private fun showAll(industry: List<Industry>?) {
        if (industry == null) return
        industry.forEach {
            it.isShow = true
            showAll(it.children)
        }
    }

    fun showAllCurrent() {
        val industry = (state.value as? IndustryListState.Loaded)?.industries
        if (industry != null) {
            showAll(industry)
        }
    }

    fun loadIndustries() {
        mutableState.value = IndustryListState.Idle()
        // A cached file skips the network; on the network path each result is written to the cache
        // before the shared preparation below.
        val flow = if (cacheExists()) {
            readCache().map {
                val industries: List<Industry> =
                    Gson().fromJson(it, object : TypeToken<List<Industry>>() {}.type)
                industries
            }
        } else {
            createApi()
                .get("/qzd-bff-pcweb/account/preferences/findAllIndustryList")
                .asSafeFlow(WrapIndustry::class.java)
                .map { it.data }
                .onEach {
                    writeCache(it)
                }
        }
        flow.map { industries ->
            val list = industries.toMutableList()
            for (industry in list) {
                addAllOptionRecursive(industry)
            }
            // 列表头部加入“全部”选项
            list.add(0, Industry(industry_name = "全部"))
            list
        }
            .onEach {
                // The "全部" head gets a null letter, so compareLetters returns 0 whenever it is
                // compared.
                it.forEach { industry ->
                    industry.letter = if (industry.industry_name == "全部") {
                        null
                    } else {
                        indexLetter(industry.industry_name ?: "")
                    }
                }
                it.sortWith(::compareLetters)
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                mutableState.value = IndustryListState.Loaded(it)
            }
            .catch {
                mutableState.value = IndustryListState.Failed()
            }
            .launchIn(viewModelScope)
    }

    private fun compareLetters(industry: Industry, industry2: Industry): Int {
        val leftInitial = industry.letter
        val rightInitial = industry2.letter
        return if (leftInitial == null || rightInitial == null) {
            0
        } else {
            leftInitial.compareTo(rightInitial)
        }
    }

    /**
     * Returns null until data is Loaded; an empty key or "全部" returns the whole tree after
     * resetting visibility.
     */
    fun filterIndustries(key: String): List<Industry>? {
        val loaded = state.value as? IndustryListState.Loaded
        return if (loaded != null) {
            showAll(loaded.industries)
            if (key.isEmpty()) {
                loaded.industries
            } else if (key == "全部") {
                loaded.industries
            } else {
                filterByName(key, loaded.industries)
            }
        } else {
            null
        }
    }

    /**
     * A node whose name starts with key is kept with isShow true; otherwise it is kept only if a
     * descendant matches. Kept parents retain their full children list, so non-matching
     * descendants are hidden by isShow = false rather than removed: for key "软", parent [软件, 硬件]
     * stays, with 硬件 hidden.
     */
    private fun filterByName(key: String, industry: List<Industry>?): List<Industry>? {
        return industry?.run {
            mapNotNull {
                if (it.industry_name?.startsWith(key) == true) {
                    it.apply { isShow = true }
                } else {
                    val result = filterByName(key, it.children)
                    it.isShow = result.isNullOrEmpty().not()
                    if (result.isNullOrEmpty()) {
                        null
                    } else {
                        it
                    }
                }
            }
        }
    }

    init {
        loadIndustries()
    }

    private fun cacheExists(): Boolean {
        return getCacheFile().exists()
    }

    /**
     * One file per SessionId.sessionId value inside the shared cache directory.
     */
    private fun getCacheFile(): File {
        return File(getCacheDirectory(), "${SessionId.sessionId}.json")
    }

    private fun getCacheDirectory(): File {
        return File(BaseApplication.instance.cacheDir, "qzdIndustryCache").also {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
    }

    /**
     * Writes only when the file is absent, then deletes every other file in the directory, leaving
     * only the current session's cache.
     */
    private fun writeCache(data: List<Industry>?) {
        val dir = getCacheDirectory()
        val file = getCacheFile()
        if (!file.exists()) {
            val cacheValue = Gson().toJson(data)
            val stream = ByteArrayInputStream(cacheValue.toByteArray(Charsets.UTF_8))
            saveStream(stream, dir.absolutePath, "${SessionId.sessionId}.json", null)
        }
        dir.listFiles()?.forEach {
            if (it.name != file.name) {
                it.delete()
            }
        }
    }

    /**
     * Emits the file contents, falling back to an empty string when readFileAs yields null.
     */
    private fun readCache(): Flow<String> {
        return flow {
            emit(getCacheFile().readFileAs(String::class.java) ?: "")
        }
    }
}
