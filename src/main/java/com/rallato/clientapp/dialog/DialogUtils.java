package com.rallato.clientapp.dialog;

/**
 * Has no members; final so it cannot be subclassed.
 */
public final class DialogUtils {
}
