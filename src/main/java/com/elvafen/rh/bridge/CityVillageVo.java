/*
 * Pairs a city id and name with a lower-level area id and name, on top of Entity. The ids are
 * boxed Long, so an unset id is null rather than 0.
 */
package com.elvafen.rh.bridge;

//县一级(市一级）
public class CityVillageVo extends Entity{
	/**
	 * Fixes the stream version used if this type goes through Java serialization.
	 */
	private static final long serialVersionUID = 1L;
	private String CityName;//市级
	private Long cityID;//市级
	private Long villageID;//县一级
	private String villageName;//县一级


	public Long getVillageID() {
		return villageID;
	}

	public void setVillageID(Long villageID) {
		this.villageID = villageID;
	}


	public Long getCityID() {
		return cityID;
	}

	public void setCityID(Long cityID) {
		this.cityID = cityID;
	}

	public String getVillageName() {
		return villageName;
	}

	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		// The parameter differs from the field only in case, so the plain assignment still reaches
		// the field.
		CityName = cityName;
	}
}
