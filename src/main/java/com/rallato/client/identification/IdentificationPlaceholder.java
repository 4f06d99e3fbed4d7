package com.rallato.client.identification;

/**
 * 占位
 */

public final class IdentificationPlaceholder {}
