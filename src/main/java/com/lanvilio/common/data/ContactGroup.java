/*
 * Named contact group with a type code and a total count, parcelled as name, type, count. The
 * Parcel constructor reads the fields in that same order, so the two must change together.
 * Selection state from SelectableModel is not carried through the parcel.
 */
package com.lanvilio.common.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactGroup extends SelectableModel implements Parcelable {
	/** 机构联系人分组 */
	public static final int TYPE_ORG_CONTACT = 0;

	/** 最大分组 */
	public static final int TYPE_MAX = TYPE_ORG_CONTACT + 1;

	private String mName;
	private int mType;
	/**
	 * Set separately from the public constructor and starts at 0.
	 */
	private int mTotalCount;

	public ContactGroup(String mName, int mType) {
		this.mName = mName;
		this.mType = mType;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public int getType() {
		return mType;
	}

	public void setType(int mType) {
		this.mType = mType;
	}

	public int getTotalCount() {
		return mTotalCount;
	}

	public void setTotalCount(int mTotalCount) {
		this.mTotalCount = mTotalCount;
	}

	public static final Creator<ContactGroup> CREATOR
			= new Creator<ContactGroup>() {
		public ContactGroup createFromParcel(Parcel in) {
			return new ContactGroup(in);
		}

		public ContactGroup[] newArray(int size) {
			return new ContactGroup[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mName);
		dest.writeInt(this.mType);
		dest.writeInt(this.mTotalCount);
	}

	protected ContactGroup(Parcel in) {
		this.mName = in.readString();
		this.mType = in.readInt();
		this.mTotalCount = in.readInt();
	}
}
