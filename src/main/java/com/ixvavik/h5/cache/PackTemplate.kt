/*
 * Response body holding the list of template packages to cache.
 */
package com.ixvavik.h5.cache

import com.rallato.clientapp.common.common.api.bean.IApiBean

class PackTemplate(val data: List<TemplateZipApp>) : IApiBean
