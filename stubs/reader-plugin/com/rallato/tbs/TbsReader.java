// Stand-in for the document reader plugin APK the app downloads at run time
// (qzd/v1/home/appTencentFile), which no repository serves and which reads documents with Tencent's
// TBS reader core. TbsReaderManager.openReader creates its com.rallato.tbs.TbsReader by reflection
// through the plugin's class loader, whose parent finds this class. It shows a text document's
// text in the reader's view; other formats it cannot read, and it reports so.
package com.rallato.tbs;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.ixvavik.plugin.TbsReadResultCallBack;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TbsReader {

    public TbsReader(String licenseKey) {
    }

    public void open(Context context, String path, String format, FrameLayout view, TbsReadResultCallBack callBack) {
        if (!"txt".equalsIgnoreCase(format)) {
            callBack.result(-1, "暂不支持预览该格式");
            return;
        }
        try {
            TextView page = new TextView(context);
            page.setText(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            view.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            callBack.result(0, null);
        } catch (IOException e) {
            callBack.result(-1, "文件读取失败");
        }
    }

    public void close() {
    }
}
