/*
 * Groups the machines of one position under that position string, each machine with a string id, a
 * display name and an int chatId.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * The intercom machines of a place (position).
 */
public class LianDongTalkingListBean {
    private String position;
    private List<MachineListBean> machine_list;

    public String getPosition() {
        return position;
    }

    public List<MachineListBean> getMachine_list() {
        return machine_list;
    }

    public static class MachineListBean {
        private String machine_id;
        private String machine_name;
        /**
         * chatId is an int while machine_id is a string, so the two ids are not interchangeable;
         * chatId reads 0 when unset.
         */
        private int chatId;

        public String getMachine_id() {
            return machine_id;
        }

        public String getMachine_name() {
            return machine_name;
        }

        public int getChatId() {
            return chatId;
        }
    }
}
