package com.ds.voicechat.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;

/**
 * The picture gallery: swipes through the pictures from the one given, shows "n/total" with the
 * number indicator, and a tap on a picture closes it (BasePhotoFragment.onCancelClick).
 */
public class GPreviewFragment extends Fragment {

    private ArrayList<IThumbViewInfo> pictures;
    private int position;
    private GPreviewBuilder.IndicatorType indicatorType;

    /** {@code singleFling}: the preview here always moves one picture a swipe. */
    public static GPreviewFragment newInstance(ArrayList<IThumbViewInfo> pictures, int position,
                                               GPreviewBuilder.IndicatorType indicatorType, boolean singleFling) {
        GPreviewFragment fragment = new GPreviewFragment();
        fragment.pictures = pictures;
        fragment.position = position;
        fragment.indicatorType = indicatorType;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(inflater.getContext());
        TextView indicator = new TextView(inflater.getContext());
        indicator.setTextColor(Color.WHITE);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup pagerView, int index) {
                ImageView image = new ImageView(pagerView.getContext());
                ZoomMediaLoader.getInstance().getLoader().displayImage(GPreviewFragment.this, pictures.get(index).getUrl(), image);
                image.setOnClickListener(v -> {
                    if (BasePhotoFragment.onCancelClick != null) {
                        BasePhotoFragment.onCancelClick.onClick(v);
                    }
                    getParentFragmentManager().beginTransaction().remove(GPreviewFragment.this).commitAllowingStateLoss();
                });
                pagerView.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup pagerView, int index, @NonNull Object object) {
                pagerView.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                indicator.setText((index + 1) + "/" + pictures.size());
            }
        });
        pager.setCurrentItem(position, false);
        indicator.setText((position + 1) + "/" + pictures.size());
        indicator.setVisibility(indicatorType == GPreviewBuilder.IndicatorType.Number ? View.VISIBLE : View.GONE);
        root.addView(pager);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        return root;
    }
}
