/*
 * Maps a numeric page type to the URL of a web page, an agreement or an image. Most branches
 * append a fixed path to the release H5 URL, the web base URL or the contract URL from UrlConfig.
 * Several contract branches also append the login cookie, token or phone, read from LoginProvider
 * at call time. An unmatched type returns null.
 */
package app.meta

import app.config.LoginProvider
import app.debug.UrlConfig

fun getServiceUrl(type: Int, data: String? = ""): String? {
    var url: String? = null
    // Both base URLs are fetched on every call, even when the chosen type uses neither.
    val urlMain = UrlConfig.getH5Url("release")
    val urlAgreement = UrlConfig.getAppWebBaseUrl("release")
    when (type) {
        // The page's own address, as the e-signature screens pass it (openByType(type = 1, data = url)).
        1 -> url = data
        9 -> url = urlMain + "intro/version/2"
        6 -> url = urlAgreement + "activity/agreement/service"
        7 -> url = urlAgreement + "activity/agreement/privacy"
        28 -> url = UrlConfig.getWrH5Url("release") + "/#/service-account/main"
        32 -> url = urlAgreement + "activity/agreement/shopping"
        39 ->
            url = UrlConfig.getContractUrl("release") + "apply/contract/non?signature=" + LoginProvider.provider.getRallatoCookie() + "&token=" + LoginProvider.provider.getToken() + "&data=" + data

        41 -> url = urlMain + "intro/guidelist"
        1000 -> url = "http://172.16.7.33:8081/test"
        8 -> url = urlAgreement + "activity/agreement/authentication"
        11 -> url = urlMain + "qzd/image/incumbcertify.png"
        12 -> url = urlMain + "qzd/image/busilicence.png"
        13 -> url = urlMain + "qzd/image/busilicence2.png"
        14 -> url = urlMain + "qzd/image/creditcertify2.png"
        15 -> url = urlMain + "qzd/image/creditcertify4.png"
        16 -> url = urlMain + "qzd/image/creditcertify3.png"
        17 -> url = urlMain + "qzd/image/authletter.png"
        19 -> url = urlMain + "service/hightechcert"
        21 -> url = urlMain + "help/imap"
        20 -> url = urlMain + "service/ipstandard"
        // This branch calls getContractUrl with a second argument of true, and its path begins
        // with a slash, unlike the other contract branches.
        35 -> url = UrlConfig.getContractUrl("release", true) + "/contract/index?signature=" + LoginProvider.provider.getRallatoCookie() + "&token=" + LoginProvider.provider.getToken()

        //合同使用教程
        36 -> url = UrlConfig.getContractUrl("release") + "apply/non-std-tutorial?platform=Android"

        37 -> url = UrlConfig.getContractUrl("release") + "?signature=" + LoginProvider.provider.getRallatoCookie() + "&token=" + LoginProvider.provider.getToken()
        22 -> url = UrlConfig.getContractUrl("release") + "list?token=" + LoginProvider.provider.getToken() + "&signature=" + LoginProvider.provider.getRallatoCookie()
        // This branch puts the token first and sends the phone under paramSig instead of the
        // cookie.
        23->url=UrlConfig.getContractUrl("release")+"?token="+LoginProvider.provider.getToken()+"&paramSig="+LoginProvider.provider.getPhone()

    }
    return url
}
