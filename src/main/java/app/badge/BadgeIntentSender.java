/*
 * Broadcasts a badge-count intent to each receiver package that resolves it. sendBadgeUpdate wraps
 * sendBadgeUpdateOrThrow, which looks receivers up through getBadgeReceivers and throws
 * BadgeException when none match; on Android O and later a copy with a fixed action is tried
 * first.
 */
package app.badge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.Collections;
import java.util.List;

public class BadgeIntentSender {
    public static List<ResolveInfo> getBadgeReceivers(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> infos = packageManager.queryBroadcastReceivers(intent, 0);
        // A null query result becomes an empty list, so the size check below never dereferences
        // null.
        return infos != null ? infos : Collections.<ResolveInfo>emptyList();
    }

    public static void sendBadgeUpdate(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent typeIntent = new Intent(intent);
            typeIntent.setAction("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE");
            try {
                sendBadgeUpdateOrThrow(context, typeIntent);
                return;
            } catch (badger.BadgeException ex) {
                // no need to handle this, try to call legacy again
            }
        }
        // Reached on older releases or when the fixed-action copy found no receiver; a failure
        // here is only printed.
        try {
            sendBadgeUpdateOrThrow(context, intent);
        } catch (badger.BadgeException ex) {
            ex.printStackTrace();
        }
    }

    public static void sendBadgeUpdateOrThrow(Context context, Intent intent) throws badger.BadgeException {
        List<ResolveInfo> infos = getBadgeReceivers(context, intent);
        if (infos.size() == 0) {
            throw new badger.BadgeException("unable to resolve intent: " + intent.toString());
        }
        for (ResolveInfo info : infos) {
            // Each broadcast gets its own copy pinned to one receiver package, so setPackage never
            // alters the caller's intent.
            Intent intentRes = new Intent(intent);
            if (info != null) {
                intentRes.setPackage(info.activityInfo.packageName);
                context.sendBroadcast(intentRes);
            }
        }
    }
}
