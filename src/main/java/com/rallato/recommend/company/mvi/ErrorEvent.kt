/*
 * Company event that carries an error message, which may be null.
 */
package com.rallato.recommend.company.mvi

class ErrorEvent(val error: String?) : CompanyEvent
