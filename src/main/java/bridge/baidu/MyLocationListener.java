/*
 * Location callback that passes every Baidu fix unchanged to BGLocation.onReceiveLocation, where
 * it is stored.
 */
package bridge.baidu;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

/**
 * 定位回调实现类
 */
public class MyLocationListener extends BDAbstractLocationListener {
    /**
     * 定位请求的回调函数
     */
    @Override
    public void onReceiveLocation(final BDLocation location) {
        BGLocation.onReceiveLocation(location);
    }
}
