// Shared by the two network-shield stand-ins (com.Qsu, GuanduJNI; neither is served by any
// registry): the protected address they hand back is a loopback port forwarding to the origin.
package shield;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class LoopbackForwarder {

    /** Opens a loopback port whose connections are forwarded to host:port; returns the port. */
    public static int open(final String host, final int port) throws IOException {
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Socket client = server.accept();
                        Socket origin = new Socket();
                        try {
                            origin.connect(new InetSocketAddress(host, port), 6000);
                        } catch (IOException e) {
                            client.close();
                            continue;
                        }
                        pipe(client, origin);
                        pipe(origin, client);
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "shield-forwarder-" + server.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
        return server.getLocalPort();
    }

    private static void pipe(final Socket from, final Socket to) {
        Thread copier = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        out.flush();
                    }
                    to.shutdownOutput();
                } catch (IOException e) {
                    try {
                        from.close();
                        to.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
        copier.setDaemon(true);
        copier.start();
    }
}
