/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Images the users uploaded, kept as their bytes under an id; the answer to an upload names the
 * image by its url, which ends in the id. Each is served as it was sent at /image/<id> (ImageRoutes).
 */
public final class Images {

    /** The path that serves each image on every host (ImageRoutes), before its id. */
    static final String PATH = "/image/";
    public static final String URL_PREFIX = "https://www." + StandInServer.DOMAIN + PATH;

    public static final class Image {
        public final String id;
        public final long userId;
        public final byte[] bytes;

        Image(String id, long userId, byte[] bytes) {
            this.id = id;
            this.userId = userId;
            this.bytes = bytes;
        }

        public String url() {
            return URL_PREFIX + id;
        }

        /** The image's path, as OTC names it on its own host. */
        public String path() {
            return PATH + id;
        }
    }

    private final Map<String, Image> images = new LinkedHashMap<>();
    private long nextId;

    synchronized void reset() {
        images.clear();
        nextId = 1;
    }

    public synchronized Image add(long userId, byte[] bytes) {
        Image image = new Image(String.valueOf(nextId++), userId, bytes);
        images.put(image.id, image);
        return image;
    }

    /** The image of an id, or null. */
    public synchronized Image byId(String id) {
        return images.get(id);
    }

    /** An answer that serves the bytes of an image, with the type that the bytes show. */
    static MockResponse response(byte[] bytes) throws IOException {
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
        return new MockResponse().setHeader("Content-Type", type == null ? "application/octet-stream" : type)
                .setBody(new Buffer().write(bytes));
    }

    /** The image a url names, or null when it names none. */
    public synchronized Image byUrl(String url) {
        return url != null && url.startsWith(URL_PREFIX) ? images.get(url.substring(URL_PREFIX.length())) : null;
    }
}
