/*
 * Wraps one Baidu location client kept in static state and records its latest fix as JSON.
 * initActivity must run first, since init() builds the client from that activity's application
 * context. init() must run next, because init(JSONObject), the start/stop/request calls and
 * isStarted all dereference the client. The client reports each fix asynchronously through
 * MyLocationListener, which calls onReceiveLocation. That method writes the fix into one shared
 * JSONObject, and getLocation returns it as a string.
 */
package bridge.baidu;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

import org.json.JSONException;
import org.json.JSONObject;

public class BGLocation {
  /**
   * Created once by init(); every later method uses it directly.
   */
  private static LocationClient mLocationClient = null;
  private static Activity m_activity;
  /**
   * One object reused for every fix, so each accepted fix overwrites the previous values in place.
   */
  private static JSONObject locationJson = new JSONObject();
  public static void initActivity(Activity activity)
  {
    m_activity=activity;
  }
  public static void init()
  {
      // 应用程序上下文
      if (mLocationClient == null) {
          // The null check means repeated init() calls keep the same client and do not register a
          // second listener.
          mLocationClient = new LocationClient(m_activity.getApplicationContext());
          // 注册回调
          mLocationClient.registerLocationListener(new MyLocationListener());
      }
  }

  public static void init(JSONObject param)
  {
    LocationClientOption option = new LocationClientOption();
    // A missing or non-boolean key throws JSONException, which is printed and leaves this default;
    // each setting below follows the same pattern with its own default.
    boolean isIndoorMode=true;
      // 是否使用室内定位模式，默认true;
      try {
          isIndoorMode = param.getBoolean("isIndoorMode");
      } catch (JSONException e) {
          e.printStackTrace();
      }
      // Indoor mode is switched on the client itself, not stored in the option applied at the end.
      if (isIndoorMode)
          mLocationClient.startIndoorMode();
      else
          mLocationClient.stopIndoorMode();

      // 定位类型设置 [GPS,WIFI,低功耗]
      try {
          // For example, 2 selects Battery_Saving, while 0, 4 or a missing key all fall back to
          // Hight_Accuracy.
          switch (param.getInt("LocationModeType"))
          {
          case 1:
              option.setLocationMode(LocationMode.Hight_Accuracy);
              break;
          case 2:
              option.setLocationMode(LocationMode.Battery_Saving);
              break;
          case 3:
              option.setLocationMode(LocationMode.Device_Sensors);
              break;
          default:
              option.setLocationMode(LocationMode.Hight_Accuracy);
              break;
          }
      } catch (JSONException e) {
          e.printStackTrace();
          option.setLocationMode(LocationMode.Hight_Accuracy);
      }

      // 坐标系类型，默认 "bd09ll"
      String coorType = "bd09ll";
      try {
          coorType = param.getString("CoorType");
      } catch (JSONException e) {
          e.printStackTrace();
      }
      option.setCoorType(coorType);
  
      // 定位间隔，单位ms，默认1000
      int interval = 1000;
      try {
          interval = param.getInt("ScanSpan");
      } catch (JSONException e) {
          e.printStackTrace();
      }
      option.setScanSpan(interval);

      // 是否打开GPS，默认true
      boolean openGps = true;
      try {
          openGps = param.getBoolean("OpenGps");
      } catch (JSONException e) {
          e.printStackTrace();
      }
      option.setOpenGps(openGps);// 使用gps

      // 实时通知模式，默认为true
      boolean notify = true;
      try {
          notify = param.getBoolean("LocationNotify");
      } catch (JSONException e) {
          e.printStackTrace();
      }
      option.setLocationNotify(notify);
      
      // 进程退出时结束定位服务
      option.setIgnoreKillProcess(false);
      // 设置是否需要地址描述
      option.setIsNeedAddress(true);
      // 不忽略缓存异常
      option.SetIgnoreCacheException(false);
      // 5 * 60 * 1000 = 300000 ms, or five minutes.
      option.setWifiCacheTimeOut(5 * 60 * 1000);
      option.setEnableSimulateGps(false);// 设置是否需要过滤gps仿真结果，默认需要
      // 定位参数设置
      mLocationClient.setLocOption(option);
  }
  
  public static void startLocation()
  {
      // Starts only when not yet running, so a second call does not restart the client; a request
      // follows in both cases.
      if (!mLocationClient.isStarted()) {
          mLocationClient.start();
      }
      // The fix is not returned here; it arrives later through the listener into
      // onReceiveLocation.
      requestLocation();
  }
  
  public static void stopLocation()
  {
      mLocationClient.stop();
  }
  
  public static void requestLocation()
  {
      mLocationClient.requestLocation();
  }
  
  public static void reStartLocation()
  {
      // Restarts a running client and starts a stopped one, so this works in either state.
      if (mLocationClient.isStarted()) {
          mLocationClient.restart();
      } else {
          mLocationClient.start();
      }
  }
  
  public static boolean isStarted()
  {
      return mLocationClient.isStarted();
  }
  
  public static String getLocation()
  {
    // Returns "{}" until the first accepted fix arrives, and after that the most recent one.
    return locationJson.toString();
  }
  
  public static void onReceiveLocation(BDLocation location)
  {
    // Null fixes and server-error fixes are dropped, so the previous stored result stays
    // unchanged.
    if (location == null)
            return;

      if (location.getLocType() == BDLocation.TypeServerError){
        return;
  }

//获取经纬度、半径和坐标系
    double latitude =location.getLatitude();
    double longitude=location.getLongitude();
    float radius=location.getRadius();
    String coorType = location.getCoorType();
//获取地址信息
    String addr=location.getAddrStr();
    String country = location.getCountry();
    String province = location.getProvince();
    String city = location.getCity();
    String district = location.getDistrict();
    String street = location.getStreet();
//获取定位结果类型
    int locType=location.getLocType();
      try {
          // errorCode carries the location type, so callers can tell what kind of fix this is.
          // Under Android's org.json, putting a null string removes that key, so a fix without an
          // address drops "addr" rather than keeping the old value.
          locationJson.put("errorCode", locType);
          locationJson.put("latitude", latitude);
          locationJson.put("longitude", longitude);
          locationJson.put("radius", radius);
          locationJson.put("addr", addr);
          locationJson.put("country", country);
          locationJson.put("province", province);
          locationJson.put("city", city);
          locationJson.put("district", district);
          locationJson.put("street", street);
          locationJson.put("coorType", coorType);
      } catch (JSONException e) {
          e.printStackTrace();
      }
  }
}
