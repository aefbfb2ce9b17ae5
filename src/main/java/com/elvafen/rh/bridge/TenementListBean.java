/*
 * Wraps a list of property staff entries. TenementBean is Serializable while the wrapper is not,
 * so single entries can be passed through Serializable extras but the whole page cannot.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;
import java.util.List;

/**
 * A page of property staff.
 */
public class TenementListBean {
    private List<TenementBean> list;

    public List<TenementBean> getList() {
        return list;
    }

    /**
     * user_id, truename, user_photo, role_name and flower_rate have setters and can change after
     * loading. company_name, dept_name and description are read-only. flower_rate is a double and
     * reads 0.0 when unset.
     */
    public static class TenementBean implements Serializable {
        private String user_id;
        private String truename;
        private String user_photo;
        private String role_name;
        private String company_name;
        private String dept_name;
        private String description;
        private double flower_rate;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getTruename() {
            return truename;
        }

        public void setTruename(String truename) {
            this.truename = truename;
        }

        public String getUser_photo() {
            return user_photo;
        }

        public void setUser_photo(String user_photo) {
            this.user_photo = user_photo;
        }

        public String getRole_name() {
            return role_name;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getDept_name() {
            return dept_name;
        }

        public String getDescription() {
            return description;
        }

        public double getFlower_rate() {
            return flower_rate;
        }

        public void setFlower_rate(double flower_rate) {
            this.flower_rate = flower_rate;
        }
    }
}
