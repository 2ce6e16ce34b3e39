/*
 * Backs an autocomplete dropdown of CountryItem rows. The constructor hands the live list to
 * ArrayAdapter and keeps a separate copy, and getFilter returns the one filter instance.
 * performFiltering builds the matches from that copy on a worker thread, and publishResults swaps
 * them into the live list on the UI thread. Because the live list is cleared and refilled on each
 * publish, the copy is the only record that still holds every item.
 */
package com.prisalia.agarwalpackers.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.prisalia.agarwalpackers.Utils.CountryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown adapter that shows the full name of each item. Filtering always works from a snapshot
 * of the starting list, and a chosen suggestion fills the field with its full name.
 */
public class AutoCompleteCountryAdapter extends ArrayAdapter<CountryItem> {
    /**
     * Snapshot taken at construction. publishResults clears the adapter's own list, so filtering
     * must read this copy; reading the live list would only search the previous matches.
     */
    private List<CountryItem> countryListFull;

    public AutoCompleteCountryAdapter(@NonNull Context context, @NonNull List<CountryItem> countryList) {
        super(context, 0, countryList);
        countryListFull = new ArrayList<>(countryList);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return countryFilter;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Reuses a recycled row when one is given, and inflates the platform one-line layout
        // otherwise.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    android.R.layout.simple_list_item_1, parent, false
            );
        }
        CountryItem countryItem = getItem(position);
        // A null item leaves the recycled row's previous text in place.
        if (countryItem != null) {
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(countryItem.getFullname());
        }
        return convertView;
    }

    private Filter countryFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<CountryItem> suggestions = new ArrayList<>();
            // An empty query restores every item, for example after the user deletes the text.
            if (constraint == null || constraint.length() == 0) {
                suggestions.addAll(countryListFull);
            } else {
                // Case-insensitive substring match on the full name: a query of "DIA " is
                // lowercased and trimmed to "dia", which matches "India" as well as any name
                // starting with it.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (CountryItem item : countryListFull) {
                    if (item.getFullname().toLowerCase().contains(filterPattern)) {
                        suggestions.add(item);
                    }
                }
            }
            results.values = suggestions;
            results.count = suggestions.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; notifyDataSetChanged at the end makes sure the dropdown
            // redraws with the new matches.
            clear();
            addAll((List<CountryItem>) results.values);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Without this override the field would be filled with the item's toString() when a
            // suggestion is tapped.
            return ((CountryItem) resultValue).getFullname();
        }
    };
}
