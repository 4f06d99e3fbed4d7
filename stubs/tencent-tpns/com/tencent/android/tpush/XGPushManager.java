// Stand-in for Tencent TPNS push (com.tencent.android.tpush), which is not served on Maven Central and
// needs Tencent's push service, which does not exist here. Every operation answers onFail with ERROR_NOT_AVAILABLE at once.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.List;

public final class XGPushManager {
    public static final int ERROR_NOT_AVAILABLE = -1;
    private static final String MESSAGE = "push service is not available in this build";

    private XGPushManager() {
    }

    public enum AccountType {
        UNKNOWN(0);

        public final int value;

        AccountType(int value) {
            this.value = value;
        }
    }

    public static class AccountInfo {
        public final int accountType;
        public final String account;

        public AccountInfo(int accountType, String account) {
            this.accountType = accountType;
            this.account = account;
        }
    }

    private static void fail(XGIOperateCallback callback) {
        if (callback != null) callback.onFail(null, ERROR_NOT_AVAILABLE, MESSAGE);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) { fail(callback); }
    public static void clearAccounts(Context context, XGIOperateCallback callback) { fail(callback); }

    public static void upsertAccounts(Context context, List<AccountInfo> accounts, XGIOperateCallback callback) {
        fail(callback);
    }
}
