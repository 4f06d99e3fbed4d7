package com.rallato.clientapp.common.common.bean

import java.io.Serializable

/**
 * What a scan decoded: the code's raw text.
 */
data class ScanResult(val text: String?) : Serializable
