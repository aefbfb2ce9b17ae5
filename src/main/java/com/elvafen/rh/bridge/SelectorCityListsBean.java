/*
 * Holds a city with its villages; only hasChoosed can change after reading, so a picker can mark a
 * city chosen in place. Nothing here clears the flag on other cities, so keeping a single chosen
 * city is left to the caller.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;
import java.util.List;

/**
 * A city to choose (hasChoosed marks the chosen one) with its villages.
 */
public class SelectorCityListsBean implements Serializable {
    private Long city_id;
    private String city_name;
    /**
     * A primitive boolean, so a city starts unchosen.
     */
    private boolean hasChoosed;
    private List<VillageEntity> villages;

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

    public List<VillageEntity> getVillages() {
        return villages;
    }

    /**
     * One village of the city, as SelectVillageActivity lists it.
     */
    public static class VillageEntity implements Serializable {
        /**
         * village_id is boxed and may be null.
         */
        private Long village_id;
        private String village_name;

        public Long getVillage_id() {
            return village_id;
        }

        public String getVillage_name() {
            return village_name;
        }
    }
}
