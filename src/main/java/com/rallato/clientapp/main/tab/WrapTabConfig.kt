/*
 * Bean wrapper exposing a TabConfig through its overridden data property.
 */
package com.rallato.clientapp.main.tab

import com.rallato.clientapp.common.common.api.bean.Bean

class WrapTabConfig(override var data: TabConfig) : Bean<TabConfig>()
