/*
 * Parsed record of one bound member, read through getters; status is the only field the app can
 * change afterwards.
 */
package com.elvafen.rh.bridge;

/**
 * A member bound to a room (family, tenant or staff) as the owner sees it; status 1 waiting for
 * review, 2 passed, 3 rejected.
 */
public class AssociatedPersonBean {
    /**
     * All fields are boxed, so a value absent from the answer stays null. Unboxing getStatus or
     * getUser_identity into an int then throws NullPointerException.
     */
    private Long id;
    private Long room_id;
    private String user_truename;
    private String user_mobile;
    private String user_sex;
    private Integer user_identity;
    private Integer status;
    private String department;
    private String jobtitle;
    private String address;

    public Long getId() {
        return id;
    }

    public Long getRoom_id() {
        return room_id;
    }

    public String getUser_truename() {
        return user_truename;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public Integer getUser_identity() {
        return user_identity;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * The only setter, so status is the one value that can change after parsing, for example to 2
     * or 3.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDepartment() {
        return department;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public String getAddress() {
        return address;
    }
}
