/*
 * Declares an empty final class with no fields or methods.
 */
package com.rallato.clientapp.qim.api.session.bean;

public final class SessionConstants {

}
