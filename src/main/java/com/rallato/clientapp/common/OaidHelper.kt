/*
 * Obtains a device OAID through the MdidSdkHelper SDK and hands it to the registered OaidCallback.
 * Creating an instance tries to load the msaoaidsec native library. init() then registers the
 * embedded certificate once and starts the SDK with this object as its IIdentifierListener. The
 * result comes back through onSupport, either from the SDK or straight from init() with an empty
 * IdSupplierImpl, so setCallback must come before init() or the value is lost.
 */
package com.rallato.clientapp.common

import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.bun.miitmdid.pojo.IdSupplierImpl
import com.rallato.library.BaseApplication

class OaidHelper : IIdentifierListener {

    interface OaidCallback {
        fun onOaidReceived(oaid: String?)
    }

    private val tag = "OaidHelper"

    /**
     * Receives each OAID result; while null, results are dropped.
     */
    private var callback: OaidCallback? = null

    /**
     * Becomes true only after InitCert returns true, so a false result or a missing native library
     * lets the next init() try again.
     */
    private var certInited = false

    /**
     * Blocks a second InitSdk while one is pending; onSupport clears it.
     */
    private var sdkInited = false

    /**
     * A load failure is swallowed here; init() catches UnsatisfiedLinkError from the SDK calls
     * instead.
     */
    init {
        try {
            System.loadLibrary("msaoaidsec")
        } catch (th: Throwable) {
        }
    }

    private fun certificatePem(): String {
        return """
-----BEGIN CERTIFICATE-----
MIIFmTCCA4GgAwIBAgIDAKI7MA0GCSqGSIb3DQEBCwUAMIGAMQswCQYDVQQGEwJD
TjEQMA4GA1UECAwHQmVpamluZzEMMAoGA1UECgwDTVNBMREwDwYDVQQLDAhPQUlE
X1NESzEeMBwGA1UEAwwVY29tLmJ1bi5taWl0bWRpZC5zaWduMR4wHAYJKoZIhvcN
AQkBFg9tc2FAY2FpY3QuYWMuY24wHhcNMjQwMjI4MTYyNDM0WhcNMjUwMjI4MTYy
NDM0WjCBijELMAkGA1UEBhMCQ04xEDAOBgNVBAgMB0JlaWppbmcxEDAOBgNVBAcM
B0JlaWppbmcxDzANBgNVBAoMBnF6ZDAwMTEfMB0GA1UEAwwWY29tLnFpemhpZGFv
LmNsaWVudGFwcDElMCMGCSqGSIb3DQEJARYWb3BzLmdyb3VwQHFpemhpZGFvLmNv
bTCCAiIwDQYJKoZIhvcNAQEBBQADggIPADCCAgoCggIBALIYL1PcZbgFKy+dU2pv
z4eWeMkBC9M93sfXebV/3jm5SxRhgxppm4gJiNvip59lTJCDLEFRNh8E5OkTtxx1
w2hmAKnTlFOeDfTO+RzimNrAkiQ14gLY0aU3tGq47gpr/TotK6rk35t8vvwTQzBk
CKejFKzB//I1jlHUsnZvcjsGdbutVJvspsHRDjPkqa4nTiE9WXsG1J19We+dFVME
NGb9wyDK6kSX4IIZbwdR6PM8d0d4dErWvHt+7BAj7mOAyYNhE1dkPgCYnS8KW6tB
Hlq83bE67EHwdu0H6VCK2w2dAK9hjVenizsW1+ZPonMM1D/+9GBfFis5pUV+hj+6
Cs75J9m2p6P6Z0pHcqA5oADvm3zNwl8zpYats8mXfEdzZuEPiQbBGRMBwcntZA4i
tbPzkI8J8ihiHydmUGWwI1qYkmHo+XacC2ad8y0O5hkmj/ZAron8oW3LCxgh6RTp
+JGwlpq6cF/mwP0jFu8lxFEH4dEKzJIpgSDzPteWH3R8eKZ9SBPQa3jj+j6fM+Hs
Kr0DLp1a0zFgXHvxnV6lqk4l1Q2llYgRPzBAeuImZsnXxOWJ0ZEBbzmRbaRrZyvi
7oR3rwlBr6c36RtLR0N6684EY6yKqoLLlp4DSjPzwdFZYiBrTY8tNlsSzg91is3M
dYIhKOeTfgqnDDFglSfpmnLXAgMBAAGjEDAOMAwGA1UdEwEB/wQCMAAwDQYJKoZI
hvcNAQELBQADggIBAH9hq1rnziDbxlQYPXfgx3XPvC5jHWbenIPi247lY+E0AnbK
dt+eJEX/6cxiQ6jaezSCYmFAO6cRhMFLaVxSaXH3FtNc/pKaD/3RlyEec/ikHFQE
7MeR7Aed4SHHR9H4KhzoRfPpl2Flf6vsuLAWWSxcT/Pyqqx1Ejxxm2uEMoZ80ued
KN79fitrSZ6686T53bOrGpyioWZzPJRdC4xXw4LlnI+PgJxe6+XxdFl5ovUmILjX
6aQQGhQo5dQKn3cqBijwkYE7c9r9bm6WGLPYvNpShbMaExBUf9wsyg6QC24O+n3U
eSEoGj12D0SRBTfqnNRl23GwL8jFb8ul14UjNAb9OBbQGjuDK1SxmXdlXmSq9zrA
fNz8FliRux3Mq0CrJYHkNdMFjorqNUnf19plt5gaRIhtkmnLYuT2I9qHEh0PVvRa
cjY1AHsehB4AhQc9C0SaDmhaWGARCvX2O42aaVTm2T5ry1YUgRqqJl0N6AQHH8mT
Ws3vkRyB11LvBzuDNptyxiAUcyGOJ5aEfg/Ytu1/LLgZubKgJD/tt2QuHPahLaU3
Ecr/Jvg2EEnBzlCYel0yRMDqeC5UIlj6LeWF+e2oP9bqB1agLIB0fr4sfiStUZPf
p5hS5ue5ThKtmgKjvabIlwJJDsBMUr0By46R2Dhh7w9ozgg70KyXVccCxP5I
-----END CERTIFICATE-----
        """.trimIndent()
    }

    /**
     * The PEM text is built only on the first read of certificate and is reused after that.
     */
    private val certLazy = lazy { certificatePem() }
    private val certificate get() = certLazy.value

    fun init() {
        if (!certInited) {
            certInited = try {
                MdidSdkHelper.InitCert(BaseApplication.instance, certificate)
            } catch (th: UnsatisfiedLinkError) {
                false
            }
        }

        if (!sdkInited) {
            sdkInited = true
            // Stays -1 if InitSdk throws UnsatisfiedLinkError, which sends control down the
            // empty-supplier path below.
            var code = -1
            try {
                code = MdidSdkHelper.InitSdk(BaseApplication.instance, false, this)
            } catch (th: UnsatisfiedLinkError) {
            }
            // any other result code is answered at once with an empty supplier
            if (code != 1008610 && code != 1008614){
                onSupport(IdSupplierImpl())
            }
        }
    }

    fun setCallback(callback: OaidCallback?) {
        this.callback = callback
    }

    /**
     * Reached from the SDK or directly from init(). It clears sdkInited so a later init() can ask
     * again, and it passes a possibly null OAID to the callback.
     */
    override fun onSupport(supplier: IdSupplier?) {
        val oaid = supplier?.oaid
        this.sdkInited = false
        this.callback?.onOaidReceived(supplier?.oaid)
    }
}
