package app.sam

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor as e
import kotlin.reflect.jvm.internal.impl.resolve.sam.SamConversionResolver as SamResolver
import kotlin.reflect.jvm.internal.impl.storage.CacheWithNullableValues as MemoizedFunction
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.types.SimpleType as SamType

class SamResolverCache(
    storageManager: StorageManager,
    samWithReceiverResolvers: Iterable<Any>
) : SamResolver {

    private val resolvers: Iterable<Any>

    private val cache: MemoizedFunction<e, SamType?>

    init {
        this.resolvers = samWithReceiverResolvers
        // The cache is created empty and nothing in this class fills it.
        this.cache = storageManager.createCacheWithNullableValues<e, SamType?>()
    }
}
