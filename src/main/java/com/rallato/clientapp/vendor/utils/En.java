/*
 * Produces an identifier kept for the app's data directory. A random UUID comes from native code
 * once, is stored as the first line of a file under the app's files directory, and is reused on
 * later calls; getUuid returns its MD5. The static block loads the native library before any
 * native method can be called.
 */
package com.rallato.clientapp.vendor.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class En {

    public static final String EN_KEY = "EN_KEY_PLACEHOLDER";
    public static final String EN_KEY2 = "EN_KEY2_PLACEHOLDER";
    public static final String EN_KEY3 = "EN_KEY3_PLACEHOLDER";

    private static native String getRandomUuid();

    public static native String getEnUuid(Context context);

    static {
        System.loadLibrary("enzd");
    }

    /**
     * A missing file, an unreadable file or an empty first line all lead to generating and saving
     * a new value, so if the write fails, the next call generates yet another value.
     */
    private static String getUuid(Context context){
        //获取保存随机uuid的位置
        File root = context.getFilesDir();
        File enfile = new File(root,"/en/enkeys");
        // The en directory must exist before FileWriter can create enkeys inside it.
        if (!enfile.getParentFile().exists()) {
            enfile.getParentFile().mkdirs();
        }
        String uuid=null;
        if (enfile.exists()){
            //读取文件
            uuid = readFileFistLine(enfile);
        }
        if (TextUtils.isEmpty(uuid)) {
            //创建随机uuid并保存在文件中
            uuid = getRandomUuid();
            writeFileFistLine(enfile, uuid);
        }


        return md5Key(uuid);
    }

    private static String md5Key(String key) {
        return DownloadKeyUtils.md5Util.md5(key);
    }

    /**
     * 读取文件第一行内容
     */
    private static String readFileFistLine(File file) {
        // Returns null on an empty file or on IOException, which getUuid treats like a missing
        // value.
        BufferedReader reader = null;
        String content = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            content = reader.readLine();
            reader.close();
            return content;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }
        return content;
    }

    /**
     * 覆盖文件内容(第一行)
     */
    private static boolean writeFileFistLine(File file, String content) {
        // FileWriter without append replaces the whole file, so the file then holds only the value
        // just written. Returns false on IOException, and getUuid ignores that result.
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
            writer.newLine();
            writer.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
