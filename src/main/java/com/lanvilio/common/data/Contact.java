/*
 * Contact model holding a display name, its pinyin spelling, a list of number entries, a group, a
 * Chinese-name flag, a source type and a numeric id, and moved between Android components through
 * Parcelable. Contact identity is keyed by the first number: equals and getSerialNumber both use
 * the first entry's number. When there is no number they fall back to the selected id, which setId
 * stores in the SelectableModel base. NumberItem is parcelled as a typed list inside the contact,
 * so the read order in the Parcel constructor must match writeToParcel field for field.
 */
package com.lanvilio.common.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Contact extends SelectableModel implements Parcelable {
    /**
     * Source kinds stored in type; isCloud counts only TYPE_CLOUD and TYPE_YMS as cloud contacts.
     */
    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_CLOUD = 1;
    public static final int TYPE_YMS = 2;
    public static final int TYPE_VMR = 3;
    public static final int TYPE_VCS = 4;

    public static final int CDT_UNKNOWN = 0;
    public static final int CDT_GENERAL = 1;
    public static final int CDT_ORG = 2;

    private String name;
    private String pinyin;
    private List<NumberItem> numbers;
    private int group;
    private boolean isChinese;
    private int type;
    private long mId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public List<NumberItem> getNumbers() {
        return numbers;
    }

    public void setNumbers(List<NumberItem> numbers) {
        this.numbers = numbers;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public boolean isChinese() {
        return isChinese;
    }

    public void setChinese(boolean chinese) {
        isChinese = chinese;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Contact() {
        super();
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
        // Mirrors the id into the base class's selection id as a decimal string, e.g. id 42 gives
        // "42", which getSerialNumber falls back on when there are no numbers.
        setSelectedId(String.valueOf(mId));
    }

    /**
     * Returns the first number entry's value. A null list, an empty list or a null first item
     * falls back to the selected id, which stays null until setId or setSelectedId is called.
     */
    public String getSerialNumber() {
        if (numbers != null && !numbers.isEmpty()) {
            NumberItem numberItem = numbers.get(0);
            if (numberItem != null) {
                return numberItem.number;
            }
        }
        return getSelectedId();
    }

    /**
     * Index letter for sorted lists: only an uppercase ASCII first pinyin character is kept, so
     * "ZHANG" gives "Z" while "zhang", "1abc" or empty pinyin give "#".
     */
    public String getFirstLetter() {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }

        char ch = pinyin.charAt(0);
        if (ch >= 'A' && ch <= 'Z') {
            return String.valueOf(ch);
        } else {
            return "#";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof Contact)) {
            return false;
        } else {
            // 以首个号码（无号码时为选中id）判断是否为同一联系人
            if (getSerialNumber() == null) {
                return false;
            }
            // Two contacts with the same first number are equal even when their names, ids or
            // types differ.
            return getSerialNumber().equals(((Contact) o).getSerialNumber());
        }
    }

    @Override
    public int hashCode() {
        // Starts from 527 plus the id cut to int, e.g. id 3 gives 530; when a first number exists,
        // its string hash replaces that value entirely.
        int result = 527;
        result = (int) (result + mId);
        if (numbers != null && !numbers.isEmpty() && numbers.get(0) != null && numbers.get(0).number != null) {
            result = numbers.get(0).number.hashCode();
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Id is printed in hex, e.g. 255 prints " mId:0xff".
        sb.append(" mId:0x");
        sb.append(Long.toHexString(mId));
        sb.append(" name:");
        sb.append(name);
        sb.append(" pinyin:");
        sb.append(pinyin);
        sb.append(" group:");
        sb.append(group);
        sb.append(" numbers[");
        if (numbers == null) {
            sb.append("null");
        } else {
            for (NumberItem item : numbers) {
                sb.append(item).append(",");
            }
        }

        sb.append("]");
        return sb.toString();
    }

    public void addNumberItem(NumberItem item) {
        // Creates the list on first use so items can be added to a contact built with the no-arg
        // constructor.
        if (numbers == null) {
            numbers = new ArrayList<>();
        }
        numbers.add(item);
    }

    public boolean isCloud() {
        return type == TYPE_CLOUD || type == TYPE_YMS;
    }

    /**
     * One number string with an int kind, parcelled as kind then number.
     */
    public static class NumberItem implements Parcelable {

        public int type;
        public String number;

        public NumberItem(String number, int type) {
            this.number = number;
            this.type = type;
        }

        @Override
        public String toString() {
            return " type:" + type + " number:" + number;
        }

        public NumberItem(Parcel in) {
            type = in.readInt();
            number = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(number);
        }

        public static final Creator<NumberItem> CREATOR
                = new Creator<NumberItem>() {
            @Override
            public NumberItem createFromParcel(Parcel in) {
                return new NumberItem(in);
            }

            @Override
            public NumberItem[] newArray(int size) {
                return new NumberItem[size];
            }
        };
    }

    public static final Creator<Contact> CREATOR
            = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: name, pinyin, numbers, group, id, the Chinese flag as
        // one byte, then type. The selection state held by SelectableModel is not written.
        dest.writeString(name);
        dest.writeString(pinyin);
        dest.writeTypedList(numbers);
        dest.writeInt(group);
        dest.writeLong(mId);
        dest.writeByte(isChinese ? (byte) 1 : 0);
        dest.writeInt(type);
    }

    protected Contact(Parcel in) {
        name = in.readString();
        pinyin = in.readString();
        // A list written as null by writeTypedList is read back as null here, not as an empty
        // list.
        numbers = in.createTypedArrayList(NumberItem.CREATOR);
        group = in.readInt();
        mId = in.readLong();
        // Any nonzero byte reads as true.
        isChinese = in.readByte() != 0;
        type = in.readInt();
    }

}
