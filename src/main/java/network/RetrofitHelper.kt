/*
 * Holds the base URL, two OkHttp clients and app callbacks in one process-wide object. On first
 * access it builds two Retrofit instances from them, one over each client. init must run before
 * retrofit or fileRetrofit is first read, or creation throws IllegalAccessError. After creation,
 * later init calls no longer affect the built instances. onDecryptData1 must be set through
 * updateDecryptData1 before it is read.
 */
package network

import com.rallato.clientapp.common.coroutine.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object RetrofitHelper {

    private var baseUrl: String? = null

    private var client: OkHttpClient? = null

    private var fileClient: OkHttpClient? = null

    /**
     * The three callbacks with private setters change only through init.
     */
    var onReLoginFun: (() -> Unit)? = null
        private set

    var onVisitorErrorFun: (() -> Unit)? = null
        private set

    var onShowToast: ((msg: String) -> Unit)? = null
        private set

    var onErrorCallback: ((Int, String, String?) -> Unit)? = null

    lateinit var onDecryptData1: ((data: String, type: Int) -> String)

    var onShowToastAlt: ((msg: String) -> Unit)? = null

    /**
     * This is built once by a synchronized lazy. A failed build throws and is tried again on the
     * next access.
     */
    val retrofit by lazy { createRetrofit() }

    val fileRetrofit by lazy { createFileRetrofit() }

    private fun createFileRetrofit(): Retrofit {
        val fileClient = fileClient ?: throw IllegalAccessError("not init RetrofitHelper")
        return Retrofit.Builder()
            .baseUrl(baseUrl ?: "")
            .client(fileClient)
            .addConverterFactory(GsonStringConverterFactory.createConverterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
    }

    private fun createRetrofit(): Retrofit {
        val client = client ?: throw IllegalAccessError("not init RetrofitHelper")
        // Retrofit asks call adapter factories in the order they were added, so the RxJava adapter
        // gets the first chance at each return type.
        return Retrofit.Builder()
            .baseUrl(baseUrl ?: "")
            .client(client)
            .addConverterFactory(GsonStringConverterFactory.createConverterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
    }

    fun init(baseUrl: String,
             client: OkHttpClient,
             fileClient: OkHttpClient,
             onReLoginFun: (() -> Unit),
             onVisitorErrorFun: (() -> Unit),
             onShowToast: ((msg: String) -> Unit)) {
        this.baseUrl = baseUrl
        this.client = client
        this.fileClient = fileClient
        this.onReLoginFun = onReLoginFun
        this.onVisitorErrorFun = onVisitorErrorFun
        this.onShowToast = onShowToast
    }

    fun updateDecryptData1(decryptData1: ((data: String, type: Int) -> String)) {
        onDecryptData1 = decryptData1
    }
}
