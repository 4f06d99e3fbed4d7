/*
 * Maps a page URL to the directory of an unpacked template package, using TemplateRepository
 * records together with the cache helper functions. resolveTemplate returns the record and its
 * directory. It reuses the directory stored on the record while that directory still exists.
 * Otherwise it runs findTemplateDir, which unzips, checks and picks a subdirectory, and stores the
 * result back on the record. isTemplateReady runs the same unzip and directory checks, but it
 * stores nothing and makes no TemplateCacheManager calls.
 */
package web.template

import android.content.Context
import com.ixvavik.h5.cache.TemplateCacheManager
import com.ixvavik.h5.cache.TemplateZipApp
import com.ixvavik.h5.cache.buildTemplateDir
import com.ixvavik.h5.cache.canDownload
import com.ixvavik.h5.cache.getFileSize
import com.ixvavik.h5.cache.unzipTemplate
import com.ixvavik.h5.cache.template.TemplateRepository
import java.io.File

class TemplateCacheResolver {

    /**
     * When a record is found, TemplateCacheManager is called with the record's own code only if
     * the record is local. A found record that is not local leads to no call. No record at all
     * leads to a call with the given code.
     */
    private fun clearTemplate(context: Context, templateCode: String, serialNum: String) {
        val found = TemplateRepository.findByCode(context, templateCode, serialNum)

        if (found != null) {
            if (found.isLocal) {
                TemplateCacheManager.cacheTemplateByCode(found.templateCode)
            }
        } else {
            TemplateCacheManager.cacheTemplateByCode(templateCode)
        }
    }

    private fun deleteTemplate(context: Context, templateCode: String, serNum: String) {
        TemplateRepository.findByCode(context, templateCode, serNum)
            ?.let(TemplateCacheManager::moveToFront)
    }

    /**
     * The steps run in a fixed order: unzip first so the later directory checks see the unpacked
     * files, then clearTemplate, then the path checks. Every failed check returns null, and all of
     * them except the empty-path case also hand the record to moveToFront through deleteTemplate.
     */
    private fun findTemplateDir(context: Context, templateCode: String?, serNum: String?): File? {
        unzipTemplate(context, templateCode, serNum)

        if (!templateCode.isNullOrEmpty() && !serNum.isNullOrEmpty()) {
            clearTemplate(context, templateCode ?: "", serNum ?: "")
        }

        val dirPath = buildTemplateDir(context, templateCode, serNum)

        if (!dirPath.isNullOrEmpty()) {
            val dir = File(dirPath)

            if (!canDownload(dirPath, templateCode, serNum)) {
                if (!templateCode.isNullOrEmpty() && !serNum.isNullOrEmpty()) {
                    deleteTemplate(context, templateCode ?: "", serNum ?: "")
                }

                return null
            }

            if (dir.exists() && getFileSize(dir) > 0) {
                // Only subdirectories not named __MACOSX count, and the first one listed is
                // returned. listFiles gives no ordering guarantee, so with several candidates the
                // pick is not fixed.
                val children = dir.listFiles { file ->
                    isValidTemplateDir(file)
                }

                if (!children.isNullOrEmpty()) {
                    return children[0]
                } else {
                    deleteTemplate(context, templateCode ?: "", serNum ?: "")
                }
            } else {
                deleteTemplate(context, templateCode ?: "", serNum ?: "")
            }
        }

        return null
    }

    private fun isValidTemplateDir(file: File): Boolean {
        return file.isDirectory && file.name != "__MACOSX"
    }

    private fun isValidTemplateDirectory(file: File): Boolean {
        return file.isDirectory && file.name != "__MACOSX"
    }

    fun resolveTemplate(context: Context, url: String): Pair<TemplateZipApp, File?>? {
        val found = TemplateRepository.findByUrl(context, url)

        if (found != null) {
            // A stored directory is used only while it still exists on disk; otherwise it is
            // computed again.
            val dir = found.dirFile
            if (dir != null && dir.exists()) {
                return Pair(found, found.dirFile)
            }

            val targetDir = findTemplateDir(context, found.templateCode, found.serialNum)
            // The result is stored on the record even when it is null, so a null here means the
            // next call searches again.
            found.dirFile = targetDir

            return found to targetDir
        } else {
            return null
        }
    }

    fun isTemplateReady(context: Context, url: String): Boolean {
        val found = TemplateRepository.findByUrl(context, url)

        if (found != null) {
            val templateCode = found.templateCode
            val serialNum = found.serialNum

            unzipTemplate(context, templateCode, serialNum)
            val dirPath = buildTemplateDir(context, templateCode, serialNum)

            if (!dirPath.isNullOrEmpty()) {
                val dir = File(dirPath)

                if (!canDownload(dirPath, templateCode, serialNum)) {
                    return false
                }

                // This is the same test as in findTemplateDir: ready means at least one
                // subdirectory other than __MACOSX exists.
                if (dir.exists() && getFileSize(dir) > 0) {
                    return dir.listFiles { file ->
                        isValidTemplateDirectory(file)
                    }?.isNotEmpty() == true
                }
            }
        }

        return false
    }
}
