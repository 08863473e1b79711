/*
 * Abstract base fragment for composing a question: it reads the room, role, question and
 * attachment settings from its arguments, then builds a text box with a remaining-character
 * counter, a grid of chosen images and either an audio player or a video thumbnail. A valid submit
 * passes the trimmed text to the subclass's submitData, and each text edit is forwarded to
 * onQATextChanged. Images chosen in ImagePicker come back through onActivityResult, are compressed
 * into the "qa" directory when needed, and are added to the adapter. The presenter is attached
 * through setPresenter and released in onDestroy.
 */
package cn.com.telnevan.i.fragment.my_study.child.qa;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.qa.AddQuestionActivity;
import cn.com.telnevan.i.adapter.my_study.QAImagesAdapter;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.contract.QuestionAnswerContract;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.presenter.my_study.QuestionAnswerPresenter;
import cn.com.telnevan.i.utils.AppUtils;
import cn.com.telnevan.i.utils.FileUtils;
import cn.com.telnevan.i.utils.SDCardUtils;
import cn.com.telnevan.i.utils.ScreenUtils;
import cn.com.telnevan.i.utils.StringUtils;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.MenuTextView;
import cn.com.telnevan.i.view.my_study.qa.AudioView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Acts as the contract's View, so the presenter can read room and question ids, and as the
 * AudioView callback, which pushes playback time and icon changes back into this fragment.
 */
public abstract class AddQuestionFragment extends BaseBackFragment implements QuestionAnswerContract.View, AudioView.AudioViewCallback {

    protected Toolbar mToolbar;

    protected EditText text_add;
    protected TextView text_count;
    protected LinearLayout layout_parent;
    protected FrameLayout framelayout;//语音布局
    protected TextView mAudioText;//时间
    protected ImageView mAudioImage;//语音图标

    protected LoadMoreRecyclerView recycle_images;
    protected QAImagesAdapter imagesAdapter;
    protected ImageView attachFile;//视频附件

    /**
     * Guards the submit handler against re-entry while one submit is being validated or handed
     * off.
     */
    protected boolean is_submit = false;
    /**
     * Character limit shared by the counter display and submit validation.
     */
    protected int maxNum = 200;
    protected QuestionAnswerContract.Presenter mPresenter;
    protected InputMethodManager input;
    protected String roomId;
    protected boolean isAdmin;//是否是管理员
    protected boolean isTeacher;//是否是教职员
    protected int userType;//用户类型
    protected String questionId;//问题ID
    protected String audioPath;//语音文件
    protected String videoPath;//视频文件
    /**
     * Number of grid columns, and also the divisor for the square cell size of images, audio and
     * video views.
     */
    protected int mLinesPictureCount = 4;

    /**
     * Passed to ImagePicker as the selection limit; the value 1 switches the picker to
     * single-select mode.
     */
    protected int imagesNum = 1;
    protected ArrayList<String> tempFileNameList;

