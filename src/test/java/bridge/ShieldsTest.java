/*
 * Checks that both shield modules answer the game through JavaToJs. ChaoJiDun reports an error
 * while its init code is -1; once initialised, it hands back an address that forwards to a local
 * echo server. TaiJiDun is checked the same way. A reply counts as working only if a ping sent
 * through the returned host and port comes back unchanged.
 */
package bridge;

import static org.junit.Assert.assertEquals;

import bridge.chaojidun.ChaoJiDun;
import bridge.taijidun.TaiJiDun;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShieldsTest {

    /**
     * Sends four bytes and reads until four have come back, since one read may return fewer; the 5
     * s timeout stops the read blocking forever.
     */
    private static String echoThrough(String host, int port) throws Exception {
        try (Socket socket = new Socket(host, port)) {
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();
            out.write("ping".getBytes("UTF-8"));
            out.flush();
            byte[] back = new byte[4];
            InputStream in = socket.getInputStream();
            for (int n = 0; n < 4; ) {
                n += in.read(back, n, 4 - n);
            }
            return new String(back, "UTF-8");
        }
    }

    @Test
    public void bothShieldsForwardToTheOriginOrReportNotInitialised() throws Exception {
        // Port 0 picks a free port, and the loopback address keeps the echo server local.
        ServerSocket echo = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Answers each connection once with the bytes of a single read; closing the server makes
        // accept throw and ends the thread.
        Thread echoer = new Thread(() -> {
            while (true) {
                try (Socket s = echo.accept()) {
                    byte[] b = new byte[4];
                    int n = s.getInputStream().read(b);
                    s.getOutputStream().write(b, 0, n);
                } catch (Exception e) {
                    return;
                }
            }
        });
        echoer.setDaemon(true);
        echoer.start();
        // initCode is set to -1 both before and after Game.start, since starting the game runs
        // ChaoJiDun.init through Bridge.init, which can change it.
        Field code = ChaoJiDun.class.getDeclaredField("initCode");
        code.setAccessible(true);
        code.set(null, -1);
        Game.start();
        code.set(null, -1);
        ChaoJiDun.updateServerPort("127.0.0.1", echo.getLocalPort());
        assertEquals(Bridge.errorJson("initCode:-1"), Game.told("ChaoJiDun_updateServerPort"));

        // Cleared so Game.told finds this call's reply rather than the error reported above.
        ShadowLog.clear();
        ChaoJiDun.init();
        ChaoJiDun.updateServerPort("127.0.0.1", echo.getLocalPort());
        JSONObject a = new JSONObject(Game.told("ChaoJiDun_updateServerPort"));
        assertEquals("ping", echoThrough(a.getString("firm_ip"), a.getInt("firm_port")));

        // Shield B reports an error when it hands back the address it was given, so the origin goes by name.
        TaiJiDun.updateServerIp("localhost", echo.getLocalPort());
        JSONObject b = new JSONObject(Game.told("TaiJiDun_updateServerIp"));
        assertEquals("ping", echoThrough(b.getString("serverIp"), b.getInt("serverPort")));
        echo.close();
    }
}
