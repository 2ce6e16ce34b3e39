/*
 * Binds each User row of the POD list to the generate_pod_list layout and shows that row's item
 * photos in a swipeable pager. onBindViewHolder sets the name, type and item texts through
 * Html.fromHtml. It then collects the row's image URLs from its condition array and gives them to
 * a new MyReportViewPagerAdapter linked to a CircleIndicator. Finally it picks a status label from
 * the W, Img1 and Img2 fields.
 */
package com.prisalia.agarwalpackers.delivery_process;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;

public class Generate_Pod_Adapter extends RecyclerView.Adapter<Generate_Pod_Adapter.MyViewHolder> {
    private ArrayList<User> moviesList;
    /**
     * Holds the row last bound. It is reassigned on every bind, so it only has meaning inside
     * onBindViewHolder.
     */
    User item;
    Context context;
    ArrayList<String> imageId;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView order_txt,article_txt,type_txt,room_txt,item_txt,unloaded_items;
        public ViewPager image_view_pager;
        public CircleIndicator indicater;
        public LinearLayout room_lay;
        public ColorStateList statusColor;


        public MyViewHolder(View view) {
            super(view);
            // Uses the outer adapter's context, so holders can only be created after the
            // constructor has stored it.
            ReplaceFont replaceFont = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
            replaceFont.replaceFonts((ViewGroup) view);
            order_txt= (TextView) view.findViewById(R.id.order_txt);
            article_txt= (TextView) view.findViewById(R.id.article_txt);
            type_txt= (TextView) view.findViewById(R.id.type_txt);
            room_txt= (TextView) view.findViewById(R.id.room_txt);
            item_txt= (TextView) view.findViewById(R.id.item_txt);
            image_view_pager= (ViewPager) view.findViewById(R.id.image_view_pager);
            indicater= (CircleIndicator) view.findViewById(R.id.indicater);
            room_lay= (LinearLayout) view.findViewById(R.id.room_lay);
            unloaded_items= (TextView) view.findViewById(R.id.unloaded_items);
            // Captures the label's default colours from the layout, so a recycled holder can be
            // reset after it showed a red or primary status colour.
            statusColor = unloaded_items.getTextColors();

        }

    }
    public Generate_Pod_Adapter(Context context,ArrayList<User> moviesList) {
        this.context=context;
        this.moviesList = moviesList;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.generate_pod_list, parent, false);
        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        item = moviesList.get(position);
        holder.article_txt.setText(Html.fromHtml(item.getName()));
        holder.type_txt.setText(Html.fromHtml(item.getCmt1()));
        holder.item_txt.setText(Html.fromHtml(item.getCft()));

        JSONArray array = moviesList.get(position).getCondition_array();
        // A fresh list per bind keeps each pager's images separate. The field is overwritten on
        // the next bind, but the pager keeps the list it was given.
        imageId = new ArrayList<String>();

        for (int i = 0; i < array.length(); i++) {
            try {
                // An entry without an img string is skipped and logged, and the remaining entries
                // are still added.
                String images = array.getJSONObject(i).getString("img");
                imageId.add( images );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Generate_Pod_Adapter.MyReportViewPagerAdapter pagerAdapter = new Generate_Pod_Adapter.MyReportViewPagerAdapter(context, imageId);
        holder.image_view_pager.setAdapter(pagerAdapter);
        holder.indicater.setViewPager(holder.image_view_pager);

        // Status precedence is Unpacked, then Damage, then Missing. Unpacked and Damage need "1",
        // but Missing needs "yes". A row with none of them shows no status.
        holder.unloaded_items.setText("");
        holder.unloaded_items.setTextColor(holder.statusColor);
        if(moviesList.get(position).getW().equals("1")){
            holder.unloaded_items.setText("Unpacked");
        }
        else if(moviesList.get(position).getImg1().equals("1")){
            holder.unloaded_items.setText("Damage");
            holder.unloaded_items.setTextColor(context.getResources().getColor(R.color.A400red));
        } else if(moviesList.get(position).getImg2().equals("yes")){
            holder.unloaded_items.setText("Missing");
            holder.unloaded_items.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // A null list, as left by a failed fetch, counts as zero rows.
        return moviesList == null ? 0 : moviesList.size();
    }
    /**
     * Pages one image per URL. Each page is the inflated view itself, which serves as the key that
     * isViewFromObject compares and destroyItem removes.
     */
    public class MyReportViewPagerAdapter extends PagerAdapter
    {
        Context context;
        ArrayList<String> Images;

        public MyReportViewPagerAdapter(Context context, ArrayList<String> Images)
        {
            this.context = context;
            this.Images = Images;
        }

        @Override
        public int getCount() {
            return Images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View viewItem = LayoutInflater.from(container.getContext()).inflate(R.layout.report_image_item, container, false);

            ImageView imageView = (ImageView) viewItem.findViewById(R.id.imageView);

            // Picasso loads the URL asynchronously into the page's ImageView.
            Picasso.with(context).load(Images.get(position)).into(imageView);

            // The page must be added to the container here, because PagerAdapter requires
            // instantiateItem to attach its view.
            container.addView(viewItem);

            return viewItem;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
