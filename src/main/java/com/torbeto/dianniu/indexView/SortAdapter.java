/*
 * Turns the sorted SortModel list into address-book rows. LetterIndexAdapter holds the list and
 * the letter lookups; this class supplies each row's index letter and fills a recycled row view. A
 * row shows its letter heading only when it is the first row with that letter. The list must
 * therefore stay grouped by letter, as PinyinComparator sorts it, or rows end up under another
 * letter's heading.
 */
package com.torbeto.dianniu.indexView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.List;

/**
 * The friends of the address book, already sorted by index letter. The first row of each letter
 * shows the letter above it; LetterIndexAdapter finds that row for the side bar.
 */
public class SortAdapter extends LetterIndexAdapter<SortModel> {

    public SortAdapter(Context context, List<SortModel> list) {
        super(context, list);
    }

    @Override
    protected String sortLetters(SortModel item) {
        return item.getSortLetters();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are cached in a ViewHolder tag. A recycled row
        // reuses the tag, so every view below must be set again for each position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort_adapter, parent, false);
            holder = new ViewHolder();
            holder.catalogTV = (TextView) convertView.findViewById(R.id.sort_catalog);
            holder.headIV = (ImageView) convertView.findViewById(R.id.sort_head);
            holder.nameTV = (TextView) convertView.findViewById(R.id.sort_name);
            holder.sexIV = (ImageView) convertView.findViewById(R.id.sort_sex);
            holder.partnerIV = (ImageView) convertView.findViewById(R.id.sort_partner);
            holder.addV = (ImageView) convertView.findViewById(R.id.sort_industry);
            holder.labelTV = (TextView) convertView.findViewById(R.id.sort_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SortModel model = list.get(position);
        // getSectionForPosition gives the first char of this row's letter, and
        // getPositionForSection scans from the top for the first row with that char. For letters
        // A, A, B: row 1 maps to 'A' and back to row 0, so it gets no heading, while row 2 maps to
        // 'B' and back to row 2.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.catalogTV.setVisibility(View.VISIBLE);
            holder.catalogTV.setText(model.getSortLetters());
        } else {
            // GONE rather than INVISIBLE, so a row that only continues a letter takes no space for
            // the heading, even when recycled from a heading row.
            holder.catalogTV.setVisibility(View.GONE);
        }
        GlideLoadUtils.getInstance().displayHeadImage(mContext, holder.headIV, model.getUrl());
        holder.nameTV.setText(model.getName() == null ? "" : model.getName());
        holder.labelTV.setText(model.getLabel() == null ? "" : model.getLabel());
        Utils.showSex(mContext, model.getSex(), holder.sexIV);
        Utils.showPartner(mContext, model.getPartner(), holder.partnerIV);
        // Visibility is set both ways so a recycled row never keeps another friend's badge.
        holder.addV.setVisibility(model.isIndustryAuthority() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class ViewHolder {
        TextView catalogTV;
        ImageView headIV;
        TextView nameTV;
        ImageView sexIV;
        ImageView partnerIV;
        ImageView addV;
        TextView labelTV;
    }
}
