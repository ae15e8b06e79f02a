/*
 * Wraps the GuanduJNI native library for script callers: init stores the library's status code,
 * and updateServerIp later checks that code before asking the library for a server address,
 * answering every outcome through JavaToJs.TaiJiDun_updateServerIp.
 */
package bridge.taijidun;

import bridge.Bridge;
import bridge.JavaToJs;

import com.cloudaemon.libguandujni.GuanduJNI;

import org.json.JSONException;
import org.json.JSONObject;

public class TaiJiDun {

	/**
	 * Stays -1 until init returns; only 1 counts as ready, and an init that throws leaves it at
	 * -1.
	 */
	private static int initCode = -1;
	public static void init() {
		try {
			initCode = GuanduJNI.init();
		} catch (Exception e) {
			Bridge.LogD(e.toString());
		}
	}

	/**
	 * 地址获取
	 */
	public static void updateServerIp(final String ip, final int port) {
		// The native lookup runs on a new thread so it does not block the caller, and the result
		// goes back only through the callback.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (initCode != 1) {
					JavaToJs.TaiJiDun_updateServerIp(Bridge.errorJson("initCode:" + initCode));
				} else {
					try {
						// A return of 1 is success; any other code is sent back as the error text.
						int getCode = GuanduJNI.getSecurityServerIPAndPort(ip, port, 6);
						if (getCode == 1) {
							// A resolved ServerIP equal to the requested ip is reported as the
							// error ServerIP instead of as a result.
							if(ip.equals(GuanduJNI.ServerIP)){
								JavaToJs.TaiJiDun_updateServerIp(Bridge.errorJson("ServerIP"));
							}else{
								JSONObject obj = new JSONObject();
								try {
									obj.put("userverIp",ip);
									// Ports are sent as strings, e.g. 8080 becomes "8080".
									obj.put("userverPort",  port+"");
									obj.put("serverIp", GuanduJNI.ServerIP);
									obj.put("serverPort", GuanduJNI.ServerPort+"");
									JavaToJs.TaiJiDun_updateServerIp(obj.toString());
								} catch (JSONException e) {
									e.printStackTrace();
									JavaToJs.TaiJiDun_updateServerIp(Bridge.errorJson("error"));
								}
							}

						} else {
							JavaToJs.TaiJiDun_updateServerIp(Bridge.errorJson( getCode+""));
						}
					}catch (Exception e ){
						JavaToJs.TaiJiDun_updateServerIp(Bridge.errorJson(e.toString()));
					}
				}
			}
		}).start();
	}

}
