/*
 * Abstract CursorAdapter that starts with no cursor. Subclasses return suggestion cursors from
 * getSuggestions for a query and row limit, and they keep the SearchView and SearchableInfo they
 * serve.
 */
package unnamed;

import android.app.SearchableInfo;
import android.content.Context;
import android.database.Cursor;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;

/** The owner CursorFilter needs: a CursorAdapter that queries search suggestions. */
public abstract class SearchCursorAdapter extends CursorAdapter implements CursorFilter.FilterOwner {
    public SearchView searchView;
    public SearchableInfo searchable;

    public SearchCursorAdapter(Context context) {
        // A null cursor and flags of 0 mean no auto-requery and no content observer; a cursor is
        // supplied later.
        super(context, null, 0);
    }

    public abstract Cursor getSuggestions(SearchableInfo searchable, String query, int limit);
}
