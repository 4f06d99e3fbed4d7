package com.ixvavik.h5.cache.template

import android.content.Context
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.reflect.TypeToken
import com.ixvavik.h5.cache.TemplateZipApp
import com.ixvavik.h5.cache.getReleaseDir
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The known H5 templates: kept in memory and saved as JSON next to the unzipped packages, so the
 * list survives a restart and works offline.
 */
object TemplateRepository {
    private const val FILE_NAME = "templates.json"

    private val templates = CopyOnWriteArrayList<TemplateZipApp>()

    // Fields marked @Expose in the template beans are derived (compiled patterns, the resolved
    // directory, parsed headers) and are rebuilt after loading, so they are not written out.
    private val gson: Gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean = f.getAnnotation(Expose::class.java) != null
        override fun shouldSkipClass(clazz: Class<*>): Boolean = false
    }).create()

    @Volatile
    private var loaded = false

    private fun storeFile(context: Context): File? = getReleaseDir(context)?.let { File(it, FILE_NAME) }

    private fun ensureLoaded(context: Context) {
        if (loaded) return
        synchronized(this) {
            if (loaded) return
            templates.addAll(readStore(context))
            loaded = true
        }
    }

    private fun readStore(context: Context): List<TemplateZipApp> {
        val file = storeFile(context)?.takeIf { it.isFile } ?: return emptyList()
        val type = object : TypeToken<List<TemplateZipApp>>() {}.type
        val list: List<TemplateZipApp>? = try {
            gson.fromJson(file.readText(), type)
        } catch (e: Exception) {
            null
        }
        // Records read back from disk are the local copy, not the server's latest answer.
        return list.orEmpty().onEach { it.isLocal = true }
    }

    @Synchronized
    private fun writeStore(context: Context) {
        val file = storeFile(context) ?: return
        try {
            file.writeText(gson.toJson(templates.toList()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Replaces the whole list with the server's answer. */
    fun saveTemplates(context: Context, list: List<TemplateZipApp>) {
        ensureLoaded(context)
        templates.clear()
        templates.addAll(list)
        writeStore(context)
    }

    /** Replaces the records of the codes in [list], keeping the others. */
    fun saveTemplatesByCode(context: Context, list: List<TemplateZipApp>) {
        ensureLoaded(context)
        val codes = list.map { it.templateCode }.toSet()
        templates.removeAll { it.templateCode in codes }
        templates.addAll(list)
        writeStore(context)
    }

    fun loadLocalTemplates(context: Context): List<TemplateZipApp> {
        ensureLoaded(context)
        return templates.toList()
    }

    /** Adds or replaces the record of [data] (same code and serial number). */
    fun prepareTemplate(context: Context, data: TemplateZipApp) {
        ensureLoaded(context)
        templates.removeAll { it.templateCode == data.templateCode }
        templates.add(data)
        writeStore(context)
    }

    /** Deletes the unzipped versions of [templateCode] other than the ones the records point at. */
    fun cleanTemplate(context: Context, templateCode: String) {
        if (templateCode.isEmpty()) return
        ensureLoaded(context)
        val codeDir = getReleaseDir(context)?.let { File(it, templateCode) } ?: return
        val keep = templates.filter { it.templateCode == templateCode }.mapNotNull { it.serialNum }.toSet()
        codeDir.listFiles()?.forEach { versionDir ->
            if (versionDir.name !in keep) {
                versionDir.deleteRecursively()
            }
        }
    }

    fun findByCode(context: Context, templateCode: String?, serialNum: String?): TemplateZipApp? {
        ensureLoaded(context)
        return templates.firstOrNull { it.templateCode == templateCode && it.serialNum == serialNum }
    }

    /** The template whose location pattern matches [url]; the first one listed wins. */
    fun findByUrl(context: Context, url: String): TemplateZipApp? {
        ensureLoaded(context)
        return templates.firstOrNull { template ->
            !template.location.isNullOrEmpty() && template.locationRegex?.containsMatchIn(url) == true
        }
    }
}
