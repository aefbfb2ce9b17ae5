/*
 * Models a village statistics answer as two independent sections, a team section and a project
 * section, each with its own update_time string. The team section nests managers and
 * per-department staff lists. A manager reuses the staff fields by subclassing EmployeeBean and
 * adds only a phone number, so any code that takes an EmployeeBean also accepts a manager. The
 * project section pairs a list of named counts with a list of names. Everything here is read-only,
 * and any section or list stays null when nothing filled it.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * Figures of a village: its team (managers, departments and their staff) and its projects.
 */
public class DataCommunityBean {
    private VillageTeamBean village_team;
    private ProjectBean project;

    public VillageTeamBean getVillage_team() {
        return village_team;
    }

    public ProjectBean getProject() {
        return project;
    }

    public static class VillageTeamBean {
        /**
         * evaluate_per is a double at team level but a String in each department row, so the two
         * cannot be compared or shown alike without converting one of them.
         */
        private double evaluate_per;
        private String update_time;
        private List<ManagerBean> manager;
        private List<DepartmentRowsBean> department_rows;

        public double getEvaluate_per() {
            return evaluate_per;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public List<ManagerBean> getManager() {
            return manager;
        }

        public List<DepartmentRowsBean> getDepartment_rows() {
            return department_rows;
        }

        /** A manager: a staff member with a phone number. */
        public static class ManagerBean extends DepartmentRowsBean.EmployeeBean {
            private String user_phone;

            public String getUser_phone() {
                return user_phone;
            }
        }

        public static class DepartmentRowsBean {
            private String department;
            private String evaluate_per;
            private List<EmployeeBean> employee;

            public String getDepartment() {
                return department;
            }

            public String getEvaluate_per() {
                return evaluate_per;
            }

            public List<EmployeeBean> getEmployee() {
                return employee;
            }

            public static class EmployeeBean {
                /**
                 * userID is boxed, so a staff member without an id gives null, not 0.
                 */
                private Long userID;
                private String truename;
                private String roleName;
                private String IDPhoto;

                public Long getUserID() {
                    return userID;
                }

                public String getTruename() {
                    return truename;
                }

                public String getRoleName() {
                    return roleName;
                }

                public String getIDPhoto() {
                    return IDPhoto;
                }
            }
        }
    }

    public static class ProjectBean {
        private String update_time;
        /** names of the devices out of use */
        private List<String> no_used;
        private List<RowBean> row;

        public String getUpdate_time() {
            return update_time;
        }

        public List<String> getNo_used() {
            return no_used;
        }

        public List<RowBean> getRow() {
            return row;
        }

        public static class RowBean {
            private String name;
            /**
             * num is a primitive int, so a row missing it counts as 0.
             */
            private int num;

            public String getName() {
                return name;
            }

            public int getNum() {
                return num;
            }
        }
    }
}
