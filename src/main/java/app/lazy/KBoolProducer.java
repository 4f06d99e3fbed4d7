/*
 * Function0 that holds an i0_2 and a boolean flag, and passes both to BuiltIns.createSettings each
 * time it is invoked.
 */
package app.lazy;

import kotlin.reflect.jvm.internal.impl.descriptors.i0_2;

class KBoolProducer implements functions.Function0 {
    private final i0_2 owner;
    private final boolean arg;

    public KBoolProducer(i0_2 owner, boolean arg) {
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public Object invoke() {
        return BuiltIns.createSettings(owner, arg);
    }
}
