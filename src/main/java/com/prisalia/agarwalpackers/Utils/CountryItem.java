/*
 * Holds an id and a full name, both set by the constructor and only read afterward.
 */
package com.prisalia.agarwalpackers.Utils;

public class CountryItem {
	private String Id;

	public String getId() {
		return Id;
	}

	private String Fullname;

	public CountryItem(String Id, String Fullname) {
		this.Id = Id;
		this.Fullname = Fullname;
	}

	public String getFullname() {
		return Fullname;
	}

}
