/*
 * A search action; a new instance is SearchVM's action value until setAction is first called.
 */
package com.melrinex.feature.search

class IdleState : SearchAction
