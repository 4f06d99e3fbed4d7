/*
 * Opens a local file in another app by building an ACTION_VIEW intent whose data is a FileProvider
 * content URI and whose type comes from the file's extension. It shows a short toast when no
 * activity can handle the intent.
 */
package app.meta;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import app.util4.FileUtilsKt;

import java.io.File;

import app.util4.ToastUtils;
import app.util4.StringHelper;

public class FileOpener {

    /**
     * 根据文件后缀名获得对应的MIME类型。
     */
    private static String getMimeType(File file) {
        String mimeType = "*/*";
        String fName = FileUtilsKt.getFileExtension(file.getPath(), "");
        // 取得扩展名
        if (!StringHelper.isBlank(fName)) {
            String end = fName.toLowerCase();
            MimeTypeMap mtm = MimeTypeMap.getSingleton();
            // 根据扩展名得到MIME类型
            mimeType = mtm.getMimeTypeFromExtension(end);
            if (StringHelper.isBlank(mimeType)) {
                mimeType = "*/*";
            }
        }
        return mimeType;
    }

    public static void openFile(Context context, File file) {
        Intent intent = new Intent();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs a VM policy built with no options, which replaces the process-wide policy for
        // the whole app, not just this call.
        StrictMode.setVmPolicy(builder.build());
        //设置intent的Action属性
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.setAction(Intent.ACTION_VIEW);
        // The authority must be the package name plus ".fileprovider"; FileProvider throws
        // IllegalArgumentException for a file outside its configured paths, and only
        // ActivityNotFoundException is caught below.
        intent.setDataAndType(FileProvider
                        .getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                getMimeType(file));

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // 没有任何匹配的文件打开程序
            ToastUtils.showShortToastIfNotEmpty(context, "打开失败");
        }
    }
}
