/*
 * A staff team's int id and name, Serializable so it can travel in a Bundle or Intent extra.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;

/**
 * A team of the property staff.
 */
public class TenementTab implements Serializable {
    private int team_id;
    private String team_name;

    public int getTeam_id() {
        return team_id;
    }

    public String getTeam_name() {
        return team_name;
    }
}
