/*
 * Typed ListBean of ResourceManagerVO that adds no members of its own.
 */
package com.rallato.clientapp.home.bean

import com.rallato.clientapp.common.common.api.bean.ListBean

class ResourceManagerVOWreapBean : ListBean<ResourceManagerVO>()
