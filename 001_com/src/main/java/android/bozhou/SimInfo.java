/*
 * Describes one SIM card (slot index, ICC id, display name, serial number, phone number, name
 * source) and lets it travel between processes as an Android Parcelable. The Parcel constructor
 * reads the fields in the same order that writeToParcel writes them, and CREATOR rebuilds
 * instances through that constructor. Equality and hashing look only at the ICC id.
 */
package android.bozhou;

import android.os.Parcel;
import android.os.Parcelable;

public class SimInfo
  implements Parcelable
{
  /**
   * Android unparceling finds this static field by name and delegates to the Parcel constructor.
   */
  public static final Parcelable.Creator<SimInfo> CREATOR = new Parcelable.Creator<SimInfo>()
  {
    public SimInfo createFromParcel(Parcel parcel)
    {
      return new SimInfo(parcel);
    }
    
    public SimInfo[] newArray(int size)
    {
      return new SimInfo[size];
    }
  };
  private String mIccId;
  private String mName;
  private int mNameSource;
  private String mNumber;
  private int mPhoneId;
  private int mSerialNum;
  
  public SimInfo(int phoneId, String iccId, String name, int serialNum, String number, int nameSource)
  {
    // This -1 is overwritten on the next line, so the stored phone id is always the argument.
    this.mPhoneId = -1;
    this.mPhoneId = phoneId;
    this.mIccId = iccId;
    this.mName = name;
    this.mSerialNum = serialNum;
    this.mNumber = number;
    this.mNameSource = nameSource;
  }
  
  public SimInfo(Parcel parcel)
  {
    // The read order must match writeToParcel exactly (int, string, string, int, string, int), or
    // every later field shifts.
    this.mPhoneId = parcel.readInt();
    this.mIccId = parcel.readString();
    this.mName = parcel.readString();
    this.mSerialNum = parcel.readInt();
    this.mNumber = parcel.readString();
    this.mNameSource = parcel.readInt();
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public boolean equals(Object other)
  {
    if (other != this) {
      if (other instanceof SimInfo) {
        SimInfo info = (SimInfo)other;
        // Records with the same ICC id are equal even if their name or slot differ; a null mIccId
        // here throws NullPointerException.
        return this.mIccId.equals(info.mIccId);
      }
      return false;
    }
    return true;
  }
  
  public String getIccId()
  {
    return this.mIccId;
  }
  
  public String getName()
  {
    return this.mName;
  }
  
  public int getNameSource()
  {
    return this.mNameSource;
  }
  
  public String getNumber()
  {
    return this.mNumber;
  }
  
  public int getPhoneId()
  {
    return this.mPhoneId;
  }
  
  public int getSerialNum()
  {
    return this.mSerialNum;
  }
  
  public int hashCode()
  {
    // Only the ICC id feeds the hash, matching equals.
    return 17 * 31 + this.mIccId.hashCode();
  }
  
  public void setName(String name)
  {
    this.mName = name;
  }
  
  /**
   * Returns the value just stored.
   */
  public int setNameSource(int nameSource)
  {
    this.mNameSource = nameSource;
    return nameSource;
  }
  
  public void setNumber(String number)
  {
    this.mNumber = number;
  }
  
  public void setPhoneId(int phoneId)
  {
    this.mPhoneId = phoneId;
  }
  
  public void setSerialNum(int serialNum)
  {
    this.mSerialNum = serialNum;
  }
  
  public String toString()
  {
    return "SimInfo {name=" + this.mName + ", serialNum=" + this.mSerialNum + ", iccId=" + this.mIccId + ", phoneId=" + this.mPhoneId + ", number=" + this.mNumber + "}";
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    // Any change here must be mirrored in the Parcel constructor.
    parcel.writeInt(this.mPhoneId);
    parcel.writeString(this.mIccId);
    parcel.writeString(this.mName);
    parcel.writeInt(this.mSerialNum);
    parcel.writeString(this.mNumber);
    parcel.writeInt(this.mNameSource);
  }
}
