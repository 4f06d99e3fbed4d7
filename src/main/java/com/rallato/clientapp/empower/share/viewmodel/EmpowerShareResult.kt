/*
 * Upload outcome sent to share listeners: the URL and the local-picture flag.
 */
package com.rallato.clientapp.empower.share.viewmodel

data class EmpowerShareResult(val uploadUrl: String? = null, val hasDisplayPhoto: Boolean = false)
