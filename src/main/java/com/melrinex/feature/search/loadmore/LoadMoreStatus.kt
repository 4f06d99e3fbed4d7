/*
 * These are the statuses FooterView reads, and IDEA is drawn as a spinner.
 */
package com.melrinex.feature.search.loadmore

enum class LoadMoreStatus { IDEA, SUCCEED, FAILURE, NO_MORE }
