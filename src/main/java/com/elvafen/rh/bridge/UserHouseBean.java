/*
 * Describes a room the user asked to be bound to: the city, village and room ids with their names,
 * a position, user_identity and user_truename. The ids and user_identity are boxed, so missing
 * values read null, and unboxing them unchecked throws NullPointerException.
 */
package com.elvafen.rh.bridge;

/**
 * A room the user asked to be bound to.
 */
public class UserHouseBean {
    private Long city_id;
    private String city_name;
    private Long village_id;
    private String village_name;
    private Long room_id;
    private String position;
    private Integer user_identity;
    private String user_truename;

    public Long getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public Long getVillage_id() {
        return village_id;
    }

    public String getVillage_name() {
        return village_name;
    }

    public Long getRoom_id() {
        return room_id;
    }

    public String getPosition() {
        return position;
    }

    public Integer getUser_identity() {
        return user_identity;
    }

    public String getUser_truename() {
        return user_truename;
    }
}
