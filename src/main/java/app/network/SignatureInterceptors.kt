/*
 * Supplies two OkHttp interceptors, each created once on first use through a Lazy. The header
 * interceptor adds client, user, token and company headers, but only to requests whose host
 * HttpManager.isCompanyHost accepts. The auth interceptor reads the signatureKey header and the
 * request body, picks a signature scheme by matching the header against SignatureType, and decides
 * which of accessToken, sso-token and visitorToken to add. Those values come from
 * LoginProvider.provider and SessionState. generateSignature produces the generic signature used
 * whenever no type-specific one applies.
 */
package app.network

import app.config.LoginProvider
import prefs.ConfigStore
import app.util4.JsonUtils
import app.util4.StringHelper
import com.rallato.clientapp.vendor.utils.DownloadKeyUtils
import net.jalvovia.HttpManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

/** OkHttp 拦截器聚合入口，负责注入签名头和会话头。 */
class SignatureInterceptors {
    /** 拦截器入口：提供附加签名头或会话头的拦截器。 */
    companion object InterceptorProvider {
        // 插入默认请求头的 OkHttp 拦截器；若请求目标不是本应用域名，则原样透传。
        private fun createHeaderInterceptor(): Interceptor {
            return Interceptor { chain: Interceptor.Chain -> addHeaders(chain) }
        }

        private fun addHeaders(chain: Interceptor.Chain): Response {
            val request: Request = chain.request()
            // Requests to other hosts go through unchanged, so this interceptor sends user data
            // only to accepted hosts.
            if (!HttpManager.isCompanyHost(request)) {
                return chain.proceed(request)
            }
            val builder: Request.Builder = request.newBuilder()
            val commonLoginHelper: LoginProvider = LoginProvider.provider
            // addHeader appends rather than replaces, so a request that already carries one of
            // these names ends up with two values.
            builder.addHeader("clientType", "257")
                .addHeader("userId", commonLoginHelper.getIdentifier())
                .addHeader("token", commonLoginHelper.getToken())
                .addHeader("companyId", commonLoginHelper.getCompanyId())
                .addHeader("sensorDeviceId", commonLoginHelper.getLanguage())
                .addHeader("sensorsDistinctId", commonLoginHelper.getRefreshToken2())
            return chain.proceed(builder.build())
        }

        // 签名拦截器：按请求头 signatureKey 选择签名方式
        private fun createAuthInterceptor(): Interceptor {
            return Interceptor { chain: Interceptor.Chain -> signRequest(chain) }
        }

        /**
         * The headers added depend on two things: whether signatureKey is non-empty with a body
         * present, and whether that body parses. For example, signatureKey "2" with a parsable
         * body gets a signature that hashes the canonicalized body plus the phone, followed by an
         * accessToken header.
         */
        private fun signRequest(chain: Interceptor.Chain): Response {
            val currentLoginHelper = LoginProvider.provider
            val request: Request = chain.request()
            val builder: Request.Builder = request.newBuilder()
            val requestBody: RequestBody? = request.body
            val typeSig: String? = request.header("signatureKey")
            val buffer = Buffer()
            // The body is written into a separate buffer so it can be read as text for parsing;
            // the builder keeps the request's body.
            requestBody?.writeTo(buffer)
            val bodyStr = buffer.readUtf8()
            var needAddAccessToken = true
            if (!typeSig.isNullOrEmpty() && requestBody != null) {
                val requestData: Any? = JsonUtils.fromJson(bodyStr, Any::class.java)
                // A body that JsonUtils cannot parse falls back to the generic signature, and
                // accessToken stays enabled.
                if (requestData == null) {
                    builder.addHeader("signature", generateSignature(currentLoginHelper))
                } else {
                    val isPass: Boolean = when (typeSig) {
                        SignatureType.LOGIN_SIG_TYPE.type -> {
                            builder.addHeader(
                                "signature",
                                DownloadKeyUtils.canonicalize(requestData)
                            )
                            needAddAccessToken = false
                            true
                        }

                        SignatureType.LOGINED_SIG_TYPE.type -> {
                            builder.addHeader(
                                "signature",
                                DownloadKeyUtils
                                    .hash(
                                        DownloadKeyUtils.canonicalize(requestData)
                                                + currentLoginHelper.getPhone()
                                    )
                            )
                            true
                        }

                        // Type 3 adds no signature and no token header in this branch.
                        SignatureType.SSO_SIG_TYPE.type -> {

                            needAddAccessToken = false
                            true
                        }

                        SignatureType.SSO_NEED_TOKEN.type -> {
                            builder.addHeader(
                                "sso-token", currentLoginHelper.getToken()
                            )
                            needAddAccessToken = false
                            true
                        }

                        else -> false
                    }
                    // Unknown types, including IDEL's "-1", fall back to the generic signature
                    // with accessToken kept.
                    if (!isPass) {
                        // 其他类型使用通用签名
                        builder.addHeader("signature", generateSignature(currentLoginHelper))
                    }
                }
            } else {
                // Without a signatureKey or without a body, a generic signature is always added.
                // Types 3 and 4 still suppress accessToken, and type 4 also sends sso-token. Types
                // 1 and 2 are handled like unknown types here.
                needAddAccessToken = when (typeSig) {
                    SignatureType.SSO_SIG_TYPE.type -> {

                        false
                    }

                    SignatureType.SSO_NEED_TOKEN.type -> {
                        builder.addHeader("sso-token", currentLoginHelper.getToken())
                        false
                    }

                    else -> {
                        true
                    }
                }
                builder.addHeader("signature", generateSignature(currentLoginHelper))
            }
            // 需要时附加 accessToken 头
            if (needAddAccessToken) {
                builder.addHeader("accessToken", currentLoginHelper.getToken())
            }
            // Guests get a visitorToken no matter which signature type was chosen.
            if (!currentLoginHelper.isLoggedIn()) {
                // 访客 token 为空时先从本地配置读取
                if (SessionState.rsaVirtual.length == 0) {
                    SessionState.rsaVirtual = ConfigStore.get(SessionState.pendingValue, "")
                }
                builder.addHeader("visitorToken", SessionState.rsaVirtual)
            }
            builder.addHeader("sensorDeviceId", currentLoginHelper.getLanguage())
            builder.addHeader("sensorsDistinctId", currentLoginHelper.getRefreshToken2())
            return chain.proceed(builder.build())
        }

        /**
         * Kotlin's default lazy mode synchronizes the first creation, so every caller shares one
         * instance of each interceptor.
         */
        private val sAuthInterceptor: Lazy<Interceptor> = lazy { createAuthInterceptor() }

        private val sHeaderInterceptor: Lazy<Interceptor> = lazy { createHeaderInterceptor() }

        fun getHeaderInterceptor(): Interceptor {
            return sHeaderInterceptor.value
        }

        fun getAuthInterceptor(): Interceptor {
            return sAuthInterceptor.value
        }

        /**
         * Hashes 6 random alphanumeric characters, then hashes that hash followed by the token and
         * phone. It returns the second hash, a dot, then the random text, for example
         * "<hash>.a1b2c3". Each call yields a different value.
         */
        fun generateSignature(commonLoginHelper: LoginProvider): String {
            val random: String = StringHelper.randomAlphanumeric(6)
            val md5 =
                DownloadKeyUtils.hash(random)
            val sign1: String = DownloadKeyUtils
                .hash(md5 + commonLoginHelper.getToken() + commonLoginHelper.getPhone())
            return "$sign1.$random"
        }
    }

    /** 签名类型，对应请求头 signatureKey 的取值。 */
    enum class SignatureType(var type: String) {
        /**
         * type is the exact string compared with the signatureKey header in signRequest. "1" to
         * "4" each select a branch there, and any other value takes the generic path.
         */
        LOGIN_SIG_TYPE(type = "1"), LOGINED_SIG_TYPE(type = "2"), SSO_SIG_TYPE(type = "3"), SSO_NEED_TOKEN(
            type = "4"
        ),
        IDEL("-1");
    }
}
