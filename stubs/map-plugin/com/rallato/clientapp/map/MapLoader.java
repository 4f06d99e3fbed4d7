// Stand-in for the map plugin APK the app downloads at run time (dictionary key
// app_android_patch_file_config, map_file), which no repository serves and which draws a map with
// its own map SDK. MapPluginManager.openMap creates its MapLoader by reflection through the
// plugin's class loader, whose parent finds this class. There is no map: picking a place (type 1)
// hands back the place a test's own call tapped (tap) as MapActivity's result, or nothing when none
// was tapped, and finishes; showing a place does nothing.
package com.rallato.clientapp.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MapLoader {
    /** The place the user taps on the next map that is opened to pick one. */
    private static Bundle tapped;

    public static void tap(Bundle place) {
        tapped = place;
    }

    public void loadMap(Context context, int type, Bundle data) {
        if (type != 1 || !(context instanceof Activity)) {
            return;
        }
        Activity map = (Activity) context;
        if (tapped == null) {
            map.setResult(Activity.RESULT_CANCELED);
        } else {
            map.setResult(Activity.RESULT_OK, new Intent().putExtras(tapped));
            tapped = null;
        }
        map.finish();
    }
}