    protected AudioView mAudioView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPresenter is assigned only through setPresenter, and onDestroy dereferences it, so
        // setPresenter must have been called by the time the fragment is destroyed.
        new QuestionAnswerPresenter(this);
        // getArguments() must be non-null here, because every field below is read from it without
        // a check.
        roomId = getArguments().getString(AddQuestionActivity.KEY_ROOMID);
        isAdmin = getArguments().getBoolean(AddQuestionActivity.KEY_ADMIN, false);
        isTeacher = getArguments().getBoolean(AddQuestionActivity.KEY_ISTEACHER, false);
        questionId = getArguments().getString(AddQuestionActivity.KEY_QUESTIONID);
        audioPath = getArguments().getString(AddQuestionActivity.KEY_AUDIO_RECORD_PATH);
        videoPath = getArguments().getString(AddQuestionActivity.KEY_VIDEO_RECORD_PATH);
        // -1 means the caller supplied no user type.
        userType = getArguments().getInt(AddQuestionActivity.KEY_USERTYPE, -1);
        Configuration config = getResources().getConfiguration();  //获取设置的配置信息
        // Portrait gives 4 columns and any other orientation gives 7, so landscape cells are
        // smaller even though they are based on the same width.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            mLinesPictureCount = 4;
        } else {
            mLinesPictureCount = 7;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_question, container, false);
        layout_parent = (LinearLayout) view.findViewById(R.id.layout_parent);
        text_add = (EditText) view.findViewById(R.id.text_add);
        text_count = (TextView) view.findViewById(R.id.text_countent);

        //******语音*******
        framelayout = (FrameLayout) view.findViewById(R.id.linearlayout);
        mAudioText = (TextView) view.findViewById(R.id.audio_text);
        mAudioImage = (ImageView) view.findViewById(R.id.audio_image);
        //******语音*******

        recycle_images = (LoadMoreRecyclerView) view.findViewById(R.id.recycle_images);
        attachFile = (ImageView) view.findViewById(R.id.image);

        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        initToolbarNav(mToolbar);
        mToolbar.inflateMenu(R.menu.menu_submit_question);
        // The add-picture menu item appears only when no audio or video attachment was passed in.
        if (StringUtils.isEmpty(audioPath) && StringUtils.isEmpty(videoPath)) {
            mToolbar.getMenu().findItem(R.id.menu_add_atta).setVisible(true);
        } else {
            mToolbar.getMenu().findItem(R.id.menu_add_atta).setVisible(false);
        }
        // For example, if acquireWidth returns 1032 px, a portrait layout with 4 columns gives 258
        // px square cells for the video thumbnail, the audio frame and each image.
        int with = acquireWidth(getContext());
        attachFile.setLayoutParams(new RelativeLayout.LayoutParams(with / mLinesPictureCount, with / mLinesPictureCount));
        framelayout.setLayoutParams(new RelativeLayout.LayoutParams(with / mLinesPictureCount,
                with / mLinesPictureCount));
        // The watcher updates the counter and forwards edits to subclasses, and the counter starts
        // at the full limit.
        text_add.addTextChangedListener(new MyTextWatcher());
        text_count.setText(maxNum + "");
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), mLinesPictureCount);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycle_images.setLayoutManager(layoutManager);
        // The adapter receives the same cell size, so image tiles match the attachment views.
        imagesAdapter = new QAImagesAdapter(getContext(), R.layout.view_question_image_item, with / mLinesPictureCount);
        recycle_images.setAdapter(imagesAdapter);

        // Both calls need the views and adapter above; initClickEvent also needs the toolbar menu
        // to be inflated already.
        initAccessory();
        initClickEvent();
        return view;
    }

    protected void initClickEvent() {
        // The submit action view comes from the menu inflated in onCreateView.
        MenuTextView icon_submit = (MenuTextView) mToolbar.getMenu().findItem(R.id.sibmit).getActionView();
        icon_submit.setMenuTextView(getString(R.string.icon_submit), new MenuTextView.MenuTextViewListener() {
            @Override
            public void onClickAnim(View v) {
                // Every branch resets is_submit, including right after submitData returns, so the
                // guard only blocks re-entry during this synchronous handler.
                if (!is_submit) {
                    is_submit = true;
                    // Validation uses the trimmed text, so input made only of spaces counts as
                    // empty, and the length must be between 2 and maxNum inclusive.
                    String text = text_add.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        showToast(R.string.input_empty);
                        is_submit = false;
                    } else if (text.length() < 2) {
                        showToast("问题标题长度不少于2");
                        is_submit = false;
                    } else if (text.length() > maxNum) {
                        showToast(R.string.input_over);
                        is_submit = false;
                    } else {
                        submitData(text);
                        is_submit = false;
                    }
                }
            }
        });
        MenuTextView textView = (MenuTextView) mToolbar.getMenu().findItem(R.id.menu_add_atta).getActionView();
        //添加图片
        textView.setMenuTextView(getString(R.string.icon_add), new MenuTextView.MenuTextViewListener() {
            @Override
            public void onClickAnim(View v) {
                // The picker is a shared singleton, so it is set up again before every launch.
                ImagePicker imagePicker = ImagePicker.getInstance();
                imagePicker.setShowCamera(true);
                imagePicker.setCrop(false);
                imagePicker.setMultiMode(imagesNum != 1);
                imagePicker.setSaveRectangle(true);
                imagePicker.setSelectLimit(imagesNum);
                Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                // Request code 101 is the only one that onActivityResult accepts.
                startActivityForResult(intent, 101);
            }
        });

        imagesAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {
                // The tapped image is decoded from the file path held by the adapter and shown in
                // a popup.
                AppUtils.pushSingleImagePopupWindow(getContext(), null, BitmapFactory.decodeFile(imagesAdapter.getItemData(position)));
            }
        });
        attachFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the thumbnail opens the video that was passed in through the arguments.
                AppUtils.openMp4(videoPath);
            }
        });
        //**************语音监听器*****************
        mAudioImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mAudioView exists only when an audio path was supplied, so taps do nothing
                // otherwise.
                if (mAudioView != null) {
                    mAudioView.onClick();
                }
            }
        });
    }

    /**
     * Chooses one attachment mode: audio shows the audio frame, video shows the thumbnail and
     * hides the image grid, and with neither, only the image grid is shown.
     */
    private void initAccessory() {
        if (!StringUtils.isEmpty(audioPath)) {
            framelayout.setVisibility(View.VISIBLE);
            if (mAudioView == null) {
                mAudioView = new AudioView(this);
            }
            // Playback is prepared with the recorded file as soon as the view is built.
            mAudioView.startMediaPlayer(audioPath);
        } else if (!StringUtils.isEmpty(videoPath)) {
            attachFile.setVisibility(View.VISIBLE);
            recycle_images.setVisibility(View.GONE);
            framelayout.setVisibility(View.GONE);
            // This thumbnail bitmap is the one recycled in onDestroy.
            attachFile.setImageBitmap(ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND));
        } else {
            attachFile.setVisibility(View.GONE);
            framelayout.setVisibility(View.GONE);
            recycle_images.setVisibility(View.VISIBLE);
        }
    }

    public class MyTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onQATextChanged(s, start, before, count);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter shows the characters left; for example, 205 characters give -5, and any
            // negative value switches the background to a highlight color until the text is short
            // enough again.
            int number = maxNum - s.length();
            text_count.setText(number + "");
            if (number < 0) {
                text_count.setBackgroundColor(Color.parseColor("#66ffbb33"));
            } else {
                text_count.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
    }

    /**
     * Subclass hook called on every text change, before the counter is updated in
     * afterTextChanged.
     */
    protected abstract void onQATextChanged(CharSequence s, int start, int before, int count);


    @Override
    public void setAudioText(String time) {
        if (mAudioText != null) {
            mAudioText.setText(time);
        }
    }

    @Override
    public void setAudioImage(int res) {
        if (mAudioImage != null) {
            mAudioImage.setImageResource(res);
        }
    }

    /**
     * Receives text that already passed validation.
     */
    protected abstract void submitData(String text);

    /**
     * Uses the shorter screen side minus twice the padding; for example, a 1080x1920 screen with
     * padding that resolves to 24 px gives 1080 - 48 = 1032.
     */
    private int acquireWidth(Context content) {
        int widthPixels = ScreenUtils.getScreenWidth(content);
        int temp_height = ScreenUtils.getScreenHeight(content);
        if (widthPixels > temp_height) {
            widthPixels = temp_height;
        }
        int padding = (int) content.getResources().getDimension(R.dimen.padding_8_dp);
        return widthPixels - (padding * 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only results from the picker with item data, for request code 101 and with a non-null
        // intent, are handled.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (intent != null && requestCode == 101) {
                final ArrayList<ImageItem> images = (ArrayList<ImageItem>) intent.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                final int count = images.size();
                // Each new selection replaces the previous images instead of adding to them.
                imagesAdapter.clear();
                for (int i = 0; i < count; i++) {
                    final ImageItem item = images.get(i);
                    // An empty path ends the whole loop, so any items after it are not added.
                    if (StringUtils.isEmpty(item.path)) {
                        return;
                    }
                    // Files already in the "qa" directory are listed as they are, with no
                    // compression.
                    if (item.path.startsWith(SDCardUtils.SDPath(getContext(), "qa"))) {//已在qa目录中就直接刷新列表
                        recycle_images.setVisibility(View.VISIBLE);
                        imagesAdapter.addItem(item.path);
                    } else {
                        // Other files are compressed into the "qa" directory under a name built
                        // from the current time in milliseconds plus the original extension.
                        Luban.get(getContext())
                                .load(new File(item.path))
                                .putGear(Luban.THIRD_GEAR)
                                .setFilename(SDCardUtils.SDPath(getContext(), "qa")
                                        + System.currentTimeMillis()
                                        + "." + FileUtils.getFilenameExtension(item.path))
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        try {
                                            recycle_images.setVisibility(View.VISIBLE);
                                            // If resolving the canonical path throws, the
                                            // exception is printed and this image is not added.
                                            imagesAdapter.addItem(file.getCanonicalPath());
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        showToast("图片压缩失败,使用原图");
                                        recycle_images.setVisibility(View.VISIBLE);
                                        // If compression fails, the original file path is listed
                                        // instead.
                                        imagesAdapter.addItem(item.path);//压缩错误使用原图
                                    }
                                }).launch();
                    }
                }
            }
        }
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public String getQuestionId() {
        return questionId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (attachFile != null) {
            Drawable drawable = attachFile.getDrawable();
            // Only a bitmap-backed drawable that has not been recycled yet is recycled, which
            // frees the video thumbnail.
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        mPresenter.onDestroy();
    }

    @Override
    public void setPresenter(QuestionAnswerContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * A failed request shows a toast and closes the loading indicator.
     */
    public void networkError(Response response, Exception e) {
        showToast("提交失败");
        closeLoading();
    }
}
