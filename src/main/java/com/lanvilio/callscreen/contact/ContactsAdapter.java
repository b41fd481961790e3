/*
 * Adapter for a pinned-header list that groups contacts into sections by first letter.
 * setData(List) walks the contacts once and starts a new section whenever the first letter changes
 * from one contact to the next. It passes the parallel header and section lists to
 * setData(headers, subData), which stores them and refreshes the list. getItemView and
 * getSectionHeaderView inflate rows once and reuse them through view holders. initData fills each
 * row with an icon, a name, number text and an optional checkbox. Input must already be sorted by
 * first letter, or the same letter opens several sections.
 */
package com.lanvilio.callscreen.contact;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvilio.callscreen.R;
import com.lanvilio.common.data.Contact;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class ContactsAdapter<Data extends Contact> extends SectionedBaseAdapter {

    public static final String TAG = "ContactsAdapter";
    /**
     * Parallel to subList: headers.get(s) is the title of section s, and subList.get(s) holds its
     * contacts.
     */
    private List<String> headers = new ArrayList<String>();
    private List<List<Data>> subList = new ArrayList<List<Data>>();
    /**
     * The checkbox is only made visible when a row is first inflated, so recycled rows keep the
     * visibility they were created with.
     */
    protected boolean isSelectable = false;

    @Override
    public Object getItem(int section, int position) {
        return subList.get(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // The id is the position within its section, so rows in different sections share ids.
        return position;
    }

    @Override
    public int getSectionCount() {
        return headers.size();
    }

    @Override
    public int getCountForSection(int section) {
        if (subList.get(section) == null) {
            return 0;
        }
        return subList.get(section).size();
    }

    public void setData(List<String> headerList, List<List<Data>> subData) {
        // Null arguments become empty lists, which gives zero sections; non-null lists are stored
        // as given.
        if (headerList == null) {
            headerList = new ArrayList<String>();
        }
        if (subData == null) {
            subData = new ArrayList<List<Data>>();
        }
        headers = headerList;
        subList = subData;

        notifyDataSetChanged();
    }

    public void setData(List<Data> data) {
        // Clears the current lists in place and shows an empty list.
        if (data == null || data.isEmpty()) {
            headers.clear();
            subList.clear();

            notifyDataSetChanged();
            return;
        }

        List<List<Data>> subData = new ArrayList<List<Data>>();
        List<String> header = new ArrayList<String>();

        List<Data> list = new ArrayList<Data>();
        // The first contact always opens the first section.
        list.add(data.get(0));
        subData.add(list);
        header.add(data.get(0).getFirstLetter());

        int i = 0;
        // Example with letters A, A, B: at i=0 the letters are equal, so data[1] joins section A
        // and i becomes 1. At i=1, A differs from B, so i becomes 2 and a new section B holds
        // data[2]. At i=2 the loop breaks. The result is headers [A, B] and sections [[a1, a2],
        // [b1]].
        while (i < data.size()) {
            // Stops before data.get(i + 1) would go past the end; a single contact stops here at
            // once.
            if (i == data.size() - 1) {
                break;
            }

            if (data.get(i).getFirstLetter().equals(data.get(i + 1).getFirstLetter())) {
                list.add(data.get(++i));
            } else {
                header.add(data.get(++i).getFirstLetter());
                list = new ArrayList<Data>();
                subData.add(list);
                list.add(data.get(i));
            }
        }

        setData(header, subData);
    }

    @Override
    public boolean getLeftSlidable(int section) {
        return false;
    }

    @Override
    public List<String> getHeaders() {
        return headers;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tk_contact_sub_item, parent, false);
            holder.divider = view.findViewById(R.id.divider1);
            holder.icon = (ImageView) view.findViewById(R.id.contact_icon);
            holder.name = (TextView) view.findViewById(R.id.contact_name);
            holder.number = (TextView) view.findViewById(R.id.contact_number);
            holder.checkBox = (CheckBox) view.findViewById(R.id.contact_check);
            if (isSelectable) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        List<Data> itemList = subList.get(section);
        // In every section except the last, the divider of the section's last row is hidden and
        // the other rows show theirs. Every row of the last section shows its divider.
        if (isHideLastDivider(section)) {
            if (itemList.size() - 1 == position) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        initData(holder, itemList.get(position));
        return view;
    }

    public void setSelectable(boolean isSelectable) {
        this.isSelectable = isSelectable;
    }

    protected boolean isHideLastDivider(int section) {
        // True for every section except the last.
        return headers.size() - 1 == section ? false : true;
    }

    protected void initData(ViewHolder holder, Contact contact) {
        holder.name.setText(contact.getName());

        // The cloud flag is checked first, so a cloud contact gets the cloud icon whatever its
        // type.
        if (contact.isCloud()) {
            holder.icon.setImageResource(R.drawable.tk_icon_contact_head_cloud);
        } else if (contact.getType() == Contact.TYPE_VMR) {
            // type 3: virtual meeting room
            holder.icon.setImageResource(R.drawable.tk_icon_contact_head_vmr);
        } else {
            holder.icon.setImageResource(R.drawable.tk_icon_contact_head_local);
        }

        // No numbers hides the number line. One non-empty number shows that number. Two or more
        // show a count string. A single empty number shows a blank but visible line.
        if (contact.getNumbers() != null && contact.getNumbers().size() > 0) {
            holder.number.setVisibility(View.VISIBLE);
            if (contact.getNumbers().size() == 1
                    && !TextUtils.isEmpty(contact.getNumbers().get(0).number)) {
                holder.number.setText(contact.getNumbers().get(0).number);
            } else if (contact.getNumbers().size() > 1) {
                String countString = holder.name.getContext().getResources().getString(R.string.tk_number_total,
                        contact.getNumbers().size());
                holder.number.setText(countString);
            } else {
                holder.number.setText("");
            }
        } else {
            holder.number.setVisibility(View.GONE);
        }

        // The checked and enabled states are only refreshed in selectable mode.
        if (isSelectable) {
            holder.checkBox.setChecked(contact.isSelected());

            holder.checkBox.setEnabled(contact.isEnabled());
        }
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        View view;
        Holder holder;
        if (convertView == null) {
            holder = new ContactsAdapter.Holder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tk_contact_header_item, parent, false);
            holder.header = (TextView) view.findViewById(R.id.contacts_header);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ContactsAdapter.Holder) view.getTag();
        }
        // Header text is read straight from headers, so it matches the section built in setData.
        holder.header.setText(headers.get(section));

        return view;
    }

    /**
     * Holds the header TextView for reuse through the view's tag.
     */
    protected class Holder {

        TextView header;
    }

    /**
     * Caches the sub-item views so recycled rows skip findViewById.
     */
    protected class ViewHolder {
        public View divider;
        public ImageView icon;
        public TextView name;
        public TextView number;
        public CheckBox checkBox;
    }
}
