/*
 * Bean subclass whose overridden mutable data property holds a ReportIndustry.
 */
package com.rallato.clientapp.home.recommend.patentregion

import com.rallato.clientapp.common.common.api.bean.Bean

class WrapReportIndustry(override var data: ReportIndustry) : Bean<ReportIndustry>() {
}
