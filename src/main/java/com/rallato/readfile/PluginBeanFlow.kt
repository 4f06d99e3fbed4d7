/*
 * Turns each upstream PluginBean into a local plugin file paired with its bean. A file named after
 * the bean's md5 in the plugin directory is reused when it passes verifyMd5; otherwise it is
 * deleted and the collector suspends on fragment.downloadPlugin until the download completes.
 */
package com.rallato.readfile

import java.io.File
import app.util.verifyMd5
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PluginBeanFlow(
    private val upstream: Flow<PluginBean>,
    private val fragment: PluginInitFragment
) : Flow<Pair<File, PluginBean>> {

    override suspend fun collect(collector: FlowCollector<Pair<File, PluginBean>>) {
        upstream.collect { bean ->
            val file = fragment.requireContext().getPluginDir().run {
                resolve("${bean.md5}.apk").also { target ->
                    if (target.canonicalFile.parentFile != canonicalFile) {
                        throw IllegalArgumentException("invalid plugin name")
                    }
                }
            }.run {
                if (exists()) {
                    if (verifyMd5(this, bean.md5)){
                        this to bean
                    }else{
                        delete()
                        fragment.downloadPlugin(bean)
                    }
                } else {
                    fragment.downloadPlugin(bean)
                }
            }
            collector.emit(file)
        }
    }
}
