/*
 * Initializes the Qsu library once and then, on request, asks it for a port for a given server
 * address, reporting the result to the JS side. init() sets initCode, and updateServerPort refuses
 * to work and reports an error unless it equals 1. Every request runs on its own new thread and
 * answers only through JavaToJs.ChaoJiDun_updateServerPort.
 */
package bridge.chaojidun;

import bridge.Bridge;
import bridge.JavaToJs;

import com.Qsu;

import org.json.JSONException;
import org.json.JSONObject;

public class ChaoJiDun {

    /**
     * Stays -1 if SyncInitialize throws; that failure is only logged.
     */
    private static int initCode=-1;
    public static void init()
    {
        try {
            Qsu.SyncInitialize("YOUR_APP_KEY");
            initCode=1;
        } catch (Exception e) {
            Bridge.LogD(e.toString());
        }

    }

    public static void updateServerPort(String ip, int port) {

        // Because the work runs off the calling thread, success and failure both reach JS only
        // through the callback.
        new Thread(new Runnable() {
            public void run() {
                if (initCode != 1)
                {
                    JavaToJs.ChaoJiDun_updateServerPort(Bridge.errorJson("initCode:"+ initCode));
                    return;

                }
                try {
                    int firm_port = Qsu.CreateSisle(ip, port);
                    // A non-positive result counts as failure, and its number is sent as the error
                    // text; for example, -3 becomes errorJson("-3").
                    if (firm_port > 0) {
                        JSONObject jsonpackage = new JSONObject();
                        try {
                            jsonpackage.put("origin_ip", ip);
                            jsonpackage.put("origin_port", port);
                            // The original address is paired with loopback and the port
                            // Qsu.CreateSisle returned.
                            jsonpackage.put("firm_ip", "127.0.0.1");
                            jsonpackage.put("firm_port", firm_port);
                            JavaToJs.ChaoJiDun_updateServerPort(jsonpackage.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            JavaToJs.ChaoJiDun_updateServerPort(Bridge.errorJson("error"));
                        }
                    } else {
                        JavaToJs.ChaoJiDun_updateServerPort(Bridge.errorJson(firm_port + ""));
                    }
                } catch (Exception e) {
                    JavaToJs.ChaoJiDun_updateServerPort(Bridge.errorJson(e.toString()));
                }
            }
        }).start();

    }
}
