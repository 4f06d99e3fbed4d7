/*
 * Reads an asset as text and returns its lines joined without separators; after a read error it
 * returns whatever was read so far, possibly "".
 */
package app.util4;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetUtils {

    public static String readAssetText(Context context, String name) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        //打开文件
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(am.open(name)))) {
            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so "a\nb" becomes "ab".
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
}
