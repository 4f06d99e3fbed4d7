// Stand-in for the map plugin APK the app downloads at run time (dictionary key
// app_android_patch_file_config, map_file), which no repository serves and which draws a map with
// its own map SDK. MapPluginManager.openMap creates its MapLoader by reflection through the
// plugin's class loader, whose parent finds this class. There is no map: picking a place (type 1)
// hands back this one place as MapActivity's result and finishes; showing a place does nothing.
package com.rallato.clientapp.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MapLoader {
    public void loadMap(Context context, int type, Bundle data) {
        if (type != 1 || !(context instanceof Activity)) {
            return;
        }
        Intent place = new Intent()
                .putExtra("name", "星海大厦")
                .putExtra("address", "北京市海淀区中关村大街1号")
                .putExtra("province", "北京市")
                .putExtra("city", "北京市")
                .putExtra("district", "海淀区")
                .putExtra("latitude", 39.98)
                .putExtra("longitude", 116.31);
        ((Activity) context).setResult(Activity.RESULT_OK, place);
        ((Activity) context).finish();
    }
}
