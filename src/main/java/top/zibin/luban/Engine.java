/*
 * Compresses one image into a target file. The constructor decodes only the source's bounds.
 * compress takes a sample size from computeSize, decodes at that size, rotates JPEG sources by
 * their orientation, encodes as PNG or JPEG at quality 60, and writes the bytes out. computeSize
 * rounds odd dimensions up in the fields themselves.
 */
package top.zibin.luban;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class Engine {
    private File tagImg;
    private InputStreamProvider srcImg;
    private boolean focusAlpha;
    private int srcWidth;
    private int srcHeight;

    Engine(InputStreamProvider source, File targetFile, boolean usePng) throws IOException {
        this.tagImg = targetFile;
        this.srcImg = source;
        this.focusAlpha = usePng;
        BitmapFactory.Options optionSize = new BitmapFactory.Options();
        // Bounds-only decode: it fills outWidth and outHeight without allocating pixels and
        // returns no bitmap.
        optionSize.inJustDecodeBounds = true;
        optionSize.inSampleSize = 1;
        BitmapFactory.decodeStream(source.open(), null, optionSize);
        srcWidth = optionSize.outWidth;
        srcHeight = optionSize.outHeight;
    }
    private int computeSize() {
        int scale = 1;
        //宽高为奇数时加1
        if (this.srcWidth % 2 == 1) {
            this.srcWidth += 1;
        }
        if (this.srcHeight % 2 == 1) {
            this.srcHeight += 1;
        }

        int min_size = this.srcWidth < this.srcHeight ? this.srcWidth : this.srcHeight;
        int max_size = this.srcWidth > this.srcHeight ? this.srcWidth : this.srcHeight;

        float imageVersus = (float) min_size / (float) max_size;
        // Ratio above 9/16 up to square. Example 4000x3000: the ratio is 0.75 and max 4000 is at
        // least 1664 and under 4990, so scale is 2.
        if (imageVersus <= 1 && imageVersus > 0.5625) {
            //1~9/16, img:1280x720===16/9
            if (max_size < 1664) {
                scale = 1;
            } else if (max_size < 4990) {
                scale = 2;
            } else if (max_size > 4990 && max_size < 10240) {
                scale = 4;
            } else {
                scale = max_size / 1280 == 0 ? 1 : max_size / 1280;
            }
        } else if (imageVersus <= 0.5625 && imageVersus > 0.5) {
            //9/16~1/2 img:1024x512===2/1
            scale = max_size / 1280 == 0 ? 1 : max_size / 1280;
        } else {
            //1/2~ max img:1280x512===5/2
            scale = (int) Math.ceil(max_size / (1280.0 / imageVersus));
        }
        // Below a ratio of 1/2 the formula reduces to ceil(min_size/1280), so 6000x2000 gives 2; a
        // ratio of exactly 9/16, like 1280x720, takes the middle branch and gets 1280/1280 = 1.
        return scale;
    }
    //rotate the bitmap by the given degrees
    private Bitmap rotatingImage(Bitmap bitmap, int rotate){
        Matrix m = new Matrix();
        m.postRotate(rotate);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    File compress() throws IOException {
        BitmapFactory.Options option = new BitmapFactory.Options();
        // BitmapFactory rounds a non-power-of-two sample size down, so a scale of 3 decodes at
        // half size.
        option.inSampleSize = computeSize();
        Bitmap tagBitmap = BitmapFactory.decodeStream(srcImg.open(), null, option);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Checker checker = Checker.SINGLE;
        if (checker.isJPG(srcImg.open())) {
            tagBitmap = rotatingImage(tagBitmap, checker.getOrientation(srcImg.open()));
        }
        // PNG is lossless and ignores the quality of 60.
        tagBitmap.compress(focusAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, stream);
        tagBitmap.recycle();

        FileOutputStream fos = new FileOutputStream(tagImg);
        try {
            fos.write(stream.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
        stream.close();

        return tagImg;
    }
}
