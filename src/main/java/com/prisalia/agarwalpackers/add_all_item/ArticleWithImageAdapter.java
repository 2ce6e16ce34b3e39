/*
 * Shows ArticleModel rows, each a name and a Picasso-loaded image, and narrows them by what the
 * user types. The constructor copies the given list into countryListFull, which stays the
 * unfiltered source. countryFilter searches that copy on each query, and publishResults swaps the
 * adapter's visible items for the matches. A picked suggestion is turned back into text through
 * its full name.
 */
package com.prisalia.agarwalpackers.add_all_item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;

import java.util.ArrayList;
import java.util.List;

public class ArticleWithImageAdapter extends ArrayAdapter<ArticleModel> {
    /**
     * Kept apart from the adapter's own list, which publishResults clears and refills; without
     * this copy a narrow search would lose items for every later, wider one.
     */
    private List<ArticleModel> countryListFull;
    ArticleModel ArticleModel;
    Context mycontext;
    public ArticleWithImageAdapter(@NonNull Context context, @NonNull List<ArticleModel> countryList) {
        super(context, 0, countryList);
        countryListFull = new ArrayList<>(countryList);
        mycontext=context;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return countryFilter;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.article_row, parent, false
            );
            // Fonts are replaced only when a row is first inflated; recycled rows already carry
            // Lato Regular.
            ReplaceFont fontChanger = null;
            fontChanger = new ReplaceFont(mycontext.getAssets(), "fonts/Lato_Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) convertView);
        }

        TextView textViewState = (TextView) convertView.findViewById(R.id.name);
        ImageView articler_img = (ImageView) convertView.findViewById(R.id.articler_img);
        ArticleModel = getItem(position);
        if (ArticleModel != null) {
            textViewState.setText(ArticleModel.getFullname());
            // If the image fails to load, the add_unpack drawable is shown instead.
            Picasso.with(mycontext)
                    .load(ArticleModel.getImage())
                    .error(R.drawable.add_unpack)
                    .into(articler_img);
        }
        return convertView;
    }

    private Filter countryFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults results = new Filter.FilterResults();
            List<ArticleModel> suggestions = new ArrayList<>();
            // A null or empty query gives back every item. Otherwise the match is case-insensitive
            // and may fall anywhere in the name: typing " Box" trims and lowers to "box", which
            // matches "Large Box".
            if (constraint == null || constraint.length() == 0) {
                suggestions.addAll(countryListFull);
            } else {
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (ArticleModel item : countryListFull) {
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
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // The visible list is emptied and refilled with the matches, so a query with no match
            // leaves the list empty.
            clear();
            if (results != null && results.count > 0) {
                addAll((ArrayList<ArticleModel>) results.values);
            } else {
                addAll((List<ArticleModel>) results.values);
            }
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The text a chosen result turns into, so the field shows the item's full name.
            return ((ArticleModel) resultValue).getFullname();
        }
    };
}
