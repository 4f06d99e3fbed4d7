/*
 * Checks QrCodeDecoder.decode on image files written to a temporary folder. qrPng renders a ZXing
 * QR matrix pixel by pixel into a bitmap and saves it as PNG, and firstOf blocks until the
 * returned Flow emits its first value. One test expects the encoded text back. The other writes an
 * all-white picture and expects ZXing's NotFoundException to come out of the flow.
 */
package com.rallato.clientapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rallato.clientapp.scan.qrcode.QrCodeDecoder;
import java.io.File;
import java.io.FileOutputStream;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** U12: the scan decodes a QR image (a picture chosen from the album) into the code's text. */
@RunWith(RobolectricTestRunner.class)
public class QrDecodeTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String qrPng(String text, int size) throws Exception {
        // With width and height both set to size, the matrix has size × size cells, so the loops
        // below copy it one cell per pixel; for 300 that is 90,000 pixels.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // newFile throws if the name already exists, so qrPng can run only once per test.
        File f = dir.newFile("qr.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    public static String firstOf(Flow<String> flow) throws Exception {
        // runBlocking with the empty context runs the suspending first on the calling thread. It
        // returns the first emission, and an exception raised inside the flow is thrown from here.
        // The cast is needed because runBlocking returns Object when called from Java.
        return (String) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> FlowKt.first(flow, cont));
    }

    @Test
    public void aQrPictureDecodesToItsText() throws Exception {
        String code = "https://h5.example.test/qzd/scan?type=4&codeId=C-2001";
        assertEquals(code, firstOf(new QrCodeDecoder().decode(qrPng(code, 300))));
    }

    @Test
    public void aPictureWithoutACodeFails() throws Exception {
        File blank = dir.newFile("blank.png");
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(blank)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try {
            firstOf(new QrCodeDecoder().decode(blank.getAbsolutePath()));
            // This line is reached only if decode emitted a value. AssertionError is not a
            // NotFoundException, so it passes the catch below and fails the test.
            throw new AssertionError("no code should be found");
        } catch (com.google.zxing.NotFoundException expected) {
            assertTrue(true);
        }
    }
}
