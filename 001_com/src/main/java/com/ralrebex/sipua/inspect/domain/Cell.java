package com.ralrebex.sipua.inspect.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A video terminal ("cell") of the address book that can be inspected: its name and number. It is
 * sent to the client as a Parcelable, streamed and stored by ORMLite as a Serializable.
 */
public class Cell implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String number;

	public Cell(String name, String number) {
		this.name = name;
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	/**
	 * The key inspections are stored under; the number identifies the terminal.
	 */
	public String getCellTag() {
		return number;
	}

	public static final Parcelable.Creator<Cell> CREATOR = new Parcelable.Creator<Cell>() {
		public Cell createFromParcel(Parcel source) {
			return new Cell(source.readString(), source.readString());
		}

		public Cell[] newArray(int size) {
			return new Cell[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(number);
	}

	public int describeContents() {
		return 0;
	}

	public String toString() {
		return "Cell [name=" + name + ", number=" + number + "]";
	}
}
