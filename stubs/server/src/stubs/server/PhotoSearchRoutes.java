// Stand-in for the app's backend, which can't be had: photo search (image detection and search history).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

/**
 * Photo search paths (photo part), as the photo search screen calls them.
 *
 * <p>app/image-search/getDetection fetches the image at imageUrl (an upload stored by this server
 * or any link it can read) and finds the objects in it: pixels that differ from the background
 * colour (the top-left pixel's) are grouped into connected regions, and each region big enough to
 * matter gives a box [left, top, right, bottom] in the image's pixels, largest first; src_img is
 * the image's size. saveHistory / history / del/history keep the searched image links per user.
 */
final class PhotoSearchRoutes {
    /** Colour distance (sum over R, G, B) from which a pixel is not background. */
    private static final int THRESHOLD = 60;
    /** Smallest region kept, as a share of the image's area. */
    private static final double MIN_SHARE = 0.002;

    private final BackendServer s;
    private final AtomicInteger ids = new AtomicInteger(5000);
    /** Token -> searched image links, newest first. */
    private final Map<String, List<JsonObject>> history = new ConcurrentHashMap<>();

    PhotoSearchRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("app/image-search/getDetection", c -> detection(image(c.need("imageUrl"))));
        s.route("app/image-search/saveHistory", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", ids.incrementAndGet());
            o.addProperty("imageId", ids.get());
            o.addProperty("url", c.need("imageUrl"));
            history.computeIfAbsent(c.token(), k -> new CopyOnWriteArrayList<>()).add(0, o);
            return "";
        });
        s.route("app/image-search/history", c -> {
            JsonArray a = new JsonArray();
            history.getOrDefault(c.token(), List.of()).forEach(a::add);
            return a;
        });
        s.route("app/image-search/del/history", c -> {
            history.remove(c.token());
            return "";
        });
    }

    private static BufferedImage image(String url) {
        try (InputStream in = new URL(url).openStream()) {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(in.readAllBytes()));
            if (img == null) throw new Call.ApiError(400, "识别失败：无法读取图片");
            return img;
        } catch (java.io.IOException e) {
            throw new Call.ApiError(400, "识别失败：图片不存在");
        }
    }

    static JsonObject detection(BufferedImage img) {
        int w = img.getWidth();
        int h = img.getHeight();
        int bg = img.getRGB(0, 0);
        boolean[] seen = new boolean[w * h];
        List<int[]> boxes = new ArrayList<>();
        int[] stack = new int[w * h];
        for (int start = 0; start < w * h; start++) {
            if (seen[start] || !object(img, start % w, start / w, bg)) continue;
            // flood fill of one region, keeping its bounds and size
            int[] box = {w, h, -1, -1, 0};
            int top = 0;
            stack[top++] = start;
            seen[start] = true;
            while (top > 0) {
                int p = stack[--top];
                int x = p % w, y = p / w;
                box[0] = Math.min(box[0], x); box[1] = Math.min(box[1], y);
                box[2] = Math.max(box[2], x + 1); box[3] = Math.max(box[3], y + 1);
                box[4]++;
                int[][] next = {{x - 1, y}, {x + 1, y}, {x, y - 1}, {x, y + 1}};
                for (int[] n : next) {
                    if (n[0] < 0 || n[1] < 0 || n[0] >= w || n[1] >= h) continue;
                    int q = n[1] * w + n[0];
                    if (!seen[q] && object(img, n[0], n[1], bg)) {
                        seen[q] = true;
                        stack[top++] = q;
                    }
                }
            }
            if (box[4] >= MIN_SHARE * w * h) boxes.add(box);
        }
        boxes.sort((a, b) -> Integer.compare(b[4], a[4]));
        JsonArray data = new JsonArray();
        for (int[] b : boxes) {
            JsonArray box = new JsonArray();
            for (int i = 0; i < 4; i++) box.add(b[i]);
            JsonObject o = new JsonObject();
            o.add("box", box);
            data.add(o);
        }
        JsonObject size = new JsonObject();
        size.addProperty("width", String.valueOf(w));
        size.addProperty("height", String.valueOf(h));
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.add("src_img", size);
        return o;
    }

    private static boolean object(BufferedImage img, int x, int y, int bg) {
        int p = img.getRGB(x, y);
        int d = Math.abs(((p >> 16) & 0xff) - ((bg >> 16) & 0xff))
                + Math.abs(((p >> 8) & 0xff) - ((bg >> 8) & 0xff))
                + Math.abs((p & 0xff) - (bg & 0xff));
        return d > THRESHOLD;
    }
}
