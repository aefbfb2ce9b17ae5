/*
 * Plain holder for a dynamic item: two Strings and an int status flag, set and read through
 * getters and setters.
 */
package com.elvafen.rh.bridge;

public class MainCardDynamicBean {

    private String dynamic_no;

    private String dynamic_name;

    // 0表示未领取，1表示已领取
    private int is_receive;


    public String getDynamic_no() {
        return dynamic_no;
    }

    public void setDynamic_no(String dynamic_no) {
        this.dynamic_no = dynamic_no;
    }

    public String getDynamic_name() {
        return dynamic_name;
    }

    public void setDynamic_name(String dynamic_name) {
        this.dynamic_name = dynamic_name;
    }

    /**
     * Returns 0 for a bean whose setter was never called, and values other than 0 and 1 are stored
     * unchecked.
     */
    public int getIs_receive() {
        return is_receive;
    }

    public void setIs_receive(int is_receive) {
        this.is_receive = is_receive;
    }
}
