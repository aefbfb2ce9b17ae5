/*
 * Serializable value holding a company id, a full name and a selection flag, extending Entity. The
 * flag is not transient, so it is serialized with the data. The boxed company_id may be null.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;

public class CompanyVo extends Entity implements Serializable{
    private Long company_id;
    private String company_fullname;
    private boolean hasChoosed;
    public boolean isHasChoosed() {
        return hasChoosed;
    }

    public void setHasChoosed(boolean hasChoosed) {
        this.hasChoosed = hasChoosed;
    }
    public Long getCompany_id() {
        return company_id;
    }

    public void setCompany_id(Long company_id) {
        this.company_id = company_id;
    }

    public String getCompany_fullname() {
        return company_fullname;
    }
    public void setCompany_fullname(String company_fullname) {
        this.company_fullname = company_fullname;
    }
}
