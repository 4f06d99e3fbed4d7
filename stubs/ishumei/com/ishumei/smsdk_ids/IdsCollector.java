// Stand-in for the Shumei anti-fraud SDK (com.ishumei), which is not served on Maven Central and
// needs its native library and Shumei's service, neither of which exists here. An extra collector of device IDs; here it collects nothing.
package com.ishumei.smsdk_ids;

import com.ishumei.smantifraud.SmAntiFraud;

public class IdsCollector implements SmAntiFraud.SubCollector {
    public IdsCollector() {
    }
}
