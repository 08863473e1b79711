/*
 * Builds the shared screen for writing a question or answer: a text box with a remaining-character
 * counter, plus at most one kind of attachment, which is either picked images, a recorded voice
 * clip or a captured video. The toolbar submit button and the add buttons launch validation, the
 * image picker, the recorder or the camera. onActivityResult stores the returned path, clears the
 * other two kinds, and then calls initAccessory to show only the views for the kind that remains.
 * Images from outside the app's qa folder are compressed with Luban before they enter the grid
 * adapter. Subclasses supply submitData, which the submit button calls only after the length
 * checks pass, and react to edits through onQATextChanged.
 */
package cn.com.telnevan.i.fragment.my_study.child.qa;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.qa.AddQuestionActivity;
import cn.com.telnevan.i.activity.qa.RecordAudioActivity;
import cn.com.telnevan.i.adapter.my_study.QAImagesAdapter;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.contract.QuestionAnswerContract;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.presenter.my_study.qa.QuestionAnswerPresenter;
import cn.com.telnevan.i.utils.AppUtils;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.FileUtils;
import cn.com.telnevan.i.utils.GlideImageLoader;
import cn.com.telnevan.i.utils.KeyboardUtils;
import cn.com.telnevan.i.utils.RxJavaHelper;
import cn.com.telnevan.i.utils.SDCardUtils;
import cn.com.telnevan.i.utils.ScreenUtils;
import cn.com.telnevan.i.utils.StringUtils;
import cn.com.telnevan.i.view.JudgeSlideScrollView;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.MenuTextView;
import cn.com.telnevan.i.view.MultiStatusLayout;
import cn.com.telnevan.i.view.my_study.qa.AudioView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public abstract class QuestionBaseFragment extends BaseBackFragment implements
        QuestionAnswerContract.View, AudioView.AudioViewCallback , TextWatcher {
    /**
     * Event type under which onCreate registers a subscription through setRxSubscription, with a
     * null handler.
     */
    public static final String RXBUS_EVENT_TYPE = "QuestionBaseFragment";
    /**
     * Weak self-reference checked in addImages before each compression starts; if it has been
     * cleared, the image loop returns early.
     */
    public WeakReference<QuestionBaseFragment> wf;
    protected LoadMoreRecyclerView recycle_images;
    protected QAImagesAdapter imagesAdapter;
    protected RelativeLayout voiceRelativeLayout;
    protected TextView text_count;
    protected EditText editText;
    /**
     * Character limit: submit rejects trimmed content longer than this, and afterTextChanged shows
     * maxNum minus the current length, which goes negative past the limit.
     */
    protected int maxNum = 200;
    protected JudgeSlideScrollView scrollView;
    protected TextView mAudioText;
    protected ImageView mAudioImage;
    protected QuestionAnswerContract.Presenter mPresenter;
    protected Toolbar mToolbar;
    /**
     * Blocks re-entry into the submit checks; it is cleared after each failed check and right
     * after submitData returns.
     */
    protected boolean is_submit = false;
    protected InputMethodManager input;
    protected LinearLayout layout_parent;
    protected AudioView mAudioView;
    protected ImageView attachFile;
    /**
     * Grid column count; onCreate overwrites it with 4 in portrait and 7 otherwise, and each cell
     * is the usable width divided by it.
     */
    protected int mLinesPictureCount = 3;
    /**
     * Output target handed to the camera; addVideo falls back to mVideoFile when the returned URI
     * is not usable.
     */
    private Uri mVideoPath;
    private File mVideoFile;
    /**
     * At most one of voicePath, videoPath or the image list survives a successful result, because
     * onActivityResult clears the other two.
     */
    protected String voicePath;
    protected String videoPath;
    protected MenuTextView icon_submit;
    protected MenuTextView add_image;
    protected MenuTextView add_voice;
    protected MenuTextView add_video;
    protected String roomId;
    protected String questionId;
    /**
     * Selection limit passed to the image picker; a value of 1 also turns multi-select off.
     */
    protected int imagesNum = 1;
    protected boolean isAdmin;
    protected int userType;
    protected ImageView mImgBlankSpace;
    protected boolean isTeacher;
    protected ArrayList<String> tempFileNameList;

    /**
     * Called for every edit through onTextChanged, before afterTextChanged updates the counter.
     */
    protected abstract void onQATextChanged(CharSequence s, int start, int before, int count);

    /**
     * Receives the trimmed text only after it has passed the empty, minimum and maximum length
     * checks.
     */
    protected abstract void submitData(String content);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRxSubscription(RXBUS_EVENT_TYPE, null);

        // The presenter instance is not kept here; mPresenter is set only when setPresenter is
        // called.
        new QuestionAnswerPresenter(this);
        wf = new WeakReference<>(this);
        // Arguments must have been set before creation; keys that are missing read as null, false
        // or -1.
        roomId = getArguments().getString(AddQuestionActivity.KEY_CLASS_ID);
        isAdmin = getArguments().getBoolean(AddQuestionActivity.KEY_ADMIN, false);
        isTeacher = getArguments().getBoolean(AddQuestionActivity.KEY_ISTEACHER,false);
        questionId = getArguments().getString(AddQuestionActivity.KEY_QUESTIONID);
        userType = getArguments().getInt(AddQuestionActivity.KEY_USERTYPE,-1);
        // Example: in portrait with a usable width of 1032 px, each grid cell is 1032 / 4 = 258
        // px.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLinesPictureCount = 4;
        } else {
            mLinesPictureCount = 7;
        }
    }

    private void initView(View contentView) {
        scrollView = (JudgeSlideScrollView) contentView.findViewById(R.id.scroll);
        layout_parent = (LinearLayout) contentView.findViewById(R.id.layout_parent);
        voiceRelativeLayout = (RelativeLayout) contentView.findViewById(R.id.relative_layout);
        mAudioText = (TextView) contentView.findViewById(R.id.audio_text);
        mAudioImage = (ImageView) contentView.findViewById(R.id.audio_image);
        mToolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        editText = (EditText) contentView.findViewById(R.id.text_add);
        text_count = (TextView) contentView.findViewById(R.id.text_count);
        attachFile = (ImageView) contentView.findViewById(R.id.image);
        recycle_images = (LoadMoreRecyclerView) contentView.findViewById(R.id.list_img);
        mImgBlankSpace = (ImageView) contentView.findViewById(R.id.img_blank_space);
        contentView.findViewById(R.id.img_blank_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBlankSpace();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_add_question, container, false);
        initView(contentView);
        add_image = (MenuTextView) contentView.findViewById(R.id.add_image);
        add_voice = (MenuTextView) contentView.findViewById(R.id.add_voice);
        add_video = (MenuTextView) contentView.findViewById(R.id.add_video);
        initToolbarNav(mToolbar);
        mToolbar.inflateMenu(R.menu.menu_submit_question);
        // Based on the shorter screen side, so cell sizes do not change with orientation.
        int width = acquireWidth(getContext());
        // The video thumbnail and the voice box take the size of one grid cell so they line up
        // with image thumbnails.
        attachFile.setLayoutParams(new RelativeLayout.LayoutParams(width / mLinesPictureCount, width / mLinesPictureCount));
        voiceRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(width / mLinesPictureCount, width / mLinesPictureCount));
        editText.addTextChangedListener(this);
        editText.requestFocus();
        // The counter starts at the full limit, because no text change has fired yet.
        text_count.setText("" + maxNum);
        GridLayoutManager mLinearLayoutManager = new GridLayoutManager(contentView.getContext(), mLinesPictureCount);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle_images.setLayoutManager(mLinearLayoutManager);
        // The adapter gets the same cell size that was used for the thumbnail views.
        imagesAdapter = new QAImagesAdapter(getContext(), width / mLinesPictureCount);
        recycle_images.setAdapter(imagesAdapter);
        // Must run after inflateMenu and after the add buttons and the adapter exist, because
        // initClickEvent looks up the submit action view and sets listeners on all of them.
        initClickEvent();
        return contentView;
    }

    /**
     * Tapping the blank area opens the keyboard for the text box.
     */
    public void onClickBlankSpace() {
        KeyboardUtils.showSoftInput(editText, getActivity());
    }

    protected void initClickEvent() {
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging the scroll view hides the keyboard; returning false leaves scrolling
                // itself to the view.
                if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    //隐藏软键盘
                    KeyboardUtils.hideSoftInput(editText, getActivity());
                }
                return false;
            }
        });

        // The submit action view exists only after the menu has been inflated in onCreateView.
        icon_submit = (MenuTextView) mToolbar.getMenu().findItem(R.id.sibmit).getActionView();
        icon_submit.setMenuTextView(getString(R.string.icon_submit), new MenuTextView.MenuTextViewListener() {
            @Override
            public void onClickAnim(View v) {
                // Each tap disables the button; it is re-enabled on the main thread after five
                // seconds, or earlier by closeLoading.
                icon_submit.setEnabled(false);
                Observable.timer(5, TimeUnit.SECONDS).compose(RxJavaHelper.<Long>io_main()).subscribe(new RxJavaHelper<Long>() {
                    @Override
                    public void _onNext(Long o) {
                        if (icon_submit != null) {
                            icon_submit.setEnabled(true);
                        }
                    }

                    @Override
                    public void _onError(Throwable e) {

                    }
                });

                // Checks run in order: empty after trim, shorter than 2, longer than maxNum.
                // Example: " a " trims to "a" of length 1 and fails the second check.
                if (!is_submit) {
                    is_submit = true;
                    String content = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        showToast(R.string.input_empty);
                        is_submit = false;
                        return;
                    }
                    if (content.length() < 2) {
                        showToast("问题标题长度不少于2");
                        is_submit = false;
                        return;
                    }
                    if (content.length() > maxNum) {
                        showToast(R.string.input_over);
                        is_submit = false;
                        return;
                    }
                    // submitData is called synchronously; is_submit is cleared as soon as it
                    // returns, not when any request it starts completes.
                    submitData(content);
                    is_submit = false;
                }
            }
        });
        add_image.setOnClickAnim(new MenuTextView.MenuTextViewListener() {
            @Override
            public void onClickAnim(View v) {
                // ImagePicker is a shared singleton, so its options are set again before every
                // launch; the selection returns under request code 101.
                ImagePicker imagePicker = ImagePicker.getInstance();
                imagePicker.setImageLoader(new GlideImageLoader());
                imagePicker.setShowCamera(true);  //显示拍照按钮
                imagePicker.setCrop(false);        //允许裁剪（单选才有效）
                // Multi-select is on only when more than one image may be chosen.
                imagePicker.setMultiMode(imagesNum != 1);
                imagePicker.setSaveRectangle(true); //是否按矩形区域保存
                imagePicker.setSelectLimit(imagesNum); //选中数量限制
                Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                startActivityForResult(intent, 101);  //启动图片选择界面
            }
        });
        add_voice.setOnClickAnim(new MenuTextView.MenuTextViewListener() {
            @Override
            public void onClickAnim(View v) {
                // The recorder opens only once RECORD_AUDIO is granted, and its result returns
                // under request code 56. When a rationale should be shown nothing happens; any
                // other denial shows a toast.
                RxPermissions.getInstance(getActivity())
                        .requestEach(Manifest.permission.RECORD_AUDIO)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                Intent intent = new Intent(getActivity(), RecordAudioActivity.class);
                                startActivityForResult(intent, 56);
                            } else {
                                if (permission.shouldShowRequestPermissionRationale) {

                                } else {
                                    showToast("权限被禁止，无法进行录音");
                                }
                            }
                        });
            }
        });
        add_video.setOnClickAnim(new MenuTextView.MenuTextViewListener() {
            @Override
            public void onClickAnim(View v) {
                RxPermissions
                        .getInstance(getActivity())
                        .requestEach(Manifest.permission.CAMERA)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                // Capture returns under request code 57. The output file is chosen
                                // before launch and kept in mVideoFile, so addVideo can locate the
                                // video even when the result carries no data.
                                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                if (Environment.getExternalStorageState() != null) {
                                    File fileUri = AppUtils.getOutputMediaFileByQa(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
                                    mVideoFile = fileUri;
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        mVideoPath = FileProvider.getUriForFile(  getContext(), "cn.com.telnevan.i.fileProvider", fileUri);
                                    } else
                                        mVideoPath = Uri.fromFile(fileUri);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mVideoPath);
                                } else {
                                    mVideoPath = null;
                                    mVideoFile = null;
                                }
                                // The camera gets quality 0, a 10-second duration limit and a
                                // 4,000,000-byte size limit.
                                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
                                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 4000000L);
                                startActivityForResult(intent, 57);
                            } else {
                                if (permission.shouldShowRequestPermissionRationale) {
                                    
                                } else {
                                    showToast("权限被禁止，无法录制视频");
                                }
                            }
                        });

            }
        });
        imagesAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
                // Tapping a thumbnail decodes the whole file at that position and shows it in a
                // popup.
                Bitmap bm = BitmapFactory.decodeFile(imagesAdapter.getItemData(position));
                AppUtils.pushSingleImagePopupWindow(getContext(), null, bm);
            }
        });
        attachFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openMp4(v.getContext(), videoPath);
            }
        });
        mAudioImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mAudioView exists only after initAccessory has handled a voice clip.
                if (mAudioView != null)
                    mAudioView.onClick();
            }
        });
    }

    /**
     * Picks the view by priority: a voice path first, then a video path, otherwise the image grid.
     * One AudioView is reused across clips and is handed each new path through startMediaPlayer.
     */
    private void initAccessory() {

        if (!StringUtils.isEmpty(voicePath)) {
            attachFile.setVisibility(View.GONE);
            voiceRelativeLayout.setVisibility(View.VISIBLE);
            if (mAudioView == null)
                mAudioView = new AudioView(this);
            mAudioView.startMediaPlayer(voicePath);

        } else if (!StringUtils.isEmpty(videoPath)) {
            attachFile.setVisibility(View.VISIBLE);
            recycle_images.setVisibility(View.GONE);
            voiceRelativeLayout.setVisibility(View.GONE);
            // The thumbnail bitmap set here is the one onDestroy recycles.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
            attachFile.setImageBitmap(bitmap);
        } else {
            attachFile.setVisibility(View.GONE);
            voiceRelativeLayout.setVisibility(View.GONE);
            recycle_images.setVisibility(View.VISIBLE);
        }
    }

    /**
     * AudioView callbacks; they do nothing while the target view is unbound.
     */
    @Override
    public void setAudioText(String text) {
        if (mAudioText != null) {
            mAudioText.setText(text);
        }
    }

    @Override
    public void setAudioImage(int resid) {
        if (mAudioImage != null) {
            mAudioImage.setImageResource(resid);
        }
    }

    //屏幕较短边减去两侧边距
    private int acquireWidth(Context context) {

        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);

        if (screenWidth > screenHeight) screenWidth = screenHeight;
        // Example: a 1080 x 1920 screen with padding_8_dp at 24 px gives 1080 - 48 = 1032.
        screenWidth = screenWidth - ((int) context.getResources().getDimension(R.dimen.padding_8_dp)) * 2;

        return screenWidth;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored completely, except for video, whose output file was
        // chosen before launch.
        if (data == null && requestCode != 57) return;
        // A successful result keeps its own kind and clears the others, so only one attachment
        // type remains. Other result codes leave every path unchanged.
        switch (requestCode) {
            case 101://Images
                if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                    // addImages clears the adapter itself before adding the new picks.
                    addImages(data);
                    voicePath = null;
                    videoPath = null;
                }
                break;

            case 56://Audio
                if (resultCode == Activity.RESULT_OK) {
                    addVoice(data);
                    videoPath = null;
                    // Images picked earlier are dropped when a voice clip arrives.
                    imagesAdapter.clear();
                }
                break;

            case 57://Video
                if (resultCode == Activity.RESULT_OK) {
                    addVideo(data);
                    voicePath = null;
                    imagesAdapter.clear();
                }
                break;
        }
        // Runs for every result not ignored above, cancelled ones included, so the views match the
        // current paths.
        initAccessory();
    }

    /**
     * Sets only videoPath; when no source is usable, the previous value stays.
     */
    protected void addVideo(Intent data) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // A path containing "_QA.mp4" is read from the returned URI. Otherwise the output file
            // chosen before launch is used.
            if (data != null && data.getData() != null && data.getData().getPath().contains("_QA.mp4")) {
                videoPath = data.getData().getPath();
                // On API 24 and later the URI is a FileProvider content URI whose path is not a
                // file path, so the file chosen before launch is used.
                if (Build.VERSION.SDK_INT >= 24 && mVideoFile != null) {
                    videoPath = mVideoFile.getAbsolutePath();
                }
            } else {
                if (mVideoFile != null)
                    videoPath = mVideoFile.getAbsolutePath();
            }
        } else if (data != null && data.getData() != null) {
            videoPath = AppUtils.getVideoRealPathFromURI(data.getData());
        }
    }

    protected void addVoice(Intent data) {
        // The recorder returns its file path as an extra under KEY_VOICE_RECORD_PATH.
        voicePath = data.getStringExtra(AddQuestionActivity.KEY_VOICE_RECORD_PATH);
    }

    /**
     * Images already in the app's qa folder are added directly. Others are compressed into that
     * folder under a millisecond-timestamp name that keeps the original extension, and on any
     * failure the original path is added instead. The loading dialog closes either at the end when
     * nothing was compressed, or in each compression callback, so the first callback closes it.
     */
    private void addImages(Intent data) {
        showLoading();
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
        int size = images.size();
        imagesAdapter.clear();
        boolean compressing = false;

        for (int i = 0; i < size; i++) {
            final ImageItem item = images.get(i);
            // Entries without a path are skipped.
            if (StringUtils.isEmpty(item.path)) continue;
            if (item.path.startsWith(SDCardUtils.SDPath(getContext(), "qa"))) {
                recycle_images.setVisibility(View.VISIBLE);
                imagesAdapter.addItem(item.path);
            } else {

                if (wf.get() == null) return;
                compressing = true;
                Luban.get(wf.get().getContext())
                        .load(new File(item.path))
                        .putGear(3)
                        .setFilename(SDCardUtils.SDPath(getContext(), "qa") + System.currentTimeMillis() + "." + FileUtils.getFilenameExtension(item.path))
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                // getCanonicalPath can throw; in that case the original file path
                                // is used.
                                try {
                                    recycle_images.setVisibility(View.VISIBLE);
                                    imagesAdapter.addItem(file.getCanonicalPath());
                                    closeLoading();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    recycle_images.setVisibility(View.VISIBLE);
                                    imagesAdapter.addItem(item.path);
                                    closeLoading();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                showToast("图片压缩失败,使用原图");
                                recycle_images.setVisibility(View.VISIBLE);
                                imagesAdapter.addItem(item.path);
                                closeLoading();
                            }
                        }).launch();
            }
        }
        // When nothing was sent for compression no callback will close the dialog, so it is closed
        // here.
        if (!compressing) closeLoading();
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
    public void onDestroyView() {
        // Hides the keyboard and the dialog and detaches the text watcher before the view is torn
        // down, then calls the presenter's onDestroy.
        KeyboardUtils.hideSoftInput(editText, getContext());
        closeLoading();
        if (editText != null)
            editText.removeTextChangedListener(this);
        super.onDestroyView();
        if (mPresenter != null)
            mPresenter.onDestroy();
    }

    @Override
    public void onDestroy() {
        // Recycles the video thumbnail bitmap set in initAccessory, if there is one.
        super.onDestroy();
        if (attachFile != null) {
            Drawable drawable = attachFile.getDrawable();
            if (drawable != null) {
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled())
                        bitmap.recycle();
                }
            }
        }
    }

    @Override
    public void setPresenter(QuestionAnswerContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoading() {
        DialogUtils.showLoadingDialog(getContext());
    }

    @Override
    public void closeLoading() {
        // Also re-enables the submit button that the submit tap disabled.
        DialogUtils.disMissLoadingDialog();
        icon_submit.setEnabled(true);
    }

    @Override
    public void networkError(NetworkErrorEvent event, MultiStatusLayout networkErrorView) {
        // Any network error is reported as a failed submission, and the loading dialog is closed.
        showToast("提交失败");
        closeLoading();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onQATextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: with maxNum 200, 35 characters show 165 and 205 characters show -5.
        int finaltext = maxNum - s.length();
        text_count.setText("" + finaltext);
    }

    protected void hiddenAddAccessory() {
        // INVISIBLE keeps the buttons' space in the layout, unlike GONE.
        add_image.setVisibility(View.INVISIBLE);
        add_voice.setVisibility(View.INVISIBLE);
        add_video.setVisibility(View.INVISIBLE);
    }
}
