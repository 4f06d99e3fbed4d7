/*
 * Logs selected HTTP exchanges through LogUtils: calls that throw, responses other than 200, and
 * small 200 responses whose JSON "code" field is non-zero. In each logged case logRequest first
 * writes the request line, headers and, when readable as text, the request body, followed by a
 * failure line. Paths containing a configured fragment skip the response checks, though exceptions
 * are still logged for them. The response body is inspected through copies of the source buffer,
 * so the caller can still read the whole body.
 */
package net.jalvovia;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import app.util4.LogUtils;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class LogInterceptor implements Interceptor {


    /**
     * Path fragments matched by substring; null or empty disables skipping.
     */
    private String[] ignoredUrls;
    /**
     * Only responses whose declared length is strictly between 0 and this value are inspected; an
     * unknown length of -1 never is.
     */
    public static int maxBodySize = 256;
    private static final Charset utf8 = Charset.forName("UTF-8");
    public static String logTag = "network";

    public LogInterceptor(String[] ignored) {
        ignoredUrls = ignored;
    }

    private boolean hasEncodedBody(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // A missing header or "identity" counts as unencoded; "gzip", for example, returns true
        // and the body is not printed.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    private boolean isIgnoredPath(String path) {
        if (ignoredUrls == null || ignoredUrls.length == 0) {
            return false;
        }
        for (String url : ignoredUrls) {
            // Substring match, so a fragment "/user" also skips "/user/info" and "/api/user".
            if (path.contains(url)) {
                return true;
            }
        }
        return false;
    }

    private void logLine(String line) {
        LogUtils.INSTANCE.log(logTag, line);
    }


    private void logRequest(Chain chain) throws IOException {
        Request request = chain.request();

        boolean hasRequestBody = request.body() != null;

        RequestBody requestBody = request.body();

        Connection connection = chain.connection();
        // chain.connection() is null for application interceptors, so the protocol is appended
        // only when a connection exists.
        String requestStartMessage =
                "--> " + request.method() + ' ' + request.url() + (connection != null ? " " + connection.protocol() : "");
        if (hasRequestBody) {
            // contentLength is -1 when unknown, which is printed as "-1-byte body".
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        logLine(requestStartMessage);
        if (hasRequestBody) {
            // Request body headers are only present when installed as a network interceptor. Force
            // them to be included (when available) so there values are known.
            if (requestBody.contentType() != null) {
                logLine("Content-Type: " + requestBody.contentType());
            }
            if (requestBody.contentLength() != -1) {
                logLine("Content-Length: " + requestBody.contentLength());
            }
        }

        Headers headers = request.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
            String name = headers.name(i);
            // Skip headers from the request body as they are explicitly logged above.
            if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                logLine(name + ": " + headers.value(i));
            }
        }

        if (!hasRequestBody) {
            logLine("--> END " + request.method());
        } else if (hasEncodedBody(request.headers())) {
            logLine("--> END " + request.method() + " (encoded body omitted)");
        } else {
            // Serializes the request body into a local buffer so it can be checked and printed as
            // text.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            Charset charset = utf8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // Uses the charset declared in Content-Type, falling back to UTF-8 when none is
                // given.
                charset = contentType.charset(utf8);
            }

            if (isPlainText(buffer)) {
                logLine(buffer.readString(charset));
                logLine("--> END " + request.method()
                        + " (" + requestBody.contentLength() + "-byte body)");
            } else {
                logLine("--> END " + request.method() + " (binary "
                        + requestBody.contentLength() + "-byte body omitted)");
            }
        }
    }

    /**
     * Copies at most the first 64 bytes and decodes up to 16 code points; since 16 code points
     * take at most 64 bytes, only a body that itself ends mid-sequence hits EOFException. Any
     * control character other than whitespace, such as 0x00, means binary; "{\n" passes, and an
     * empty buffer counts as text.
     */
    boolean isPlainText(Buffer buffer) {
        long byteCount = buffer.size();
        try {
            Buffer prefix = new Buffer();
            buffer.copyTo(prefix, 0, byteCount < 64 ? byteCount : 64);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
        } catch (EOFException e) {
            // Truncated UTF-8 sequence.
            return false;
        }
        return true;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Response response;
        try {
            // On an exception the request is logged and the same exception rethrown, so callers
            // see the failure unchanged.
            response = chain.proceed(request);
        } catch (Exception e) {
            logRequest(chain);
            logLine("<-- HTTP FAILED: " + e);
            throw e;
        }

        // getPath excludes the query string, so fragments match only the path.
        if (isIgnoredPath(request.url().url().getPath())) {
            return response;
        }

        // Any code other than exactly 200, e.g. 201 or 404, is logged with the request and
        // returned without reading the body.
        if (response.code() != 200) {
            logRequest(chain);
            logLine("<-- HTTP FAILED: " + response.code() + " " + response.message() + " "
                    + response.request().url());
            return response;
        }
        ResponseBody body = response.body();
        long contentLength = body.contentLength();

        // With the default 256, a 100-byte body is inspected, while bodies of 256 bytes or of
        // unknown length are not.
        if (contentLength > 0 && contentLength < maxBodySize) {
            BufferedSource source = body.source();
            // Buffers up to maxBodySize bytes without consuming them; as the length is below that
            // bound, the whole body normally fits in the buffer.
            source.request(maxBodySize);
            Buffer buffer = source.buffer();
            final JsonReader jsonReader = new JsonReader(
                    new InputStreamReader(buffer.clone().inputStream()));
            if (isPlainText(buffer)) {
                try {
                    // Expects a top-level object and skips values until the "code" name; a
                    // non-object body or a non-integer code throws, is caught, and the response is
                    // returned untouched.
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        if (TextUtils.equals(jsonReader.nextName(), "code")) {
                            int code = jsonReader.nextInt();
                            // Zero counts as success; a non-zero value such as 1001 logs the
                            // request, the failure line and the body text.
                            if (code != 0) {
                                Charset charset = utf8;
                                MediaType contentType = body.contentType();
                                if (contentType != null) {
                                    charset = contentType.charset(utf8);
                                }
                                logRequest(chain);
                                logLine("<-- HTTP FAILED: " + response.code() + " " + response.message() + " "
                                        + response.request().url());
                                logLine(buffer.clone().readString(charset));
                            }
                            // Stops after the first "code" field whatever its value.
                            break;
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                } catch (Exception e) {
                    e.getLocalizedMessage();
                } finally {
                    // Closes only the reader over the clone, leaving the response's own buffer
                    // intact.
                    jsonReader.close();
                }

            }
        }

        // The response is returned in all cases, logged or not, with its body unread by this
        // interceptor.
        return response;
    }


}
