/*
 * Runs search-suggestion queries for the owning adapter: performFiltering fetches a cursor off the
 * UI thread, and publishResults then swaps that cursor into the adapter. The owner is stored as a
 * FilterOwner, but every method casts it to SearchCursorAdapter or CursorAdapter, so it must be
 * one of those.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.Filter;
import androidx.cursoradapter.widget.CursorAdapter;

public class CursorFilter extends Filter {

    public interface FilterOwner {
    }

    public FilterOwner owner;

    public CursorFilter(FilterOwner owner) {
        this.owner = owner;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return ((SearchCursorAdapter) owner).convertToString((Cursor) resultValue);
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        SearchCursorAdapter adapter = (SearchCursorAdapter) owner;
        // A null constraint is queried as the empty string.
        String query = constraint == null ? "" : constraint.toString();
        Cursor cursor = null;
        // Only query while the search view is actually shown
        if (adapter.searchView.getVisibility() == View.VISIBLE
                && adapter.searchView.getWindowVisibility() == View.VISIBLE) {
            try {
                cursor = adapter.getSuggestions(adapter.searchable, query, 50);
                if (cursor != null) {
                    // Forces the query to run on this background thread
                    cursor.getCount();
                }
            } catch (RuntimeException e) {
                // A query that throws yields no cursor, which is reported below as zero results.
                cursor = null;
            }
        }

        FilterResults results = new FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {

        Cursor oldCursor = ((CursorAdapter) owner).getCursor();

        // A null result leaves the current cursor shown; otherwise changeCursor installs the new
        // cursor in place of the old one.
        if (results.values != null && results.values != oldCursor) {
            ((SearchCursorAdapter) owner).changeCursor((Cursor) results.values);
        }
    }
}
