package urls

object ApiUrl {
    /** The app BFF path of an API, e.g. "qzd/v1/x" gives "/qzd-bff-app/qzd/v1/x". */
    fun build(api: String): String = "/qzd-bff-app/$api"
}
