/*
 * Shows a list of WordEntry objects as rows of the cos_list layout, with each row's three text
 * views holding the entry's pinyin, meaning and example. The adapter keeps the caller's list by
 * reference, so a caller that changes that list and then calls notifyDataSetChanged changes what
 * the list view shows.
 */
package com.melvinor.kamusmandarin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvinor.kamusmandarin.R;
import com.melvinor.kamusmandarin.model.WordEntry;

import java.util.ArrayList;

public class EntryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * This is the caller's own list object, not a copy, so getCount and getView always read its
     * current contents.
     */
    ArrayList<WordEntry> items;
    Context context;

    public EntryAdapter(Context context, ArrayList<WordEntry> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so an id follows the position rather than the entry
        // when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries its ViewHolder in its tag, so the three view lookups run
        // only when a row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cos_list, null);
            holder = new ViewHolder();
            holder.line1 = (TextView) convertView.findViewById(R.id.txt_lin1);
            holder.line2 = (TextView) convertView.findViewById(R.id.txt_lin2);
            holder.line3 = (TextView) convertView.findViewById(R.id.text_lin3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.line1.setText(items.get(position).getPinyin());
        holder.line2.setText(items.get(position).getMeaning());
        holder.line3.setText(items.get(position).getExample());

        return convertView;
    }

    static class ViewHolder {
        TextView line1;
        TextView line2;
        TextView line3;
    }
}
