/*
 * Describes the room behind a scanned authorisation code: the city, village and room ids with
 * their names, the room address, a room type and the code's string. The ids and room_type are
 * boxed, so a value missing from the data reads null rather than 0, and unboxing without a check
 * throws.
 */
package com.elvafen.rh.bridge;

/**
 * The room a scanned authorisation code stands for.
 */
public class UrlAuthorize {
    private Long city_id;
    private String city_name;
    private Long village_id;
    private String village_name;
    private Long room_id;
    private String room_address;
    private Integer room_type;
    private String qrcode_string;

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

    public String getRoom_address() {
        return room_address;
    }

    public Integer getRoom_type() {
        return room_type;
    }

    public String getQrcode_string() {
        return qrcode_string;
    }
}
