/*
 * Binds answers to rows with an optional good-answer badge and an admin badge for answerType 1 or
 * 2. Each row also shows the user name, the time and the answer content as plain text. The
 * attachment list is split in two: paths that FileUtils.isImgUrl accepts go to a 4-column grid of
 * QAImagesAdapter, and the rest go to a vertical QAFilesAdapter list that shares the
 * QuestionTitleView callback. Both nested lists get fresh adapters on every bind and are hidden
 * when empty. Tapping an image opens ImagePreviewActivity with all image URLs and the tapped
 * index.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.my_study.qa.Answer;
import cn.com.telnevan.i.bean.my_study.qa.AttachedFile;
import cn.com.telnevan.i.imgpreview.ImagePreviewActivity;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.utils.FileUtils;
import cn.com.telnevan.i.utils.ScreenUtils;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.my_study.qa.QuestionTitleView;

import java.util.ArrayList;

public class AnswerAdpater extends CommonAdapter<Answer> {

    /**
     * Handed to every per-row files adapter rather than used here.
     */
    private QuestionTitleView.QuestionTitleViewCallback mCallback;
    public AnswerAdpater(Context context, QuestionTitleView.QuestionTitleViewCallback callback) {
        super(context, R.layout.view_question_list_item);
        mCallback = callback;

    }

    @Override
    protected void convert(BaseViewHolder holder, Answer item, int position) {
        ImageView imgGoodAnswer = (ImageView)holder.getView(R.id.img_good_answer);
        if (item.IsGoodAnswer) {
            imgGoodAnswer.setVisibility(View.VISIBLE);
            imgGoodAnswer.setImageResource(R.mipmap.ic_good);
        }else{
            imgGoodAnswer.setVisibility(View.GONE);
        }

        ImageView imgAdmin = (ImageView)holder.getView(R.id.img_admin);
        if (item.answerType == 1 || item.answerType ==2) {
            imgAdmin.setVisibility(View.VISIBLE);
            imgAdmin.setImageResource(R.mipmap.ic_admin);
        }else{
            imgAdmin.setVisibility(View.GONE);
        }

        // The content is trimmed, parsed as HTML, converted back to a plain string and trimmed
        // again, which drops the tags and the surrounding whitespace.
        holder.setText(R.id.account,item.UserName)
                .setText(R.id.create_time,item.CreateTime)
                .setText(R.id.content,Html.fromHtml(item.Content.trim()).toString().trim());

        loadImage(holder, item);
        loadFile(holder, item);

    }



    /**
     * 加载图片
     * @param holder
     * @param answerItem
     */
    private void loadImage(BaseViewHolder holder, Answer answerItem){
            // The view is made visible first because a recycled row may have been hidden for an
            // answer without images.
            LoadMoreRecyclerView recycleImages = (LoadMoreRecyclerView) holder.getView(R.id.recycle_images);
            recycleImages.setVisibility(View.VISIBLE);
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recycleImages.setLayoutManager(layoutManager);
            // Each grid cell gets a quarter of acquireWidth. For example, a width of 1048 px gives
            // cells of 262 px.
            final QAImagesAdapter imagesAdapter = new QAImagesAdapter(mContext, acquireWidth(mContext) / 4);
            recycleImages.setAdapter(imagesAdapter);
            // loadFile scans the same list with the opposite isImgUrl test, so each attachment
            // lands in only one of the two lists.
            if (answerItem.File != null && answerItem.File.size() >0) {
            for (AttachedFile imagesItem: answerItem.File) {
                if (FileUtils.isImgUrl(imagesItem.Path)) {
                    imagesAdapter.addItem(imagesItem.Path);
                }
            }
            }

        if (imagesAdapter.getDatas() == null || imagesAdapter.getDatas().size() ==0) {
            recycleImages.setVisibility(View.GONE);
        }else {
            imagesAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position, View itemView, RecyclerView.ViewHolder holder) {

                    // The cast needs getDatas to return an ArrayList, otherwise it throws. The
                    // extra keys must match the ones ImagePreviewActivity reads.
                    ArrayList<String> imagesList = (ArrayList<String>) imagesAdapter.getDatas();
                    Intent intent = new Intent(mContext,ImagePreviewActivity.class);
                    intent.putExtra("imagelist_url",imagesList);
                    intent.putExtra("image_position",position);
                    mContext.startActivity(intent);

                }
            });
        }

    }

    private void loadFile(BaseViewHolder holder, Answer answerItem) {

        LoadMoreRecyclerView recycleFiles = (LoadMoreRecyclerView) holder.getView(R.id.recycle_files);
        // The list is reset to visible before refilling, for the same recycling reason as the
        // image grid.
        recycleFiles.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recycleFiles.setLayoutManager(layoutManager2);
        QAFilesAdapter filesAdapter = new QAFilesAdapter(mContext,mCallback);
        recycleFiles.setAdapter(filesAdapter);
        if (answerItem.File != null && answerItem.File.size() > 0)  {
            for (AttachedFile fileItem:  answerItem.File) {
                if (!FileUtils.isImgUrl(fileItem.Path)) {
                    filesAdapter.addItem(fileItem);
                }
            }
        }

        // This list gets no item click handler here; file taps are left to QAFilesAdapter and the
        // callback.
        if (filesAdapter.getDatas() == null || filesAdapter.getDatas().size() == 0) {
            recycleFiles.setVisibility(View.GONE);
        }

    }

    /**
     * Uses the shorter screen side, so portrait and landscape give the same size, minus the
     * padding on both sides. For example, 1920x1080 with padding resolving to 16 px returns 1080 -
     * 32 = 1048.
     */
    private int acquireWidth(Context context) {
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        if (width > height) {
            width = height;
        }
        return width - (int) context.getResources().getDimension(R.dimen.padding_8_dp) * 2;
    }

}
