/*
 * Declares a file-private log tag string constant.
 */
package com.rallato.clientapp.qiyukf.common

private const val TAG = "Qiyu-Api"
