/*
 * Enum of eight role codes, known only by their short names.
 */
package com.rallato.clientapp.common

enum class  RoleType {
    PT,TM,CR,PJ,FA,TT,PM,BOSS
}
