// Stand-in for the app's backend, which can't be had: the video paths of the short-video feed and
// the video briefing (U16, U17), answered from the "video" data.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * "feed" is the short-video feed, "digital" the video briefing's videos, "sts" the player
 * credentials. Follows are kept in memory per user token.
 */
final class VideoRoutes {
    private final BackendServer s;
    private final JsonObject video;
    /** "token|source" followed. */
    private final Set<String> followed = ConcurrentHashMap.newKeySet();

    VideoRoutes(BackendServer s) {
        this.s = s;
        this.video = s.data.object("video");
    }

    void register() {
        s.route("qzd/v1/common/getAliYunVod", c -> video.getAsJsonObject("sts"));
        s.route("qzd/v1/resource/resDetail/*", this::detail);
        s.route("qzd/v1/resource/findVideosForApp", this::feedPage);
        s.route("qzd/v1/resource/findDigitalVideos", c -> video.getAsJsonArray("digital"));
        s.route("qzd/v1/resource/reportReadNum/*", c -> true);
        // A video's favourite (qzd/v1/collect/new/collect, isCollect) is one of the user's favourites: MeWebRoutes.
        s.route("qzd/v1/resource/isConcern", c -> followed.contains(c.token() + "|" + c.str("resource")) ? 1 : 0);
        s.route("qzd/v1/resource/concernResource", c -> {
            String key = c.token() + "|" + c.str("resource");
            if ("1".equals(c.str("operateType"))) followed.add(key); else followed.remove(key);
            return true;
        });
        // No service cards or questions in the data: empty pages.
        s.route("qzd/v1/resource/page/findVideoServiceCard", c -> BackendServer.page(java.util.List.of(), 1, 20));
        s.route("qzd/v1/resource/page/findDigitalVideoServiceCard", c -> BackendServer.page(java.util.List.of(), 1, 20));
        s.route("qzd/v1/resource/page/findDigitalVideoQuestion", c -> BackendServer.page(java.util.List.of(), 1, 20));
        s.route("qzd/v1/resource/sameQuestionAnswer", c -> BackendServer.page(java.util.List.of(), 1, 3));
    }

    /** The feed or briefing video named by the last path segment; code 404 when none. */
    private JsonObject detail(Call c) {
        String id = c.route.substring(c.route.lastIndexOf('/') + 1);
        for (String list : new String[]{"feed", "digital"}) {
            for (JsonElement e : video.getAsJsonArray(list)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
            }
        }
        throw new Call.ApiError(404, "视频不存在");
    }

    /** One page ("current" from 1, "pageSize") of the feed, leaving out the video "resourceId" opened with. */
    private JsonObject feedPage(Call c) {
        String opened = c.str("resourceId");
        JsonArray rest = new JsonArray();
        for (JsonElement e : video.getAsJsonArray("feed")) {
            if (!e.getAsJsonObject().get("id").getAsString().equals(opened)) rest.add(e);
        }
        Integer current = c.intOrNull("current");
        Integer size = c.intOrNull("pageSize");
        return BackendServer.page(rest.asList(), current == null ? 1 : current, size == null ? 10 : size);
    }
}
