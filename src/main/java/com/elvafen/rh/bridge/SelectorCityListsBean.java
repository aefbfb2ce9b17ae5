package com.elvafen.rh.bridge;

/**
 * A city to choose (hasChoosed marks the chosen one) with its villages.
 */
public class SelectorCityListsBean {
    private Long city_id;
    private String city_name;
    private boolean hasChoosed;

    public Long getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public boolean isHasChoosed() {
        return hasChoosed;
    }

    public void setHasChoosed(boolean hasChoosed) {
        this.hasChoosed = hasChoosed;
    }

    public static class VillageEntity {
    }
}
