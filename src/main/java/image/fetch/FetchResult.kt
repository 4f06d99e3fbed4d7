package image.fetch

/**
 * What a [Fetcher] gives: a [SourceFetchResult] still to be decoded or a ready [ImageFetchResult].
 */
public interface FetchResult
