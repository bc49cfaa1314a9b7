/*
 * Shows a list of IINSearchResponse entries as rows in an AdapterView, each row carrying the
 * entry's name and iin text, with positions mapping straight to list indexes.
 */
package com.talvelio.ceptpmg.model.seeding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvelio.ceptpmg.R;

import java.util.List;

public class CustomIINSearchadapter extends BaseAdapter {

    /**
     * Held by reference and must be non-null before the adapter is queried, since getCount calls
     * size() on it.
     */
    public List<IINSearchResponse> searchResponseList = null;
    public Context context;

    public CustomIINSearchadapter(Context context, List<IINSearchResponse> searchResponseList) {

        this.searchResponseList = searchResponseList;
        this.context = context;

    }

    @Override
    public int getCount() {

        return searchResponseList.size();
    }

    @Override
    public Object getItem(int i) {

        return searchResponseList.get(i);
    }

    @Override
    public long getItemId(int i) {

        // The position doubles as the id, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;

        // A new row is inflated on every call instead of reusing the passed view; the parent
        // supplies layout params, but attach is false because AdapterView rejects addView.
        rowView = inflater.inflate(R.layout.iin_search_row, viewGroup, false);
        TextView txtName = rowView.findViewById(R.id.row_tv_name);
        TextView txtiin = rowView.findViewById(R.id.row_tv_iin);

        IINSearchResponse iinSearchResponse = searchResponseList.get(i);
        txtName.setText(iinSearchResponse.getName());
        txtiin.setText(iinSearchResponse.getIin());

        return rowView;
    }

}
