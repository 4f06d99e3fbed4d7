/*
 * Serializable wrapper that pairs a dataType string with a nullable paged search response.
 */
package com.melrinex.feature.search.content.channel.mvvm

import kotlinx.serialization.Serializable

@Serializable
class ProjectSearchPageModel {
    var dataType: String? = null
    var projectSearchPageModel: ListSearchRespond? = null
}
