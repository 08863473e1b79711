/*
 * Builds and fills one answer entry on a question-and-answer screen. The constructor inflates the
 * item layout into the given parent, pads it, looks up its views and calls initView. initView
 * splits the answer's attachments into an image grid and a file list, then writes the title, the
 * answer text, the author and the time. The class also acts as the AudioViewCallback, receiving
 * play-icon and elapsed-time updates, and loadQuestionAV can fetch an attachment into the "qa"
 * folder before handing audio to an AudioView. onDestroy releases the audio player and the image
 * adapter and nulls the context, answer, callback and root view.
 */
package cn.com.telnevan.i.view.my_study.qa;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.my_study.QAFilesAdapter;
import cn.com.telnevan.i.adapter.my_study.QAImagesAdapter;
import cn.com.telnevan.i.bean.my_study.qa.Answer;
import cn.com.telnevan.i.bean.my_study.qa.AttachedFile;
import cn.com.telnevan.i.bean.my_study.qa.Question;
import cn.com.telnevan.i.imgpreview.ImagePreviewActivity;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.utils.AppUtils;
import cn.com.telnevan.i.utils.DensityUtils;
import cn.com.telnevan.i.utils.FileUtils;
import cn.com.telnevan.i.utils.SDCardUtils;
import cn.com.telnevan.i.utils.ScreenUtils;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/*
* 回答title
* */
public class AnswerTitleView implements AudioView.AudioViewCallback {
    /**
     * Fixed once in the constructor as a base address ending in this answer's id and a slash;
     * loadQuestionAV appends one more id to it.
     */
    private final String image_url;
    private Context mContext;
    private View convertView;

    private Question mQuestion;
    private Answer mAnswer;
    private QuestionTitleView.QuestionTitleViewCallback mCallback;

    private TextView titleView;
    private TextView contentView;
    private ImageView image;
    private RelativeLayout relativeLayout;
    private TextView desc_creator;
    private TextView desc_create_time;
    private TextView fileLink;
    private QAFilesAdapter filesAdapter;
    private QAImagesAdapter imagesAdapter;
    private LoadMoreRecyclerView recycle_images;
    private LoadMoreRecyclerView recycle_files;
    /**
     * Also divides the usable width to size each image cell, for example 1032 px / 4 = 258 px. A
     * value of zero would throw, both here and in GridLayoutManager.
     */
    public int mLinesPictureCount = 4; // 每行显示的图片数。
    /**
     * Created only in loadQuestionAV when an audio file is played, so it stays null otherwise;
     * stop and onDestroy check for that.
     */
    private AudioView mAudioView;
    private ImageView mAudioImage;
    private TextView mAudioText;


    public AnswerTitleView(Context context, ViewGroup group, Answer answer, Question question, QuestionTitleView.QuestionTitleViewCallback questionTitleViewCallback) {
        // With attachToRoot true, inflate returns group itself rather than the inflated item.
        // convertView is therefore the parent, and the lookups below search the whole parent,
        // returning its first matching view.
        this.convertView = LayoutInflater.from(context).inflate(R.layout.view_question_title_item, group, true);
        // The same 8 dp dimension, read in pixels and truncated to int, is used on all four sides.
        this.convertView.setPadding(
                (int) context.getResources().getDimension(R.dimen.padding_8_dp),// 左
                (int) context.getResources().getDimension(R.dimen.padding_8_dp),// 上
                (int) context.getResources().getDimension(R.dimen.padding_8_dp),//右
                (int) context.getResources().getDimension(R.dimen.padding_8_dp)//下
        );
        this.mContext = context;
        this.mCallback = questionTitleViewCallback;
        this.mAnswer = answer;
        this.mQuestion = question;
        // answer must be non-null here, since its id is read before any view is bound.
        this.image_url = "https://api.school.example/qa/home/room/attach/answer/image/" + this.mAnswer.id + "/";
        this.titleView = this.convertView.findViewById(R.id.title);
        this.contentView = this.convertView.findViewById(R.id.content);
        this.desc_creator = this.convertView.findViewById(R.id.desc_creator);
        this.desc_create_time = this.convertView.findViewById(R.id.desc_creatime);
        this.image = this.convertView.findViewById(R.id.image_question);
        this.fileLink = this.convertView.findViewById(R.id.tv_file_link);
        this.relativeLayout = this.convertView.findViewById(R.id.relativeLayout);
        this.recycle_images = this.convertView.findViewById(R.id.recycle_images);
        this.recycle_files = this.convertView.findViewById(R.id.recycle_files);


        // Runs inside the constructor, so the question, answer and every view field must already
        // be set.
        initView();
    }

