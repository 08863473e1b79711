/*
 * Inflates a question header into a given parent and fills it: a title with a leading icon chosen
 * by question kind, an HTML description, the creator, the time, an optional remark and an optional
 * link to the parent question. The question's attachments are split into two lists: a three-column
 * image grid and a vertical list of the other files. The constructor does all setup by looking up
 * every view and then calling initView, which fills both lists before the text. A separate
 * audio/video path reuses a cached file or downloads one into the "qa" directory, then shows a
 * player or a thumbnail. Clicking the parent row hands the parent id to the host and then releases
 * this object's references.
 */
package cn.com.telnevan.i.view.my_study.qa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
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
import cn.com.telnevan.i.bean.my_study.qa.AttachedFile;
import cn.com.telnevan.i.bean.my_study.qa.CommonQuestion;
import cn.com.telnevan.i.bean.my_study.qa.Question;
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

import okhttp3.Call;
import okhttp3.Response;

/**
 * A plain helper rather than a View subclass: it listens for clicks on the parent-question row and
 * receives AudioView callbacks to update the audio label and icon.
 */
public class QuestionTitleView implements View.OnClickListener, AudioView.AudioViewCallback {

    private Context mContext;
    private View convertView;

    private TextView titleView, contentView, desc_creator, desc_create_time, remarkView;

    private TextView parentView, fileLink;

    private QuestionTitleViewCallback mCallback;
    private CommonQuestion commonQuestion;
    private String questionId;
    private View ll_ParentView;
    private ImageView image;

    // 语音控件
    private AudioView mAudioView;
    private TextView mAudioText;
    private ImageView mAudioImage;
    private RelativeLayout relativeLayout;
    private LoadMoreRecyclerView recycle_images, recycle_files;
    private QAImagesAdapter imagesAdapter;
    private QAFilesAdapter filesAdapter;

    /**
     * Used both as the grid's column count and as the divisor for each image cell's width, so a
     * usable width of 990 px gives 330 px cells.
     */
    private int mLinesPictureCount = 3;

    public QuestionTitleView(Context context, ViewGroup parentView,
                             CommonQuestion commonQuestion, String questionId, QuestionTitleViewCallback callback) {
        super();
        // With attachToRoot true, inflate returns the parent itself, so convertView is parentView:
        // the padding goes on the parent and later findViewById calls search the whole parent.
        convertView = LayoutInflater.from(context).inflate(
                R.layout.view_question_title_item, parentView, true);
        convertView.setPadding(
                (int) context.getResources().getDimension(R.dimen.padding_8_dp),
                (int) context.getResources().getDimension(R.dimen.padding_8_dp),
                (int) context.getResources().getDimension(R.dimen.padding_8_dp),
                (int) context.getResources().getDimension(R.dimen.padding_8_dp));
        this.mContext = context;
        this.mCallback = callback;
        this.questionId = questionId;
        this.commonQuestion = commonQuestion;
        titleView = (TextView) convertView.findViewById(R.id.title);
        contentView = (TextView) convertView.findViewById(R.id.content);
        desc_creator = (TextView) convertView.findViewById(R.id.desc_creator);
        desc_create_time = (TextView) convertView.findViewById(R.id.desc_creatime);
        remarkView = (TextView) convertView.findViewById(R.id.remark_content);
        ll_ParentView = convertView.findViewById(R.id.ll_parent_question);
        image=(ImageView) convertView.findViewById(R.id.image_question);
        ll_ParentView.setOnClickListener(this);
        this.parentView = (TextView) convertView.findViewById(R.id.parent_title);
        fileLink = (TextView) convertView.findViewById(R.id.tv_file_link);
        relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
        recycle_images = (LoadMoreRecyclerView) convertView.findViewById(R.id.recycle_images);
        recycle_files = (LoadMoreRecyclerView) convertView.findViewById(R.id.recycle_files);
        // Must run last, because initView and loadImage read fields assigned above, including
        // relativeLayout.
        initView();
    }

