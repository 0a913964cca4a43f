package com.torbeto.dianniu.indexView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeto.dianniu.R;

import java.util.List;

/**
 * The phone contacts of the invite list, already sorted by index letter, each marked as joined
 * or still to invite. The first row of each letter shows the letter above it;
 * LetterIndexAdapter finds that row for the side bar.
 */
public class ContactsSortAdapter extends LetterIndexAdapter<ContactsSortModel> {

    public ContactsSortAdapter(Context context, List<ContactsSortModel> list) {
        super(context, list);
    }

    @Override
    protected String sortLetters(ContactsSortModel item) {
        return item.getSortLetters();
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

    private static class ViewHolder {
        TextView catalogTV;
        ImageView photoIV;
        TextView nameTV;
        TextView mobileTV;
        TextView statusTV;
    }
}
