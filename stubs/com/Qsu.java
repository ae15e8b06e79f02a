// Stand-in for network shield A's SDK (not served by any registry): initialising succeeds, and each
// protected address is a loopback port forwarding to the origin ip:port.
package com;

import shield.LoopbackForwarder;

public class Qsu {
    private static boolean initialised = false;

    public static void SyncInitialize(String appKey) {
        initialised = true;
    }

    /** The loopback port forwarding to ip:port, or -1 before init or when none can be opened. */
    public static int CreateSisle(String ip, int port) {
        if (!initialised) {
            return -1;
        }
        try {
            return LoopbackForwarder.open(ip, port);
        } catch (Exception e) {
            return -2;
        }
    }
}
