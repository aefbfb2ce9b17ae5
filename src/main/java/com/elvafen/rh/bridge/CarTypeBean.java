/*
 * Models a car brand with nested companies, each with its own list of car models, field by field
 * as in the JSON sample kept in the class comment. Only the two nested levels implement
 * Parcelable. A CompanyBean writes its id, its name and then its car list, and the list entries
 * are read back with CarBean's class loader. The outer brand object has no Parcel support, so it
 * cannot be passed as a Parcelable itself.
 */
package com.elvafen.rh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CarTypeBean {


	/**
	 * c_id : 10
	 * brand_name : 奥迪
	 * brand_pic : /fs/user/1/3605dee1fb1545aca10e02f7e2258a45.jpg
	 * first_charter : A
	 * company : [{"c_id":"527","company_name":"佩奇","car":[{"c_id":"2048","car_name":"2013款 1.4T 自动 舒适型"},{"c_id":"2047","car_name":"2013款 1.4T 自动 标准型"},{"c_id":"2048","car_name":"2013款 1.4T 自动 舒适型"}]},{"c_id":"601","company_name":"乔治佩奇","car":[{"c_id":"2047","car_name":"2013款 1.4T 自动 标准型"},{"c_id":"2048","car_name":"2013款 1.4T 自动 舒适型"},{"c_id":"2047","car_name":"2013款 1.4T 自动 标准型"}]}]
	 */

	private String c_id;
	private String brand_name;
	private String brand_pic;
	private String first_charter;
	/**
	 * The company list is kept exactly as set; null stays null and no order is imposed.
	 */
	private List<CompanyBean> company;

	public String getC_id() {
		return c_id;
	}

	public void setC_id(String c_id) {
		this.c_id = c_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getBrand_pic() {
		return brand_pic;
	}

	public void setBrand_pic(String brand_pic) {
		this.brand_pic = brand_pic;
	}

	public String getFirst_charter() {
		return first_charter;
	}

	public void setFirst_charter(String first_charter) {
		this.first_charter = first_charter;
	}

	public List<CompanyBean> getCompany() {
		return company;
	}

	public void setCompany(List<CompanyBean> company) {
		this.company = company;
	}

	/**
	 * Each company carries its own c_id; ids are strings at every level even where the sample
	 * values look numeric, so compare them with equals, not ==.
	 */
	public static class CompanyBean implements Parcelable{
		/**
		 * c_id : 527
		 * company_name : 佩奇
		 * car : [{"c_id":"2048","car_name":"2013款 1.4T 自动 舒适型"},{"c_id":"2047","car_name":"2013款 1.4T 自动 标准型"},{"c_id":"2048","car_name":"2013款 1.4T 自动 舒适型"}]
		 */

		private String c_id;
		private String company_name;
		/**
		 * Entries are kept as given; the sample shows the same car id twice in one company, and
		 * nothing here removes duplicates.
		 */
		private List<CarBean> car;

		public String getC_id() {
			return c_id;
		}

		public void setC_id(String c_id) {
			this.c_id = c_id;
		}

		public String getCompany_name() {
			return company_name;
		}

		public void setCompany_name(String company_name) {
			this.company_name = company_name;
		}

		public List<CarBean> getCar() {
			return car;
		}

		public void setCar(List<CarBean> car) {
			this.car = car;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.c_id);
			dest.writeString(this.company_name);
			// writeList writes the size and then each CarBean through writeValue, which records
			// the class so that readList can rebuild the right type.
			dest.writeList(this.car);
		}

		public CompanyBean() {
		}

		protected CompanyBean(Parcel in) {
			this.c_id = in.readString();
			this.company_name = in.readString();
			// A fresh list is always created before readList fills it, so a company written with a
			// null car list comes back with an empty list instead of null.
			this.car = new ArrayList<CarBean>();
			in.readList(this.car, CarBean.class.getClassLoader());
		}

		public static final Parcelable.Creator<CompanyBean> CREATOR = new Parcelable.Creator<CompanyBean>() {
			@Override
			public CompanyBean createFromParcel(Parcel source) {
				return new CompanyBean(source);
			}

			@Override
			public CompanyBean[] newArray(int size) {
				return new CompanyBean[size];
			}
		};

		/**
		 * Leaf entry with only an id and a name; its two strings are written and read in the same
		 * order.
		 */
		public static class CarBean implements Parcelable{
			/**
			 * c_id : 2048
			 * car_name : 2013款 1.4T 自动 舒适型
			 */

			private String c_id;
			private String car_name;

			public String getC_id() {
				return c_id;
			}

			public void setC_id(String c_id) {
				this.c_id = c_id;
			}

			public String getCar_name() {
				return car_name;
			}

			public void setCar_name(String car_name) {
				this.car_name = car_name;
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(this.c_id);
				dest.writeString(this.car_name);
			}

			public CarBean() {
			}

			protected CarBean(Parcel in) {
				this.c_id = in.readString();
				this.car_name = in.readString();
			}

			public static final Parcelable.Creator<CarBean> CREATOR = new Parcelable.Creator<CarBean>() {
				@Override
				public CarBean createFromParcel(Parcel source) {
					return new CarBean(source);
				}

				@Override
				public CarBean[] newArray(int size) {
					return new CarBean[size];
				}
			};
		}
	}
}
