// Stand-in for the customer-service SDK (not served by any registry): a result callback.
package com.moor.imkf;

import com.moor.imkf.model.entity.ScheduleConfig;

public interface GetGlobleConfigListen {
    void getSchedule(ScheduleConfig config);
    void getPeers();
}
