/*
 * Company event with no payload; as an object, every use shares one instance.
 */
package com.rallato.recommend.company.mvi

object LoadEvent : CompanyEvent
