/*
 * Stateless a_2 whose invoke() calls IndustryReportState.create() on every call, so one shared
 * instance suffices.
 */
package app.lazy2;

import eq.a_2;

class SessionSupplier implements a_2 {
    public static final SessionSupplier instance = new SessionSupplier();
    public SessionSupplier() {
    }
    @Override
    public Object invoke() {
        return IndustryReportState.create();
    }
}
