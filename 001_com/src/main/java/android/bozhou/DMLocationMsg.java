/*
 * Carries a longitude, latitude and location mode through a Parcel. writeToParcel and the Parcel
 * constructor handle the three fields in the same fixed order, so changing either side requires
 * changing the other.
 */
package android.bozhou;

import android.os.Parcel;
import android.os.Parcelable;

public class DMLocationMsg implements Parcelable {
	/**
	 * Stays Double.MAX_VALUE until assigned, outside any real degree range.
	 */
	public double  longitude    = Double.MAX_VALUE;
	public double  latitude     = Double.MAX_VALUE;
	public int     locationMode = 1;

	public DMLocationMsg() {
		
	}
	protected DMLocationMsg(Parcel in) {
		longitude    = in.readDouble();
		latitude     = in.readDouble();
		locationMode = in.readInt();
	}

	public static final Creator<DMLocationMsg> CREATOR = new Creator<DMLocationMsg>() {
		@Override
		public DMLocationMsg createFromParcel(Parcel in) {
			return new DMLocationMsg(in);
		}

		@Override
		public DMLocationMsg[] newArray(int size) {
			return new DMLocationMsg[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeDouble(longitude);
		parcel.writeDouble(latitude);
		parcel.writeInt(locationMode);
	}
}
