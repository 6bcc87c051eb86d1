/*
 * Shows video names for search through a BaseAdapter and narrows them with a case-insensitive
 * substring match on the name. The first filter run copies the current list as the unfiltered
 * source. Each result then replaces filteredVideos, and an empty query restores that copy. Rows
 * use a holder stored in the view's tag, so recycled views skip findViewById.
 */
package adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bramerel.corner.sxvideoplayer.apps.R;
import model.VideoItem;

import java.util.ArrayList;
import java.util.Locale;

public class SearchResultsAdapter extends BaseAdapter implements Filterable {
    /**
     * The constructor replaces this with the caller's list, and each filter result replaces it
     * again, so it is not always the list that was passed in.
     */
    public ArrayList<VideoItem> filteredVideos = new ArrayList<>();
    /**
     * Null until the first performFiltering, which copies filteredVideos at that moment. Later
     * changes to the caller's list are not seen by the filter.
     */
    ArrayList<VideoItem> originalVideos;
   SearchFilter filter;

    Context context;
    LayoutInflater inflater;

    private SparseBooleanArray highlightedItems;

    public SearchResultsAdapter(Context context, ArrayList<VideoItem> arrayList) {
        this.context = context;
        this.filteredVideos = arrayList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.highlightedItems = new SparseBooleanArray();
    }

    public ArrayList<VideoItem> getFilteredVideos() {
        return this.filteredVideos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty through the caught exception.
        try {
            return this.filteredVideos.size();
        } catch (Exception unused) {
            return 0;
        }
    }

    @Override
    public Filter getFilter() {
        if (this.filter == null) {
            this.filter = new SearchFilter();
            // The filter is created once and reused, so its snapshot in originalVideos persists
            // across queries.
            notifyDataSetChanged();
        }
        return this.filter;
    }

    @Override
    public Object getItem(int i) {
        return this.filteredVideos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SearchViewHolder searchViewHolder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.search_item, null);
            searchViewHolder = new SearchViewHolder();
            searchViewHolder.titleView = (TextView) view.findViewById(R.id.search_title);
            view.setTag(searchViewHolder);
        } else {
            searchViewHolder = (SearchViewHolder) view.getTag();
        }
        // Positions absent from highlightedItems read as false and get colour 0, which also resets
        // a recycled view.
        view.setBackgroundColor(this.highlightedItems.get(i) ? -1724598812 : 0);
        searchViewHolder.titleView.setText(this.filteredVideos.get(i).name);
        return view;
    }

    // Filters by video name; the unfiltered list is captured on first use.
    private class SearchFilter extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence charSequence) {
            Locale locale = Locale.getDefault();
            Filter.FilterResults filterResults = new Filter.FilterResults();
            // Filter runs performFiltering on a worker thread, so this snapshot is taken off the
            // UI thread.
            if (SearchResultsAdapter.this.originalVideos == null) {
                SearchResultsAdapter.this.originalVideos = new ArrayList<>(SearchResultsAdapter.this.filteredVideos);
            }
            // A null or empty query returns the snapshot itself, not a copy, so filteredVideos
            // then shares that list.
            if (charSequence == null || charSequence.toString().length() <= 0) {
                synchronized (this) {
                    filterResults.values = SearchResultsAdapter.this.originalVideos;
                    filterResults.count = SearchResultsAdapter.this.originalVideos.size();
                }
            } else {
                ArrayList arrayList = new ArrayList();
                int size = SearchResultsAdapter.this.originalVideos.size();
                for (int i = 0; i < size; i++) {
                    VideoItem videoItem = SearchResultsAdapter.this.originalVideos.get(i);
                    // Both sides are lower-cased in the default locale, so the query "Trip"
                    // matches "my_trip.mp4".
                    if (SearchResultsAdapter.this.originalVideos.get(i).name.toString().toLowerCase(locale).contains(charSequence.toString().toLowerCase(locale))) {
                        arrayList.add(videoItem);
                    }
                }
                filterResults.count = arrayList.size();
                filterResults.values = arrayList;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            SearchResultsAdapter.this.filteredVideos = (ArrayList) filterResults.values;
            // Zero matches invalidate the list instead of only refreshing it. filteredVideos is
            // still set to the empty result.
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    public class SearchViewHolder {
        TextView titleView;
    }
}
