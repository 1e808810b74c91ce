/*
 * Supplies a ViewPager with one page per URL, each page an ImageView that Picasso fills by fitting
 * and center-cropping the image. Creating a page shows the view passed in at construction, and
 * either Picasso callback hides it again, so every page shares that one indicator. The returned
 * ImageView itself serves as the page key and is removed when the pager destroys it.
 */
package com.pelsalix.dailyreportgroup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ViewPagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Its length sets the page count, and positions index it directly.
     */
    private final String[] imageUrls;
    private final View view;

    ViewPagerAdapter(Context context, String[] imageUrls, View view) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.view = view;
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View v, @NonNull Object obj) {
        // This works because instantiateItem returns the ImageView itself as the key object.
        return (v == obj);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        view.setVisibility(View.VISIBLE); // show progress indicator

        ImageView imageView = new ImageView(context);
        // fit() delays the load until the ImageView has been measured, and one drawable covers
        // both the loading and the failed state.
        Picasso.get().load(imageUrls[position]).fit().centerCrop()
                .placeholder(R.drawable.ic_baseline_photo_24)
                .error(R.drawable.ic_baseline_photo_24)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Image loaded successfully, hide the progress indicator
                        view.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Image loading failed, hide the progress indicator
                        view.setVisibility(View.INVISIBLE);
                    }
                });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object obj) {
        // The cast relies on instantiateItem having returned a View.
        container.removeView((View) obj);
    }
}
