package app.util5;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The IM backend settings, read once from the stored server config (AppUtils.getServerConfig:
 * "host", "tim_appid", as saved by the developer settings) when first used.
 */
public final class ApiConfig {

    private ApiConfig() {
    }

    /** Default IM SDK app id when the config names none. */
    private static final String DEFAULT_TIM_APP_ID = "1400000000";

    /** Base of the IM backend paths ("im/..."), ending with "/". */
    public static final String BASE_URL = withSlash(AppUtils.getServerConfigValue("host", "https://chat-api.example"));

    /** The IM SDK app id, as "qim-<number>". */
    public static final String imSdkAppId = "qim-" + AppUtils.getServerConfigValue("tim_appid", DEFAULT_TIM_APP_ID);

    public static final Charset charset = StandardCharsets.UTF_8;

    /** Upload of one part of a file: uploadId, part length, part number. */
    public static final String uploadPatchUrl = BASE_URL + "im/filehub/uploadPatch?uploadId=%s&length=%s&num=%s";

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
