/*
 * Shows a ViewPager of image cards, one page per entry in the image list. Each page inflates
 * image_item_list, loads the image URL at the page's position through Picasso, resized to 200x200,
 * and fills the name and detail texts from the parallel lists at the same index. The name and
 * detail lists may be shorter than the image list: a read past their end is caught and logged, and
 * that text is left unset. A page is added to the container when created and removed when
 * destroyed, and the inflated view itself serves as the page key.
 */
package com.prisalia.agarwalpackers.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.prisalia.agarwalpackers.R;

import java.util.ArrayList;

public class ImageCustomAdapter extends PagerAdapter {

    private ArrayList<String> imagesArray;
    private ArrayList<String> namesArray;
        private ArrayList<String> detail;
    private Context context;

    public ImageCustomAdapter(Context context, ArrayList<String> imagesArray, ArrayList<String> namesArray, ArrayList<String> detail) {
        this.context = context;
        this.imagesArray = imagesArray;
        this.namesArray = namesArray;
        this.detail = detail;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {

        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.image_item_list, container, false);


        RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.imageView);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        TextView text_detail = (TextView) view.findViewById(R.id.details);


        // A null or empty image list skips loading. Otherwise the position is in range, because
        // getCount returns this list's size.
        if (imagesArray != null && imagesArray.size() > 0) {
            Picasso.with(context)
                    .load(imagesArray.get(position).toString())
                    .resize(200, 200)
                    .into(imageView);
        }
        // The size check only guards the empty case, so for a shorter list the try block catches
        // an index past its end.
        if (namesArray != null && namesArray.size() > 0) {
            try {
                textView.setText(namesArray.get(position).toString());
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        if (detail!=null&&detail.size() > 0) {
            try {
                text_detail.setText(detail.get(position).toString());
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        // The pager expects instantiateItem to attach the page itself. The returned view becomes
        // the key that isViewFromObject later matches.
        container.addView(view);

        return view;
    }

    @Override
    public int getCount() {
        // Only the image list decides the page count. With four images and two names, pages 2 and
        // 3 get no name text.
        return imagesArray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity check is
        // enough to match them.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
