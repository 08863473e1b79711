/*
 * Fragment base that turns a toolbar's navigation icon into a back button. The icon depends on the
 * API level. A click goes to a registered OnBackListener if there is one, and otherwise to the
 * host activity's onBackPressed.
 */
package cn.com.telnevan.i.base;

import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.listener.OnBackListener;

public class BaseBackFragment extends BaseFragment {
    private Toolbar toolbar;
    private OnBackListener mListener;

    /**
     * toolbar 返回按钮设置
     */
    protected void initToolbarNav(Toolbar toolbar) {
        initToolbarNav(toolbar, null);
    }
    protected void initToolbarNav(Toolbar toolbar, String title) {
        // A null toolbar is ignored, so the field keeps its previous value.
        if (toolbar == null) {
            return;
        }
        this.toolbar = toolbar;
        if (!TextUtils.isEmpty(title)) {
            this.toolbar.setTitle(title);
        }
        // From Lollipop on, the animated vector drawable is used; older versions get the bitmap
        // arrow.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.toolbar.setNavigationIcon(R.drawable.anim_vector_arrows);
        } else {
            this.toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        }
        toolbar.setNavigationOnClickListener((view -> {
            // mListener is read at click time, so setBackCallback also works after the toolbar is
            // set up.
            if (mListener != null) {
                mListener.onBackListener();
            } else
                _mActivity.onBackPressed();
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setBackCallback(OnBackListener mListener) {
        this.mListener = mListener;
    }
}