    private void initView() {
        // Both loaders read commonQuestion.Data.File and must run before anything else in this
        // method clears or changes it.
        loadImage();
        loadFile();
        // 标题前的图标，src 为资源 id
        if (commonQuestion.questionChoice != null) {
            // The getter turns src back into an int resource id, which works because the img tag
            // below is built from an R.mipmap constant; each icon is drawn as a 22dp square.
            Html.ImageGetter imgGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int id = Integer.parseInt(source);
                    Drawable d = mContext.getResources().getDrawable(id);
                    d.setBounds(0, 0, DensityUtils.dp2px(22f), DensityUtils.dp2px(22f));
                    return d;
                }
            };
            // fromHtml yields a Spanned holding only the icon, and the title is then appended
            // after one space so the icon sits before the text.
            Spanned text = Html.fromHtml("<img src='" + R.mipmap.ic_qa_question + "'/>", imgGetter, null);
            titleView.setText(text);
            titleView.append(" " + commonQuestion.Data.QuestionTitle);
        } else if (commonQuestion.Data.IsClassic) {
            Html.ImageGetter imgGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int id = Integer.parseInt(source);
                    Drawable d = mContext.getResources().getDrawable(id);
                    d.setBounds(0, 0, DensityUtils.dp2px(22f), DensityUtils.dp2px(22f));
                    return d;
                }
            };
            Spanned text = Html.fromHtml("<img src='" + R.mipmap.ic_qa_classic + "'/>", imgGetter, null);
            titleView.setText(text);
            titleView.append(" " + commonQuestion.Data.QuestionTitle);
        } else if (commonQuestion.Data.targetQuestionId > -1) {
            Html.ImageGetter imgGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int id = Integer.parseInt(source);
                    Drawable d = mContext.getResources().getDrawable(id);
                    d.setBounds(0, 0, DensityUtils.dp2px(22f), DensityUtils.dp2px(22f));
                    return d;
                }
            };
            Spanned text = Html.fromHtml("<img src='" + R.mipmap.ic_qa_append + "'/>", imgGetter, null);
            titleView.setText(text);
            titleView.append(" " + commonQuestion.Data.QuestionTitle);
        } else {
            titleView.setText(commonQuestion.Data.QuestionTitle);
        }
        // A null or empty description hides the content view so it leaves no blank gap.
        if (TextUtils.isEmpty(commonQuestion.Data.Description)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(Html.fromHtml(commonQuestion.Data.Description));
        }
        desc_creator.setText(commonQuestion.Data.StudentUserName);
        desc_create_time.setText(commonQuestion.Data.CreateTime);
        // When remark is null the remark view keeps the visibility set in the layout.
        if (commonQuestion.remark != null) {
            if (!TextUtils.isEmpty(commonQuestion.remark.content)) {
                remarkView.setVisibility(View.VISIBLE);
                remarkView.setText(mContext.getString(R.string.remark_label) + commonQuestion.remark.content);
            } else {
                remarkView.setVisibility(View.GONE);
            }
        }
        // The row is shown only when a parent exists; onClick relies on this, since it reads
        // parentQuestion.id.
        if (commonQuestion.parentQuestion != null) {
            ll_ParentView.setVisibility(View.VISIBLE);
            parentView.setText(commonQuestion.parentQuestion.QuestionTitle);
        } else {
            ll_ParentView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载mp4
     */
    private void loadMp4() {
        System.gc();
        image.setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.image_play).setVisibility(View.VISIBLE);
        // The same directory-plus-fileName path is used as the download target in loadQuestionAV,
        // so a cached video is found here.
        final String file_path = getFilePath() + commonQuestion.Data.fileName;
        try{
            // On OutOfMemoryError the catch only requests a GC, and the image keeps whatever it
            // showed before.
            Bitmap image_s=ThumbnailUtils.createVideoThumbnail(file_path,MediaStore.Video.Thumbnails.MICRO_KIND);
            image.setImageBitmap(image_s);
        }catch (OutOfMemoryError error){
            System.gc();
        }
        // The click hands the local file path to AppUtils.openMp4, so playback happens outside
        // this view.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openMp4(view.getContext(),file_path);
            }
        });
    }

    /**
     * 加载mp3
     */
    private void loadMp3(){
        // This is R.id.relative_layout, a different view from the relativeLayout field
        // (R.id.relativeLayout).
        RelativeLayout relativeLayout=(RelativeLayout)convertView.findViewById(R.id.relative_layout);
        relativeLayout.setVisibility(View.VISIBLE);
        mAudioImage = (ImageView) convertView.findViewById(R.id.audio_image);
        int width=acquireWidth(mContext);
        // Makes the audio box a square with a side of a quarter of the usable width, e.g. 1000 px
        // gives 250 px.
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(width/4, width/4));
        mAudioText = (TextView) convertView.findViewById(R.id.audio_text);
        // Requires mAudioView to be non-null; loadQuestionAV creates it before calling this
        // method.
        mAudioView.init();
        // The icon click is forwarded to AudioView, which reports back through setAudioText and
        // setAudioImage.
        mAudioImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAudioView.onClick();
            }
        });
    }

    /**
     * 加载图片列表
     */
    private void loadImage(){
        recycle_images.setVisibility(View.VISIBLE);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, mLinesPictureCount);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycle_images.setLayoutManager(layoutManager);
        // The cell width is the usable width divided by the column count, so the three cells fill
        // one row.
        imagesAdapter = new QAImagesAdapter(mContext, acquireWidth(mContext) / mLinesPictureCount);
        recycle_images.setAdapter(imagesAdapter);
        // Adds a 20 px top gap above relativeLayout, in raw pixels rather than dp.
        relativeLayout.setPadding(0, 20, 0, 0);
        // Only attachments that FileUtils.isImgUrl accepts go to the grid; loadFile takes the
        // rest, so each attachment lands in exactly one list.
        if (commonQuestion.Data.File != null && commonQuestion.Data.File.size() > 0)
            for (AttachedFile file : commonQuestion.Data.File) {
                if(FileUtils.isImgUrl(file.Path)){
                    imagesAdapter.addItem(file.Path);
                }
            }
        // The click listener is set only when images exist; an empty grid is hidden instead.
        if (imagesAdapter.getDatas() != null && imagesAdapter.getDatas().size() != 0){
            imagesAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position, View convertView, RecyclerView.ViewHolder holder) {
                    // An image that exists locally is decoded and passed as a bitmap; any other
                    // image is passed as its path, for the popup to load.
                    if (FileUtils.isFileExists(imagesAdapter.getItemData(position))) {
                        AppUtils.pushSingleImagePopupWindow(mContext, null, BitmapFactory.decodeFile(imagesAdapter.getItemData(position)));
                    } else {
                        AppUtils.pushSingleImagePopupWindow(mContext, imagesAdapter.getItemData(position), null);
                    }
                }
            });
        }else {
            recycle_images.setVisibility(View.GONE);
        }
    }

    /**
     * 加载文件
     */
    private void loadFile() {
        recycle_files.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle_files.setLayoutManager(layoutManager);
        // The host callback goes to the file adapter so that its rows can reach
        // QuestionTitleViewCallback.
        filesAdapter = new QAFilesAdapter(mContext, mCallback);
        recycle_files.setAdapter(filesAdapter);
        if (commonQuestion.Data.File != null && commonQuestion.Data.File.size() > 0)
            for (AttachedFile file : commonQuestion.Data.File) {
                if(!FileUtils.isImgUrl(file.Path)){
                    filesAdapter.addItem(file);
                }
            }
        // The file list stays visible when it has entries and is hidden when it has none,
        // including when Data.File is null.
        if (filesAdapter.getDatas() != null && filesAdapter.getDatas().size() != 0){

        }else{
            recycle_files.setVisibility(View.GONE);
        }
    }

    /**
     * 获取文件存放目录
     */
    private String getFilePath() {
        // Serves as both the download directory and the lookup directory, so files downloaded
        // earlier are found again.
        return SDCardUtils.SDPath(mContext, "qa");
    }

    @Override
    public void setAudioText(String text) {
        // mAudioText is set only in loadMp3, so AudioView callbacks that arrive before it are
        // ignored.
        if(mAudioText != null)
            mAudioText.setText(text);
    }

    @Override
    public void setAudioImage(int res) {
        // Same guard as setAudioText: mAudioImage exists only after loadMp3 has run.
        if(mAudioImage != null)
            mAudioImage.setImageResource(res);
    }

    @Override
    public void onClick(View view) {
        // The host is asked to show the parent question, and onDestroy then clears the context and
        // callback, so this instance must not be used again.
        mCallback.onRefresh(commonQuestion.parentQuestion.id);
        onDestroy();
    }
    public void stop() {
        // Does nothing when no audio has been started.
        if(mAudioView != null)
            mAudioView.stop();
    }

    /**
     * 加载语音或视频附件
     */
    private void loadQuestionAV() {
        final String path = getFilePath() + commonQuestion.Data.fileName;
        final File file = new File(path);
        // Type 3 is handled as audio (AudioView plus loadMp3) and type 4 as video (loadMp4); for
        // other types, even a file that is already cached is downloaded again.
        final int type = AppUtils.isPicOrfile(commonQuestion.Data.fileExtension);
        // A cached file skips the download, and the early returns also skip closeLoading.
        if(file.exists()){
            if(type == 3){
                if(mAudioView == null){
                    mAudioView = new AudioView(QuestionTitleView.this);
                }
                mAudioView.startMediaPlayer(path);
                loadMp3();
                return;
            }else if(type == 4){
                loadMp4();
                return;
            }
        }
        // FileCallback writes the response to getFilePath() under fileName, which is the same path
        // checked above.
        OkGo.get("https://api.example/qa/home/room/attach/question/image/" + questionId)
                .execute(new FileCallback(getFilePath(), commonQuestion.Data.fileName) {
                    @Override
                    public void onSuccess(File files, Call call, Response response)
                    {
                        if(type == 3){
                            if(mAudioView == null){
                                mAudioView = new AudioView(QuestionTitleView.this);
                            }
                            mAudioView.startMediaPlayer(path);
                            loadMp3();
                        }else if(type == 4){
                            loadMp4();
                        }
                        // Called only after a successful download; the loading indicator is closed
                        // whether the type was 3, 4 or neither.
                        mCallback.closeLoading();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e)
                    {
                        super.onError(call, response, e);
                        mCallback.closeLoading();
                        // Deletes any partial file so that a later call does not take it for a
                        // cached download.
                        file.delete();
                    }
                });
    }

    /**
     * 获得屏幕宽度，用以展示图片
     */
    private int acquireWidth(Context activity) {
        // The smaller side is used so the layout keeps portrait proportions in landscape; e.g.
        // 1920x1080 gives 1080, minus both side paddings.
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        int screenHeigth = ScreenUtils.getScreenHeight(activity);
        int widthPixels = screenHeigth;
        if (screenWidth > screenHeigth)
            widthPixels = screenHeigth;
        else
            widthPixels = screenWidth;
        widthPixels = widthPixels - (int) activity.getResources().getDimension(R.dimen.padding_8_dp) * 2;// 减去两边padding
        return widthPixels;
    }


    /**
     * Implemented by the host: onRefresh gets the parent question id, closeLoading follows
     * downloads, and onDownLoadFile goes on to the file adapter.
     */
    public interface QuestionTitleViewCallback {
        void onDownLoadFile(AttachedFile file);

        void onRefresh(String questionId);

        void showLoading();

        void closeLoading();
    }

    public void onDestroy() {
        // Audio is released first, then every reference is nulled; after this, click or download
        // callbacks on this instance find null fields.
        if (mAudioView != null) {
            mAudioView.onDestroy();
            mAudioView = null;
        }
        commonQuestion = null;
        mCallback = null;
        convertView = null;
        mContext = null;
    }

}
