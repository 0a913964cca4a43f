package com.torbeto.dianniu.indexView;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.List;

/**
 * A list already sorted by index letter, for the side bar: getPositionForSection finds the first
 * row of a letter, which shows the letter above it. SortAdapter and ContactsSortAdapter draw the rows.
 */
public abstract class LetterIndexAdapter<T> extends BaseAdapter implements SectionIndexer {
    protected Context mContext;
    protected List<T> list;

    protected LetterIndexAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.list = list;
    }

    /** the index letter of a row, "A" to "Z" or "#" */
    protected abstract String sortLetters(T item);

    /**
     * Shows the given list, kept by reference, in place of the current one.
     */
    public void updateListView(List<T> list) {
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

    /**
     * The index letter of the row, as a char.
     */
    @Override
    public int getSectionForPosition(int position) {
        return sortLetters(list.get(position)).charAt(0);
    }

    /**
     * The first row whose index letter is the given char, or -1 when there is none.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            if (sortLetters(list.get(i)).toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
