/*
 * Grabs one frame from a video file path with MediaMetadataRetriever. When the frame is at least
 * the requested size in both dimensions, it is cropped and scaled to exactly that size with
 * ThumbnailUtils. Smaller frames are returned unchanged, and any failure gives null.
 */
package app.util4;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

public final class VideoThumbnails {
    /**
     * A time of -1 lets the retriever pick the frame instead of asking for a set position. Any
     * Throwable, such as one from a bad path, leaves bitmap null, and the retriever is released in
     * every case.
     */
    private static android.graphics.Bitmap extractFrame(String path) {
        Bitmap bitmap = null;

        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(path);

            bitmap = metadataRetriever.getFrameAtTime(-1);
        } catch (Throwable err) {
            //do nothing
        } finally {
            try {
                metadataRetriever.release();
            } catch (Throwable ignore) {
            }
        }

        if (bitmap == null) {
            bitmap = null;
        }

        return bitmap;
    }

    public static android.graphics.Bitmap createThumbnail(String path, int width, int height) {
        Bitmap bitmap = extractFrame(path);
        if (bitmap == null) {
            return null;
        } else {
            // Example: a 1920x1080 frame with a 320x180 request is reduced, while a 640x360 frame
            // with a 1280x720 request is returned as is.
            if (bitmap.getWidth() >= width && bitmap.getHeight() >= height) {
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, 2);
            }

            return bitmap;
        }
    }
}
