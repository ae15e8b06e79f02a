// Stand-in for network shield B's SDK (not served by any registry): init succeeds, and the
// protected address it hands back is a loopback port forwarding to the origin ip:port.
package com.cloudaemon.libguandujni;

import java.net.InetAddress;

import shield.LoopbackForwarder;

public class GuanduJNI {
    public static String ServerIP = null;
    public static int ServerPort = 0;
    private static boolean initialised = false;

    /** 1 on success. */
    public static int init() {
        initialised = true;
        return 1;
    }

    /** 1 with ServerIP/ServerPort set; 0 before init, -1 when no forwarding can be opened. */
    public static int getSecurityServerIPAndPort(String ip, int port, int timeoutSeconds) {
        if (!initialised) {
            return 0;
        }
        try {
            ServerPort = LoopbackForwarder.open(ip, port);
            ServerIP = InetAddress.getLoopbackAddress().getHostAddress();
            return 1;
        } catch (Exception e) {
            return -1;
        }
    }
}
