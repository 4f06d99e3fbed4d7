package app.image.pool

/**
 * The bitmap pool `ImageCacheKey.transform` is handed; written from that caller, the one place that
 * names it (no member of it is called).
 */
interface BitmapPool
