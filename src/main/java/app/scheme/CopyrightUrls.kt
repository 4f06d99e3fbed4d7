package app.scheme

/** 获取著作权产品线列表
 */
class CopyrightUrls {

    companion object{
        private var queryUrl = "/qzd-bff-ips/qzd/v1/copyright/qxb/queryCopyrights"


        /**
         * Returns a relative path that is used with the API service's base address.
         */
        fun getQueryUrl(): String {
           return queryUrl

        }
    }

}
