/*
 * Holds one village record (two int ids, a name and a position string) and lets Android move it
 * through a Parcel as a Parcelable. writeToParcel and the Parcel constructor handle the four
 * fields in the same fixed order. CREATOR is what the framework calls to rebuild an instance from
 * a Parcel or to allocate an array of them.
 */
package com.elvafen.rh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

//车管家的小区
public class CarKeeperVillageBean implements Parcelable {
	private int village_id;
	private int cottage_id;
	private String name;
	private String position;

	public int getVillage_id() {
		return village_id;
	}

	public void setVillage_id(int village_id) {
		this.village_id = village_id;
	}

	public int getCottage_id() {
		return cottage_id;
	}

	public void setCottage_id(int cottage_id) {
		this.cottage_id = cottage_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	@Override
	public String toString() {
		return "CarKeeperVillageBean{" +
				"village_id=" + village_id +
				", cottage_id=" + cottage_id +
				", name='" + name + '\'' +
				", position='" + position + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order int, int, String, String must match the reading constructor exactly; swapping
		// two writes would, for example, put the name into position on the receiving side.
		dest.writeInt(this.village_id);
		dest.writeInt(this.cottage_id);
		dest.writeString(this.name);
		dest.writeString(this.position);
	}

	public CarKeeperVillageBean() {
	}

	/**
	 * Protected so that CREATOR or a subclass does the rebuilding; a null name or position comes
	 * back as null, because readString returns null for a null write.
	 */
	protected CarKeeperVillageBean(Parcel in) {
		this.village_id = in.readInt();
		this.cottage_id = in.readInt();
		this.name = in.readString();
		this.position = in.readString();
	}

	public static final Creator<CarKeeperVillageBean> CREATOR = new Creator<CarKeeperVillageBean>() {
		@Override
		public CarKeeperVillageBean createFromParcel(Parcel source) {
			return new CarKeeperVillageBean(source);
		}

		@Override
		public CarKeeperVillageBean[] newArray(int size) {
			return new CarKeeperVillageBean[size];
		}
	};
}
