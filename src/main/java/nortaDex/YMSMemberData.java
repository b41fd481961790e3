/*
 * Holds a member's role and name as two public strings and lets Android pass them between
 * components through a Parcel.
 */
package nortaDex;

import android.os.Parcel;
import android.os.Parcelable;

public class YMSMemberData implements Parcelable {
	public String m_strRole;
	public String m_strName;
	
	public YMSMemberData()
	{
		
	}
	
	/**
	 * Reads role then name, the order writeToParcel writes them; changing the order on one side
	 * only would swap the two fields.
	 */
	public YMSMemberData(Parcel in)
	{
		m_strRole = in.readString();
		m_strName = in.readString();
	}

	
	public static final Parcelable.Creator< YMSMemberData > CREATOR = new Parcelable.Creator< YMSMemberData >()
	{
		public YMSMemberData createFromParcel(Parcel in)
		{
			return new YMSMemberData(in);
		}

		@Override
		public YMSMemberData[] newArray(int size)
		{
			return new YMSMemberData[size];
		}
	};
	
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(m_strRole);
		dest.writeString(m_strName);
	}
}
