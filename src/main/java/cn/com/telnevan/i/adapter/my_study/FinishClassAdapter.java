/*
 * Shows finished classes as a two-level list. Parent rows wrap a FinishClassBean and child rows a
 * FinishClassChildBean.ClazzesBean, each inside a MultiItemTypeItemView whose layout id picks the
 * delegate that binds it. A parent of clazzType 2 gets an arrow that flips the bean's unfold flag
 * and asks the callback to load or remove that class's child rows, so the host, not this adapter,
 * inserts them. getChildren and setChildren keep fetched children on the parent bean. A tap on a
 * row with a scoring rule opens its score through the callback; otherwise a toast says the class
 * has no scoring rule.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.ItemViewDelegate;
import cn.com.telnevan.i.adapter.recycle.MultiItemTypeAdapter;
import cn.com.telnevan.i.adapter.recycle.MultiItemTypeItemView;
import cn.com.telnevan.i.bean.my_study.FinishClassBean;
import cn.com.telnevan.i.bean.my_study.FinishClassChildBean;
import cn.com.telnevan.i.utils.MathUtils;

import java.util.List;

public class FinishClassAdapter extends MultiItemTypeAdapter<MultiItemTypeItemView> {

    /**
     * These are the keys the two delegates are registered under. Each delegate's isForViewType
     * matches items by comparing layout ids.
     */
    private int classCourseType = 10000;
    private int classChildCourseType = 10001;

    /**
     * The host supplies this callback. It handles every row action: toasts, expanding and
     * collapsing, and opening the score page.
     */
    private FinishClassAdapterCallback mCallback;

    public FinishClassAdapter(Context mContext, FinishClassAdapterCallback mCallback) {
        super(mContext);
        this.mCallback = mCallback;

        addItemViewDelegate(classCourseType, new ClassCourseItemView());
        addItemViewDelegate(classChildCourseType, new ClassChildCourseItemView());
    }

    /**
     * The cast to FinishClassBean means position must be a parent row. A child row's position
     * throws ClassCastException.
     */
    public List<MultiItemTypeItemView> getChildren(int position) {
        return ((FinishClassBean) getItemData(position).getT()).children;
    }

    /**
     * The children are stored on the parent bean, so they stay with that class's data when rows
     * are recycled and rebound.
     */
    public void setChildren(int position, List<MultiItemTypeItemView> children) {
        ((FinishClassBean) getItemData(position).getT()).children = children;
    }

    private class ClassCourseItemView implements ItemViewDelegate<MultiItemTypeItemView> {
        private int mLayoutId = R.layout.finish_class_item;

        @Override
        public int getItemViewLayoutId() {
            return mLayoutId;
        }

        @Override
        public boolean isForViewType(MultiItemTypeItemView item, int position) {
            // An item belongs to this delegate only when it was wrapped with finish_class_item as
            // its layout id.
            return item.getLayoutId() == mLayoutId;
        }

        @Override
        public void convert(BaseViewHolder holder, MultiItemTypeItemView item, int position) {
            // Any failure while binding, including a wrong cast, is only printed, which leaves the
            // row partly filled.
            try {
                FinishClassBean dto = (FinishClassBean) item.getT();
                holder.setText(R.id.clazz_name, dto.clazzName);

                holder.setText(R.id.time_end, "结课时间：" + dto.expireTime);

                // Only clazzType 2 gets the expand arrow. Other types hide it and cannot be
                // expanded.
                if (dto.clazzType == 2) {
                    holder.getView(R.id.allow_image).setVisibility(View.VISIBLE);
                    holder.getView(R.id.allow_image).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            // The unfold flag lives on the bean, not the view. A click flips it,
                            // swaps the icon (tl when open, tg when closed) and then asks the host
                            // to load or remove the children for clazzId.
                            if (dto.unfold) {
                                dto.unfold = false;
                                ((ImageView) holder.getView(R.id.allow_image)).setImageResource(R.mipmap.tg);
                                mCallback.removeChildView(dto.clazzId);
                            } else {
                                dto.unfold = true;
                                ((ImageView) holder.getView(R.id.allow_image)).setImageResource(R.mipmap.tl);
                                mCallback.loadChildView(dto.clazzId);
                            }
                        }
                    });
                    // The icon is set from the current flag on every bind, because a recycled
                    // holder may still show the icon of a different class.
                    if (dto.unfold) {
                        ((ImageView) holder.getView(R.id.allow_image)).setImageResource(R.mipmap.tl);
                    } else {
                        ((ImageView) holder.getView(R.id.allow_image)).setImageResource(R.mipmap.tg);
                    }
                } else {
                    holder.getView(R.id.allow_image).setVisibility(View.GONE);
                }

                // hasRule controls both whether the score line is shown and what the row click
                // does below.
                if (dto.hasRule) {
                    holder.getView(R.id.clazz_score).setVisibility(View.VISIBLE);
                    holder.setText(R.id.clazz_score,
                            Html.fromHtml("得分：<font color='" + holder.itemView.getResources().getColor(R.color.text_org) + "'>" +
                                    MathUtils.formatCommaAnd2Point(dto.score) + "</font>"));
                } else {
                    holder.getView(R.id.clazz_score).setVisibility(View.GONE);
                }

                // The listener is replaced on each bind, so it always refers to the bean of the
                // row as it is now bound.
                holder.getView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        if (dto.hasRule) {
                            // Only classes with a scoring rule open the score page, which receives
                            // the class id and name.
                            mCallback.openClassScore(dto.clazzId, dto.clazzName);
                        } else {
                            mCallback.showToast("该课程下没有计分规则！");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ClassChildCourseItemView implements ItemViewDelegate<MultiItemTypeItemView> {
        private int mLayoutId = R.layout.finish_class_child_item;

        @Override
        public int getItemViewLayoutId() {
            return mLayoutId;
        }

        @Override
        public boolean isForViewType(MultiItemTypeItemView item, int position) {
            return item.getLayoutId() == mLayoutId;
        }

        @Override
        public void convert(BaseViewHolder holder, MultiItemTypeItemView item, int position) {
            try {
                // Child rows check clazzHasRule instead of hasRule and have no arrow, so they can
                // never expand further.
                FinishClassChildBean.ClazzesBean dto = (FinishClassChildBean.ClazzesBean) item.getT();
                holder.setText(R.id.clazz_name, dto.clazzName);

                holder.setText(R.id.time_end, "结课时间：" + dto.expireTime);

                if (dto.clazzHasRule) {
                    holder.getView(R.id.clazz_score).setVisibility(View.VISIBLE);
                    holder.setText(R.id.clazz_score,
                            Html.fromHtml("得分：<font color='" + holder.itemView.getResources().getColor(R.color.text_org) + "'>" +
                                    MathUtils.formatCommaAnd2Point(dto.score) + "</font>"));
                } else {
                    holder.getView(R.id.clazz_score).setVisibility(View.GONE);
                }

                holder.getView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // This uses the same tap rule as parent rows: open the score page when a
                        // rule exists, otherwise show the no-rule toast.
                        if (dto.clazzHasRule) {
                            mCallback.openClassScore(dto.clazzId, dto.clazzName);
                        } else {
                            mCallback.showToast("该课程下没有计分规则！");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The host implements this interface. loadChildView and removeChildView receive the clazzId of
     * the parent whose arrow was tapped.
     */
    public interface FinishClassAdapterCallback {
        void showToast(String message);

        void loadChildView(int clazzId);

        void removeChildView(int clazzId);

        void openClassScore(int clazzId, String clazzName);
    }
}
