// Robolectric's AssetManager leaves nativeThemeRebase out, so when a plugin's resources are added to
// the app's (Resources.addLoaders, as the document reader and map plugins are loaded) a theme keeps
// its old asset manager and the next inflation fails AssetManager's theme check. This rebases the
// theme as the device does: its styles applied again on the new asset manager.
package com.rallato.clientapp.testing;

import android.content.res.AssetManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.res.android.CppAssetManager2;
import org.robolectric.res.android.Registries;
import org.robolectric.shadows.ShadowArscAssetManager14;

@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowThemeRebase extends ShadowArscAssetManager14 {

    @Implementation
    protected static void nativeThemeRebase(long ptr, long themePtr, int[] styleIds, boolean[] force, int count) {
        CppAssetManager2.Theme theme = new CppAssetManager2.Theme(Registries.NATIVE_ASSET_MANAGER_REGISTRY.getNativeObject(ptr));
        for (int i = 0; i < count; i++) {
            theme.ApplyStyle(styleIds[i], force[i]);
        }
        Registries.NATIVE_THEME9_REGISTRY.update(themePtr, theme);
    }
}
