// Stand-in for the customer-service SDK (not served by any registry): the schedule the server
// routes chats by, read from its JSON.
package com.moor.imkf.model.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleConfig {
    private final JSONObject json;

    public ScheduleConfig(JSONObject json) {
        this.json = json;
    }

    public String getScheduleId() {
        return json.optString("scheduleId");
    }

    public String getProcessId() {
        return json.optString("processId");
    }

    public EntranceNodeBean getEntranceNode() {
        JSONObject node = json.optJSONObject("entranceNode");
        return node == null ? null : new EntranceNodeBean(node);
    }

    public JSONObject getLeavemsgNodes() {
        return json.optJSONObject("leavemsgNodes");
    }

    public static class EntranceNodeBean {
        private final List<EntrancesBean> entrances = new ArrayList<>();

        EntranceNodeBean(JSONObject node) {
            JSONArray array = node.optJSONArray("entrances");
            for (int i = 0; array != null && i < array.length(); i++) {
                entrances.add(new EntrancesBean(array.optJSONObject(i)));
            }
        }

        public List<EntrancesBean> getEntrances() {
            return entrances;
        }

        public static class EntrancesBean {
            private final JSONObject json;

            EntrancesBean(JSONObject json) {
                this.json = json;
            }

            public String getProcessTo() {
                return json.optString("processTo");
            }

            public String getProcessType() {
                return json.optString("processType");
            }

            public String get_id() {
                return json.optString("_id");
            }
        }
    }
}
