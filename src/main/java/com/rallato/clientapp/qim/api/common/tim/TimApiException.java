/*
 * Tags errors that come from the IM SDK callbacks, so the retry helper can pick them out by type
 * and read their code.
 */
package com.rallato.clientapp.qim.api.common.tim;

import app.net3.ApiException;

class TimApiException extends ApiException {

    TimApiException(int code, String desc) {
        super(code, desc);
    }

}
