/*
 * Pairs a building's long id and its name with hasChoosed. hasChoosed is the only field with a
 * setter: it starts false and is set locally to mark a choice.
 */
package com.elvafen.rh.bridge;

/**
 * A building of a village to choose.
 */
public class UnitBean {
    private long building_id;
    private String building_name;
    private boolean hasChoosed;

    public long getBuilding_id() {
        return building_id;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public boolean isHasChoosed() {
        return hasChoosed;
    }

    public void setHasChoosed(boolean hasChoosed) {
        this.hasChoosed = hasChoosed;
    }
}
