/*
 * Implements SamConversionResolver by keeping the given resolvers and a cache from ClassDescriptor
 * to a nullable SimpleType. The cache is created from the StorageManager at construction, and the
 * storage manager itself is not kept.
 */
package app.sam

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.sam.SamConversionResolver
import kotlin.reflect.jvm.internal.impl.storage.CacheWithNullableValues
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.types.SimpleType

class SamResolverCache(
    storageManager: StorageManager,
    samWithReceiverResolvers: Iterable<Any>
) : SamConversionResolver {

    private val resolvers: Iterable<Any>

    private val cache: CacheWithNullableValues<ClassDescriptor, SimpleType?>

    init {
        this.resolvers = samWithReceiverResolvers
        this.cache = storageManager.createCacheWithNullableValues<ClassDescriptor, SimpleType?>()
    }
}
