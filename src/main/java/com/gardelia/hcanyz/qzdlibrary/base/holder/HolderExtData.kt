/*
 * Supplies an integer key that HolderMetaDataExt mixes into its hash.
 */
package com.gardelia.hcanyz.qzdlibrary.base.holder

interface HolderExtData {
    fun getExtKey(): Int
}
