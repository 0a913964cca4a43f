package com.torbeto.dianniu.indexView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torbeto.dianniu.R;

import java.util.List;

/**
 * The phone contacts of the invite list, already sorted by index letter, each marked as joined
 * or still to invite. The first row of each letter shows the letter above it;
 * getPositionForSection finds that row for the side bar.
 */
public class ContactsSortAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    private List<ContactsSortModel> list;

    public ContactsSortAdapter(Context context, List<ContactsSortModel> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Shows the given list, kept by reference, in place of the current one.
     */
    public void updateListView(List<ContactsSortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contacts_sort_adapter, parent, false);
            holder = new ViewHolder();
            holder.catalogTV = (TextView) convertView.findViewById(R.id.contacts_catalog);
            holder.photoIV = (ImageView) convertView.findViewById(R.id.contacts_photo);
            holder.nameTV = (TextView) convertView.findViewById(R.id.contacts_name);
            holder.mobileTV = (TextView) convertView.findViewById(R.id.contacts_mobile);
            holder.statusTV = (TextView) convertView.findViewById(R.id.contacts_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ContactsSortModel model = list.get(position);
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.catalogTV.setVisibility(View.VISIBLE);
            holder.catalogTV.setText(model.getSortLetters());
        } else {
            holder.catalogTV.setVisibility(View.GONE);
        }
        holder.photoIV.setImageBitmap(model.getBitmap());
        holder.nameTV.setText(model.getName() == null ? "" : model.getName());
        holder.mobileTV.setText(model.getMobile() == null ? "" : model.getMobile());
        // flag 1: the number already has an account; a tap still sends the invitation SMS.
        holder.statusTV.setText(1 == model.getFlag() ? "已加入" : "邀请");
        return convertView;
    }

    /**
     * The index letter of the row, as a char.
     */
    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * The first row whose index letter is the given char, or -1 when there is none.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    private static class ViewHolder {
        TextView catalogTV;
        ImageView photoIV;
        TextView nameTV;
        TextView mobileTV;
        TextView statusTV;
    }
}
