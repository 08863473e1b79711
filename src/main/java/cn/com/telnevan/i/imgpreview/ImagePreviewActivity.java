/*
 * onCreate reads the image list and start index from the Intent and hands the list to a ViewPager
 * through an inner adapter that builds one SimpleDraweeView per page. onPageSelected and an
 * initial call keep the top bar's counter in step with the page. The back control and a tap on any
 * image both finish the activity.
 */
package cn.com.telnevan.i.imgpreview;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 图片预览：左右滑动查看一组图片，顶部显示 “当前/总数”。
 * 传入 "imagelist_url"（图片地址或本地路径列表）和 "image_position"（首先显示的位置）。
 */
public class ImagePreviewActivity extends BaseActivity {

    private ArrayList<String> mImageList;
    private ImagePreviewTopBar mTopBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        mImageList = getIntent().getStringArrayListExtra("imagelist_url");
        // A missing extra becomes an empty list, so the adapter count and the counter never
        // dereference null.
        if (mImageList == null) {
            mImageList = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("image_position", 0);

        mTopBar = (ImagePreviewTopBar) findViewById(R.id.image_preview_top_bar);
        mTopBar.setOnBackListener(new ImagePreviewTopBar.OnBackListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager_image);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageNum(position);
            }
        });
        // Out-of-range positions are ignored and the pager stays on page 0; for example, position
        // 5 with 3 images shows page 0. Position 0 needs no call. false skips the scroll
        // animation.
        if (position > 0 && position < mImageList.size()) {
            viewPager.setCurrentItem(position, false);
        }
        // Sets the label explicitly, so it is shown even when no page change event fires, as when
        // the pager stays on page 0.
        showPageNum(viewPager.getCurrentItem());
    }

    private void showPageNum(int position) {
        // position is 0-based but shown 1-based; for example, position 2 of 5 images reads "3/5".
        mTopBar.setPageNum((position + 1) + "/" + mImageList.size());
        // With one image, or none, the counter is hidden, so an empty list's "1/0" is never
        // visible.
        mTopBar.setPageNumVisible(mImageList.size() > 1 ? View.VISIBLE : View.GONE);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
            String path = mImageList.get(position);
            // 网络地址直接加载，本地路径转为 file uri
            imageView.setImageURI(path.startsWith("http") ? Uri.parse(path) : Uri.parse("file://" + path));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view created in instantiateItem, which is the same object as the key.
            container.removeView((View) object);
        }
    }
}
