/*
 * Envelope bean whose data field carries a CapitalList.
 */
package com.rallato.clientapp.rallato

import com.rallato.clientapp.common.common.api.bean.Bean

class WrapCapitalList(override var data: CapitalList) : Bean<CapitalList>()
