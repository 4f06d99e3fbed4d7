/*
 * Saves and loads a single object per file under filePath/fileName using Java serialization.
 * readObject returns null when the file does not exist and on any failure while reading.
 * writeObject logs failures instead of throwing, so callers cannot tell whether the write
 * succeeded.
 */
package app.util4;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectStore {
    /**
     * 读取对象
     */
    public static Object readObject(String fileName, String filePath) {
        File file = new File(filePath, fileName);
        if (!file.exists()) {
            return null;
        }

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            Object object = ois.readObject();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 写入对象
     */
    public static void writeObject(String fileName, String filePath, Object object) {
        File file = new File(filePath, fileName);
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // Opening the stream truncates any existing file before the new object is written.
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            fos.close();
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (fos != null) {
                    fos.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