    private void initView() {
        // Attachment lists are built before the texts; both read mAnswer.File independently.
        loadImage();
        loadFile();

        if (mQuestion.IsClassic) {
            // 精华
            Spanned span_ic_jh = Html.fromHtml("<img src='" + R.mipmap.ic_qa_classic + "'/>", new Html.ImageGetter() {

                @Override
                public Drawable getDrawable(String source) {
                    int id = Integer.parseInt(source);
                    Drawable drawable = mContext.getResources().getDrawable(id);
                    drawable.setBounds(0, 0, DensityUtils.dp2px(20), DensityUtils.dp2px(20));
                    return drawable;
                }
            }, null);
            titleView.setText(span_ic_jh);
            // append keeps the icon span set above and adds the title after a space.
            titleView.append(" " + mQuestion.QuestionTitle);
        } else {
            titleView.setText(mQuestion.QuestionTitle);
        }

        contentView.setVisibility(View.VISIBLE);

        if (mAnswer.IsGoodAnswer) {
            // 最佳答案图标
            Spanned span_ic_zjda = Html.fromHtml("<img src='" + R.mipmap.ic_qa_best_answer + "'/>", new Html.ImageGetter() {

                @Override
                public Drawable getDrawable(String source) {
                    int id = Integer.parseInt(source);
                    Drawable drawable = mContext.getResources().getDrawable(id);
                    drawable.setBounds(0, 0, DensityUtils.dp2px(22), DensityUtils.dp2px(22));
                    return drawable;
                }
            }, null);
            contentView.setText(span_ic_zjda);
            // toString() keeps only the characters of the parsed HTML, so tags and embedded images
            // in Content are dropped; Content must not be null.
            contentView.append(" " + Html.fromHtml(mAnswer.Content.trim()).toString().trim());
        } else {
            // In this branch the HTML is reduced to plain text and trimmed both before and after
            // parsing. The good-answer branch appends Content parsed the same way.
            contentView.setText(Html.fromHtml(mAnswer.Content.trim()).toString().trim());
        }
        desc_creator.setText(mAnswer.UserName);
        desc_create_time.setText(mAnswer.CreateTime);
    }


