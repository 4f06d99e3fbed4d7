package com.rallato.clientapp.qim.http.bean;

import java.io.Serializable;

/**
 * Marks the IM beans that travel as JSON (to the IM backend, in message payloads, in intents).
 */
public interface QIApiBean extends Serializable {
}
