/*
 * Models a filter's load state: loading, loaded with a Filter, or empty.
 */
package com.rallato.clientapp.container.global.home.channel.report.filter

sealed class FilterState(){
    class Loading:FilterState()
    class Loaded(val filter:Filter):FilterState()
    class Empty:FilterState()
}
