package app.sam

import kotlin.reflect.jvm.internal.impl.descriptors.e
import storage.MemoizedFunction
import storage.StorageManager
import types.SamType

class SamResolverCache(
    storageManager: StorageManager,
    samWithReceiverResolvers: Iterable<Any>
) : SamResolver {

    private val resolvers: Iterable<Any>

    private val cache: MemoizedFunction<e, SamType?>

    init {
        this.resolvers = samWithReceiverResolvers
        // The cache is created empty and nothing in this class fills it.
        this.cache = storageManager.createMemoizedFunction<e, SamType?>()
    }
}
