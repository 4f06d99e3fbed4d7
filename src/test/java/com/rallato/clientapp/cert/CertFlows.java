package com.rallato.clientapp.cert;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import app.config.LoginProvider;
import com.rallato.clientapp.testing.AppHarness;
import org.robolectric.shadows.ShadowDialog;
import unnamed.Router;

/** The steps the certification tests share: start, agree, log in, find views. */
final class CertFlows {
    static final String PHONE = "13800000001";

    private CertFlows() {
    }

    /** Starts the app, agrees to the terms and logs in with the SMS code the stand-in sends. */
    static Activity logIn() {
        return logIn(PHONE);
    }

    /** Starts the app, agrees to the terms and logs in as the given phone. */
    static Activity logIn(String phone) {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Activity home = AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowDialog.getLatestDialog().findViewById(com.rallato.clientapp.R.id.dialog_right_btn).performClick();
        home = AppHarness.follow(home);
        AppHarness.logIn(home, phone);
        assertTrue(LoginProvider.LoginProviderHelper.isLoggedIn());
        return home;
    }

    /** Opens a qzd:// route from the given screen and returns the screen it shows. */
    static Activity open(Activity from, String uri) {
        Router.INSTANCE.open(Uri.parse(uri), from);
        return AppHarness.follow(from);
    }

    /** A small PNG photo carrying the given text lines (tEXt chunks), as a camera photo of a document would. */
    static java.io.File photo(String... lines) {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(8).putInt(8);
            ihdr.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(out, "IHDR", ihdr.array());
            for (String line : lines) {
                chunk(out, "tEXt", ("Comment\0" + line).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            byte[] raw = new byte[8 * (1 + 8 * 3)];
            java.util.zip.Deflater deflater = new java.util.zip.Deflater();
            deflater.setInput(raw);
            deflater.finish();
            byte[] buf = new byte[1024];
            int n = deflater.deflate(buf);
            chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
            chunk(out, "IEND", new byte[0]);
            java.io.File file = java.io.File.createTempFile("photo", ".png");
            java.nio.file.Files.write(file.toPath(), out.toByteArray());
            return file;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** The text field (or picker field) showing the given hint. */
    static android.widget.TextView input(Activity screen, String hint) {
        for (android.widget.TextView e : AppHarness.all(screen.getWindow().getDecorView(), android.widget.TextView.class)) {
            if (e.getHint() != null && hint.contentEquals(e.getHint())) return e;
        }
        throw new AssertionError("no field with hint " + hint);
    }

    /** The view showing exactly this text. */
    static View text(Activity screen, String text) {
        for (android.widget.TextView v : AppHarness.all(screen.getWindow().getDecorView(), android.widget.TextView.class)) {
            if (text.contentEquals(v.getText())) return v;
        }
        throw new AssertionError("no view shows " + text);
    }

    /** The colour a button's background shows in its present state (enabled or not). */
    static int fill(View button) {
        return ((android.graphics.drawable.GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor();
    }

}
