/*
 * Lists privacy entries through a BaseAdapter, showing each entry's title and content in a
 * row_privacy row.
 */
package com.belsavel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsavel.R;
import com.belsavel.database.model.Privacy;

import java.util.List;

public class PrivacyAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Must not be null, because getCount reads its size directly.
     */
    private List<Privacy> privacies;
    private Context context;

    public PrivacyAdapter(Context context, List<Privacy> privacies) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.privacies = privacies;
    }

    @Override
    public int getCount() {
        return privacies.size();
    }

    @Override
    public Privacy getItem(int position) {
        return privacies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the entries
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused. Each call inflates a fresh row with no parent and fills the
        // two text views from the entry at that position.
        View row = layoutInflater.inflate(R.layout.row_privacy, null);
        Privacy privacy = privacies.get(position);
        ((TextView) row.findViewById(R.id.txt_title_privacy))
                .setText(privacy.getTitle());
        ((TextView) row.findViewById(R.id.txt_content_privacy))
                .setText(privacy.getContent());

        return row;
    }
}
