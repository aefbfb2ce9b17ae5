/*
 * Groups one user's door permissions and houses as two lists. Both stay null until set, so callers
 * must check before iterating, and the lists are held as given rather than copied.
 */
package com.torsano.core.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户的门禁权限及房屋
 */
public class UserCard implements Serializable {
    private List<Permission> permissions;
    private List<House> houses;

    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }

    public List<House> getHouses() {
        return houses;
    }

    public void setHouses(List<House> houses) {
        this.houses = houses;
    }

}
