/*
 * Holds a village name, id and phone, set at construction, with setters for later changes.
 */
package com.elvafen.rh.bridge;

public class DefaultVillage {
    private String villageName;
    private Long villageID;
    private String villagePhone;


    /**
     * The parameter order is name, phone, id, which differs from the field order. Passing the id
     * and phone in field order will not compile, because a Long and a String cannot trade places.
     */
    public DefaultVillage(String villageName, String villagePhone,Long villageID) {
        this.villageName = villageName;
        this.villageID = villageID;
        this.villagePhone = villagePhone;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    public Long getVillageID() {
        return villageID;
    }

    public void setVillageID(Long villageID) {
        this.villageID = villageID;
    }

    public String getVillagePhone() {
        return villagePhone;
    }

    public void setVillagePhone(String villagePhone) {
        this.villagePhone = villagePhone;
    }

    @Override
    public String toString() {
        return "DefaultVillage{" +
                "villageName='" + villageName + '\'' +
                ", villageID=" + villageID +
                '}';
    }
}
