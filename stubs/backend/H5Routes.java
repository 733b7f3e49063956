// Stands in for the app's backend server (not rebuilt here): the web pages the app opens in its web
// views (h5/..., the shared-link page, the games' pages), as plain minimal pages, and the pictures
// the server hands out (h5/img/..., uploaded files under upload/...).
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import okio.Buffer;

import okhttp3.mockwebserver.MockResponse;

/**
 * Pictures are placeholders: one solid colour each, taken from the file name, so different
 * pictures look different.
 */
final class H5Routes {

    private final Store store;

    H5Routes(Store store) {
        this.store = store;
    }

    void register(Routes routes) {
        page(routes, "h5/lottery/index.html", "Happy draw");
        page(routes, "h5/invite/index.html", "Invite friends");
        page(routes, "h5/invite/landing.html", "Join me on HiFun");
        page(routes, "h5/realname/index.html", "Real-name check");
        page(routes, "h5/withdraw/password.html", "Withdrawal password");
        page(routes, "h5/protocol/withdraw.html", "Cash withdrawal agreement");
        page(routes, "h5/protocol/privacy.html", "User agreement and privacy policy");
        page(routes, "h5/index.html", "Event");
        page(routes, "frontend/share_link/index.html", "Play with me on HiFun");
        routes.on("h5/games/*", call -> {
            String[] segments = call.request.getRequestUrl().encodedPath().split("/");
            Store.Game game = null;
            for (int i = 0; i + 1 < segments.length; i++) {
                if ("games".equals(segments[i])) game = store.games.get(parseInt(segments[i + 1]));
            }
            return game == null ? call.fail(Codes.NOT_FOUND).setResponseCode(404)
                    : call.html(html(game.name, game.summary));
        });
        routes.on("h5/img/*", call -> png(call.request.getRequestUrl().encodedPath()));
        routes.on("upload/*", call -> {
            String path = call.request.getRequestUrl().encodedPath();
            byte[] file = store.uploads.get(path.substring(path.indexOf("upload/")));
            return file == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(file));
        });
    }

    private static void page(Routes routes, String path, final String title) {
        routes.on(path, call -> call.html(html(title, "")));
    }

    static String html(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    /** A 64 x 64 PNG of one colour. */
    static MockResponse png(String name) {
        int hash = name.hashCode();
        byte[] rgb = {(byte) (64 + (hash & 0x7F)), (byte) (64 + ((hash >> 8) & 0x7F)), (byte) (64 + ((hash >> 16) & 0x7F))};
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            int row = y * (1 + size * 3);
            for (int x = 0; x < size; x++) {
                System.arraycopy(rgb, 0, raw, row + 1 + x * 3, 3);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (!deflater.finished()) {
            idat.write(chunk, 0, deflater.deflate(chunk));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        ByteBuffer header = ByteBuffer.allocate(13).putInt(size).putInt(size);
        header.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", header.array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
