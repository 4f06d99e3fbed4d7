package network2

/** The request interface read as a property, as the judgment search does. */
@get:JvmName("apiServiceProperty")
val apiService: RequestBuilder get() = getApiService()
