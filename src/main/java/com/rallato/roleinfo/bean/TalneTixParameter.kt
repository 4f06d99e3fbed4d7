package com.rallato.roleinfo.bean

/**
 * One chosen role, industry or topic as sent to the server when the choices are saved.
 */
class TalneTixParameter {
    var value: String? = null
    var key: String? = null
}
