/*
 * Checks Bridge's two helpers. errorJson keeps quotes in the reason intact through a JSON round
 * trip. httpGet returns the body bytes as ISO-8859-1 text, or an empty string for an error status
 * or a refused connection.
 */
package bridge;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void errorJsonHoldsTheReason() throws Exception {
        assertEquals("defeated:\"x\"", new JSONObject(Bridge.errorJson("defeated:\"x\"")).getString("error"));
    }

    @Test
    public void httpGetGivesTheBodyAsIsoBytesAndEmptyOnFailure() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "用户".getBytes("UTF-8");
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // Encoding the result again as ISO-8859-1 recovers the raw UTF-8 bytes, the same step
            // XianLiao.getAccessToken takes.
            assertEquals("用户", new String(Bridge.httpGet(base + "/ok").getBytes("ISO-8859-1"), "UTF-8"));
            // A 404 makes getInputStream throw, so httpGet gives "" rather than the body.
            assertEquals("", Bridge.httpGet(base + "/missing"));
        } finally {
            server.stop(0);
        }
        int closed;
        // A port that was bound and then closed has nothing listening, so the connection below is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertEquals("", Bridge.httpGet("http://127.0.0.1:" + closed + "/"));
    }
}