    /**
     * Shows the audio box as a square a quarter of the usable width, for example 1032 / 4 = 258
     * px. It keeps the icon and time views so the callback methods can update them, then lets
     * mAudioView apply the icon for its state. Callers create mAudioView first. Any exception is
     * only printed, leaving the box in whatever state it reached.
     */
    private void loadMp3() {
        try {
            RelativeLayout relative_layout = convertView.findViewById(R.id.relative_layout);
            relative_layout.setVisibility(View.VISIBLE);
            mAudioImage = convertView.findViewById(R.id.audio_image);

            int lwidth = acquireWidth(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(lwidth / 4, lwidth / 4);
            relative_layout.setLayoutParams(layoutParams);

            mAudioText = convertView.findViewById(R.id.audio_text);

            // init changes the icon only after the player is prepared; before that the layout's
            // default icon stays.
            mAudioView.init();
            mAudioImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAudioView.onClick();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMp4() {
    }


    /**
     * Puts only attachments whose Path passes FileUtils.isImgUrl into a grid of mLinesPictureCount
     * columns. The grid is hidden when no image is found, and loadFile takes the other
     * attachments, so each one appears in one list.
     */
    private void loadImage() {
        this.recycle_images.setVisibility(View.VISIBLE);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, mLinesPictureCount);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recycle_images.setLayoutManager(gridLayoutManager);
        this.imagesAdapter = new QAImagesAdapter(mContext, acquireWidth(mContext) / mLinesPictureCount);
        this.recycle_images.setAdapter(imagesAdapter);
        // Raw pixels, not dp, so the 20 px gap gets visually smaller on denser screens.
        this.relativeLayout.setPadding(0, 20, 0, 0);
        List<AttachedFile> lisDynamicFile = mAnswer.File;
        if ((lisDynamicFile != null) && (lisDynamicFile.size() > 0)) {
            for (AttachedFile file : lisDynamicFile) {
                if (FileUtils.isImgUrl(file.Path)) {
                    // 是图片文件
                    imagesAdapter.addItem(file.Path);
                }
            }
        }

        // A null or empty list of images hides the grid, and no click listener is attached.
        if (imagesAdapter.getDatas() == null || imagesAdapter.getDatas().size() == 0) {
            this.recycle_images.setVisibility(View.GONE);
        } else {
            imagesAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
                    // The cast requires getDatas to return an ArrayList. The whole list plus the
                    // tapped position go to the preview so it can open at that image.
                    ArrayList<String> datas = (ArrayList<String>) imagesAdapter.getDatas();
                    Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                    intent.putExtra("imagelist_url", datas);
                    intent.putExtra("image_position", position);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    private void addImageData(List<String> data) {

    }

    /**
     * Lists the attachments that fail isImgUrl with a vertical layout, and hides the list when
     * none remain; a null or empty File list leaves it hidden.
     */
    private void loadFile() {
        recycle_files.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle_files.setLayoutManager(layoutManager);
        filesAdapter = new QAFilesAdapter(mContext, mCallback);
        recycle_files.setAdapter(filesAdapter);

        List<AttachedFile> lisDynamicFile = mAnswer.File;
        if (lisDynamicFile != null && lisDynamicFile.size() > 0) {
            for (AttachedFile file : lisDynamicFile) {
                if (!FileUtils.isImgUrl(file.Path)) {
                    // 非图片文件
                    filesAdapter.addItem(file);
                }
            }
        }

        if (filesAdapter.getDatas() == null || filesAdapter.getDatas().size() == 0) {
            recycle_files.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the shorter screen side so the result doesn't change with rotation, minus the 8 dp
     * padding on both sides. For example, 1080x1920 at 3x density gives 1080 - 2 * 24 = 1032.
     */
    private int acquireWidth(Context context) {
        int w = ScreenUtils.getScreenWidth(context);
        int h = ScreenUtils.getScreenHeight(context);
        w = w > h ? h : w;
        return w - ((int) context.getResources().getDimension(R.dimen.padding_8_dp) * 2);
    }

    /**
     * Releases the media player and timer through AudioView.onDestroy. mQuestion and the view
     * fields are left set; initView or loadQuestionAV would fail afterwards because the context
     * and answer are null.
     */
    public void onDestroy() {
        if (mAudioView != null) {
            mAudioView.onDestroy();
            mAudioView = null;
        }
        if (imagesAdapter != null) {
            imagesAdapter.onDestroy();
        }
        mAnswer = null;
        mCallback = null;
        convertView = null;
        mContext = null;
    }

    /**
     * Called by AudioView; it does nothing until loadMp3 has looked up the icon view.
     */
    @Override
    public void setAudioImage(int resId) {
        if (mAudioImage != null) {
            mAudioImage.setImageResource(resId);
        }
    }

    /**
     * Only pauses; the player stays prepared, so a later tap on the icon resumes from the same
     * position.
     */
    public void stop() {
        if (mAudioView != null) {
            mAudioView.stop();
        }
    }

    @Override
    public void setAudioText(String duration) {
        if (mAudioText != null) {
            mAudioText.setText(duration);
        }
    }

    private void loadQuestionAV(String path) {
        loadQuestionAV(path, null);
    }

    /**
     * The local name comes from the last part of path, inside the qa folder. In isPicOrfile's
     * result, 3 is audio and 4 is video, as the branch comments say. A cached audio or video file
     * is used at once. Otherwise the file is downloaded to that name from image_url plus
     * question_id, or plus the answer id again when question_id is null, and then handled the same
     * way.
     */
    private void loadQuestionAV(String path, Integer question_id) {
        String diskPath = getFilePath() + FileUtils.getFilename(path);
        File file = new File(diskPath);
        final int type = AppUtils.isPicOrfile(diskPath);
        if (file.exists()) {
            if (type == 3) {
                // 音频
                if (mAudioView == null) {
                    mAudioView = new AudioView(this);
                }
                mAudioView.startMediaPlayer(diskPath);
                loadMp3();
                return;
            } else if (type == 4) {
                // 视频
                loadMp4();
                return;
            }
        }
        // A file that already exists but is neither audio nor video falls through here and is
        // downloaded again.
        OkGo.<File>get(question_id == null ? image_url + mAnswer.id : image_url + question_id).execute(new FileCallback(getFilePath(), FileUtils.getFilename(path)) {
            @Override
            public void onSuccess(File file, Call call, Response response) {
                if (type == 3) {
                    // 音频
                    if (mAudioView == null) {
                        mAudioView = new AudioView(AnswerTitleView.this);
                    }
                    // Plays from diskPath, which is the file FileCallback was told to write.
                    mAudioView.startMediaPlayer(diskPath);
                    loadMp3();
                } else if (type == 4) {
                    // 视频
                    loadMp4();
                }
                // closeLoading runs on both success and error, so a loading indicator never stays
                // up after the request ends.
                mCallback.closeLoading();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mCallback.closeLoading();
                // file is the outer local File at diskPath. Deleting it stops a partial download
                // from being treated as cached on the next call.
                file.delete();
            }
        });
    }

    /**
     * The returned folder is joined to the file name with no separator added.
     */
    private String getFilePath() {
        return SDCardUtils.SDPath(mContext, "qa");
    }
}
