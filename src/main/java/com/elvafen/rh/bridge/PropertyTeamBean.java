/*
 * Groups a property company's team by department: each PropertyTeamBean names one department and
 * lists its EmployeeEntity members, each with ids, name, serial number, photo and role as Strings.
 * Both classes are plain holders with no checks, and only EmployeeEntity defines toString.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * 物业公司下的团队成员
 */

public class PropertyTeamBean {
    private String department;
    /**
     * employee stays null until set, so iterating getEmployee without a null check throws
     * NullPointerException.
     */
    private List<EmployeeEntity> employee;

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setEmployee(List<EmployeeEntity> employee) {
        this.employee = employee;
    }

    public String getDepartment() {
        return department;
    }

    public List<EmployeeEntity> getEmployee() {
        return employee;
    }

    public static class EmployeeEntity {
        /**
         * Every id here is a String, so compare them with equals, not ==.
         */
        private String starID;
        private String userID;
        private String truename;
        private String serialNumber;
        private String IDPhoto;
        private String roleName;

        public void setStarID(String starID) {
            this.starID = starID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public void setTruename(String truename) {
            this.truename = truename;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public void setIDPhoto(String IDPhoto) {
            this.IDPhoto = IDPhoto;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getStarID() {
            return starID;
        }

        public String getUserID() {
            return userID;
        }

        public String getTruename() {
            return truename;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getIDPhoto() {
            return IDPhoto;
        }

        public String getRoleName() {
            return roleName;
        }

        /**
         * Wraps each value in single quotes, so a null field prints as 'null' and an empty one as
         * ''; for example starID null gives starID='null'.
         */
        @Override
        public String toString() {
            return "EmployeeEntity{" +
                    "starID='" + starID + '\'' +
                    ", userID='" + userID + '\'' +
                    ", truename='" + truename + '\'' +
                    ", serialNumber='" + serialNumber + '\'' +
                    ", IDPhoto='" + IDPhoto + '\'' +
                    ", roleName='" + roleName + '\'' +
                    '}';
        }
    }
}
