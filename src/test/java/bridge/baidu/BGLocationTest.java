/*
 * Drives the location module through a whole cycle under Robolectric. Options go in as JSON
 * through Bridge.locationInit, then the client starts. A simulated GPS fix is read back through
 * getLocation. A server-error fix must leave that stored fix unchanged. New options applied by a
 * restart let a network fix replace it, and the client then stops.
 */
package bridge.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import bridge.Bridge;
import bridge.Game;

import co.lanritec.platform.AppActivity;

import com.baidu.location.BDLocation;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class BGLocationTest {

    @Test
    public void optionsStartAndFixesShowInGetLocation() throws Exception {
        // The client lives as long as the app; here each test has an app of its own.
        Field client = BGLocation.class.getDeclaredField("mLocationClient");
        client.setAccessible(true);
        client.set(null, null);
        AppActivity game = Game.start();
        // Granted on the shadow application, so this app's checks for fine location pass.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // Setting options alone does not start the client, as the next assertion shows.
        Bridge.locationInit("{\"LocationModeType\":3,\"ScanSpan\":2000,\"isIndoorMode\":false}");
        assertFalse(BGLocation.isStarted());
        BGLocation.startLocation();
        assertTrue(BGLocation.isStarted());
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(31.23);
        gps.setLongitude(121.47);
        gps.setAccuracy(8f);
        ShadowLocationManager location = shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE));
        location.simulateLocation(gps);
        // The simulated fix arrives through the main looper, so the looper is idled before reading
        // the result.
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject fix = new JSONObject(BGLocation.getLocation());
        // The GPS fix comes back with errorCode TypeGpsLocation, coordinates in bd09ll and
        // latitude 31.23 within 1e-9.
        assertEquals(BDLocation.TypeGpsLocation, fix.getInt("errorCode"));
        assertEquals(31.23, fix.getDouble("latitude"), 1e-9);
        assertEquals("bd09ll", fix.getString("coorType"));

        BDLocation serverError = new BDLocation();
        serverError.setLocType(BDLocation.TypeServerError);
        // A TypeServerError fix given straight to the listener must not replace the stored fix, so
        // getLocation still returns the same text.
        new MyLocationListener().onReceiveLocation(serverError);
        assertEquals(fix.toString(), BGLocation.getLocation());

        // New options reach a running client through a restart: network fixes only from now on.
        Bridge.locationInit("{\"LocationModeType\":2,\"ScanSpan\":2000}");
        BGLocation.reStartLocation();
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(30.5);
        // Only the latitude is set; after the restart the fix must carry TypeNetWorkLocation and
        // latitude 30.5.
        location.simulateLocation(network);
        shadowOf(Looper.getMainLooper()).idle();
        fix = new JSONObject(BGLocation.getLocation());
        assertEquals(BDLocation.TypeNetWorkLocation, fix.getInt("errorCode"));
        assertEquals(30.5, fix.getDouble("latitude"), 1e-9);

        BGLocation.stopLocation();
        assertFalse(BGLocation.isStarted());
    }
}
