/*
 * Lists the default data source's categories by title for a side menu. The constructor loads them
 * straight away, and refreshData reloads the list and notifies.
 */
package com.belsavel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belsavel.R;
import com.belsavel.base.views.CustomTextView;
import com.belsavel.database.DatabaseController;
import com.belsavel.database.model.Category;

import java.util.ArrayList;
import java.util.List;

public class SideMenuAdapter extends BaseAdapter {

    private Context context;
    private List<Category> categories = new ArrayList<>();

    public SideMenuAdapter(Context context) {
        this.context = context;
        populateData();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Category getItem(int position) {
        // An empty list returns null instead of throwing. A position past the end of a non-empty
        // list still throws.
        return categories != null && categories.size() > 0 ? categories.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the category's object id, not its position.
        return categories.get(position).getObject_id();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A recycled row is reused, and only its label text is reset.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_side_menu, parent, false);
        }
        Category category = categories.get(position);
        ((CustomTextView) view.findViewById(R.id.txt_row_label)).setText(category.getTitle());
        return view;
    }

    private void populateData() {
        categories = DatabaseController.DataSource.instance().getCategories();
        notifyDataSetChanged();
    }

    public void refreshData() {
        populateData();
    }
}
