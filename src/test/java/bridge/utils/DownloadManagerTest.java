/*
 * Runs Bridge.download against a loopback HTTP server inside Robolectric and checks both outcomes.
 * The /game.apk handler sends a full 10000-byte body with its length declared. For that file the
 * test expects the target path to be reported under download_finished, the bytes on disk to equal
 * the served ones, and exactly one 100.0 progress line in the JavaToJs log. The /dropped.apk
 * handler sends half a body and then fails, and the same call is expected to report an empty
 * string instead.
 */
package bridge.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import bridge.Bridge;
import bridge.Game;

import co.lanritec.platform.AppActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void downloadWritesTheFileAndReportsProgress() throws Exception {
        // Byte i holds i cast to byte, so the content cycles through all 256 values and a shifted
        // or truncated copy fails assertArrayEquals.
        byte[] apk = new byte[10000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, which getAddress() reads back when the URLs are
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.createContext("/dropped.apk", exchange -> {
            // A length of 0 makes the response chunked with no declared size, so the client only
            // learns the body is cut short when the chunk stream breaks after 5000 bytes.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(apk, 0, 5000);
            exchange.getResponseBody().flush();
            // Throwing instead of closing the exchange makes the server drop the connection
            // mid-body.
            throw new IOException("connection dropped");
        });
        server.start();
        AppActivity game = Game.start();
        File target = new File(game.getCacheDir(), "update/game.apk");
        Bridge.download("http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk", target.getPath());
        assertEquals(target.getPath(), Game.told("download_finished"));
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        // Any number of earlier progress lines is allowed, but 100.0 must appear exactly once.
        assertEquals(1, ShadowLog.getLogsForTag("JavaToJs").stream()
                .filter(l -> l.msg.equals("JavaToJs.download_progress(\"100.0\")")).count());

        // The log is cleared between runs so that checks after this point see only the second
        // download.
        ShadowLog.clear();
        Bridge.download("http://127.0.0.1:" + server.getAddress().getPort() + "/dropped.apk", target.getPath());
        // The interrupted transfer must report an empty string instead of the target path.
        assertEquals("", Game.told("download_finished"));
        server.stop(0);
    }
}
