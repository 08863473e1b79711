/*
 * Lets the signed-in user view and edit their profile. onCreate binds the rows, wires the gender
 * and date pickers, the avatar click, the phone change and the toolbar save action, then fills the
 * rows from the user data held by BaseApplication. Saving posts the edited fields as JSON, and an
 * avatar change posts the chosen image file. Both show a loading dialog and, on success, call
 * refreshUserInfo, which fetches the user again and posts a LoginEvent on RxBus. Results from the
 * image picker and the phone screen come back through onActivityResult, told apart by the two
 * request codes. Requests are tagged with the activity so onDestroy can cancel any still pending.
 */
package cn.com.telnevan.i.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.my_account.Userinfo;
import cn.com.telnevan.i.event.LoginEvent;
import cn.com.telnevan.i.listener.OnPickerListener;
import cn.com.telnevan.i.login.LoginUtil;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.GlideImageLoader;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.utils.Urls;
import cn.com.telnevan.i.view.MenuTextView;
import cn.com.telnevan.i.view.PersonInfoItemView;
import cn.com.telnevan.i.view.piker.DatePickerDialog;
import cn.com.telnevan.i.view.piker.GenderDialog;
import cn.com.telnevan.i.view.piker.PickerDialog;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 个人资料：查看、修改资料和头像
 */
public class PersonInfoActivity extends BaseActivity {

    /**
     * Request codes let onActivityResult tell the image picker result from the phone-change
     * result; they only need to differ from each other.
     */
    private static final int REQUEST_CODE_AVATAR = 101;
    private static final int REQUEST_CODE_PHONE = 102;

    public SimpleDraweeView img_head;
    public PersonInfoItemView personal_data_account;
    public PersonInfoItemView personal_data_nike_name;
    public PersonInfoItemView personal_data_phone;
    public PersonInfoItemView personal_data_mail;
    public PersonInfoItemView personal_data_name;
    public PersonInfoItemView personal_data_gender;
    public PersonInfoItemView personal_data_location;
    public PersonInfoItemView personal_data_birthday;
    public PersonInfoItemView personal_data_career;
    public EditText personal_data_resume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        setTitleAndBackspace("个人资料");

        img_head = findViewById(R.id.img_head);
        personal_data_account = findViewById(R.id.personal_data_account);
        personal_data_nike_name = findViewById(R.id.personal_data_nike_name);
        personal_data_phone = findViewById(R.id.personal_data_phone);
        personal_data_mail = findViewById(R.id.personal_data_mail);
        personal_data_name = findViewById(R.id.personal_data_name);
        personal_data_gender = findViewById(R.id.personal_data_gender);
        personal_data_location = findViewById(R.id.personal_data_location);
        personal_data_birthday = findViewById(R.id.personal_data_birthday);
        personal_data_career = findViewById(R.id.personal_data_career);
        personal_data_resume = findViewById(R.id.personal_data_resume);

        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyAvatar();
            }
        });

        // 账号不可修改，手机号到修改手机页面修改
        personal_data_account.setEditEnable(false);
        // The phone number is changed on ModifyPhoneActivity; when it returns RESULT_OK,
        // onActivityResult refreshes the user so the new number appears here.
        personal_data_phone.setEditPhone(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(PersonInfoActivity.this, ModifyPhoneActivity.class), REQUEST_CODE_PHONE);
            }
        });
        personal_data_gender.setPickerDialog(new GenderDialog(new OnPickerListener() {
            @Override
            public void onPositiveActionClicked(PickerDialog dialog) {
                // The picked value is stored as row text; saveInfo reads it back, so only "男" or
                // "女" map to 1 or 2, and any other text is sent as 0.
                personal_data_gender.setContent(dialog.getPickerValue());
            }

            @Override
            public void onNegativeActionClicked(PickerDialog dialog) {
            }
        }), getSupportFragmentManager());
        personal_data_birthday.setPickerDialog(new DatePickerDialog(new OnPickerListener() {
            @Override
            public void onPositiveActionClicked(PickerDialog dialog) {
                // The birthday text is sent to the server as shown in the row, trimmed, with no
                // reformatting.
                personal_data_birthday.setContent(dialog.getPickerValue());
            }

            @Override
            public void onNegativeActionClicked(PickerDialog dialog) {
            }
        }), getSupportFragmentManager());

        // 保存
        toolbar.inflateMenu(R.menu.menu_item);
        // Requires R.menu.menu_item to hold an item with id R.id.menu_item whose action view is a
        // MenuTextView; any other view makes this cast throw.
        MenuTextView menuTextView = (MenuTextView) toolbar.getMenu().findItem(R.id.menu_item).getActionView();
        menuTextView.setMenuTextView(getString(R.string.save), new MenuTextView.MenuTextViewListener() {
            @Override
            public void onClickAnim(View view) {
                saveInfo();
            }
        });

        // If no user data is cached, showInfo returns early and the rows keep their layout
        // defaults.
        showInfo(BaseApplication.getInstance().getUserData());
    }

    private void showInfo(Userinfo userinfo) {
        if (userinfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(userinfo.HeadImage)) {
            // Setting round-as-circle overrides the corner radius, so the avatar is drawn as a
            // circle; the rounding is applied only when a head image URL exists.
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setRoundAsCircle(true);
            img_head.getHierarchy().setRoundingParams(roundingParams);
            img_head.setImageURI(Uri.parse(userinfo.HeadImage));
        }
        personal_data_account.setContent(userinfo.UserName);
        personal_data_nike_name.setContent(userinfo.NickName);
        personal_data_phone.setContent(userinfo.Mobile);
        personal_data_mail.setContent(userinfo.Email);
        personal_data_name.setContent(userinfo.RealName);
        // Sex code 1 shows "男", 2 shows "女" and any other code shows blank; since saveInfo maps
        // blank to 0, an unknown code is saved back as 0.
        personal_data_gender.setContent(userinfo.Sex == 1 ? "男" : userinfo.Sex == 2 ? "女" : "");
        personal_data_location.setContent(userinfo.location);
        personal_data_birthday.setContent(userinfo.Birthday);
        personal_data_career.setContent(userinfo.Occupation);
        personal_data_resume.setText(userinfo.Description);
    }

    /**
     * 保存个人资料，成功后重新获取用户信息
     */
    private void saveInfo() {
        // Account and phone are left out of the request: the account is read-only here and the
        // phone is changed on its own screen.
        String gender = personal_data_gender.getContent();
        Map<String, Object> params = new HashMap<>();
        params.put("NickName", personal_data_nike_name.getContent().trim());
        params.put("RealName", personal_data_name.getContent().trim());
        params.put("Email", personal_data_mail.getContent().trim());
        // For example "女" gives 2, "男" gives 1, and an empty row gives 0.
        params.put("Sex", "男".equals(gender) ? 1 : "女".equals(gender) ? 2 : 0);
        params.put("location", personal_data_location.getContent().trim());
        params.put("Birthday", personal_data_birthday.getContent().trim());
        params.put("Occupation", personal_data_career.getContent().trim());
        params.put("Description", personal_data_resume.getText().toString().trim());
        // The dialog opens before the request, and both onSuccess and onError close it.
        DialogUtils.showLoadingDialog(this);
        OkGo.post(Urls.URL_SAVE_INFO)
                .tag(this)
                .upJson(JSON.toJSONString(params))
                .execute(new JsonCallback<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(BaseBean bean, Call call, Response response) {
                        DialogUtils.disMissLoadingDialog();
                        // Success needs a non-null bean with Success set; otherwise the server's
                        // Msg is shown, falling back to "保存失败" when it is missing or empty.
                        if (bean != null && bean.Success) {
                            ToastUtils.showToast("保存成功");
                            refreshUserInfo();
                        } else {
                            ToastUtils.showToast(bean == null || TextUtils.isEmpty(bean.Msg) ? "保存失败" : bean.Msg);
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        DialogUtils.disMissLoadingDialog();
                        ToastUtils.showToast("保存失败");
                    }
                });
    }

    /**
     * 选择头像
     */
    public void modifyAvatar() {
        // ImagePicker is a shared instance, so these settings govern the next ImageGridActivity
        // launch: one image, camera offered, no cropping.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setMultiMode(false);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(1);
        startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_CODE_AVATAR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports its pick with RESULT_CODE_ITEMS rather than RESULT_OK; a cancelled
        // pick matches neither branch and does nothing.
        if (requestCode == REQUEST_CODE_AVATAR && resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            @SuppressWarnings("unchecked")
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images != null && !images.isEmpty()) {
                // Only the first item is used, which matches the select limit of 1.
                uploadAvatar(new File(images.get(0).path));
            }
        } else if (requestCode == REQUEST_CODE_PHONE && resultCode == RESULT_OK) {
            // 手机号已在服务端修改，重新获取用户信息
            refreshUserInfo();
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(final File file) {
        // addFileParams takes a list, so the single file is wrapped in one.
        List<File> files = new ArrayList<>();
        files.add(file);
        DialogUtils.showLoadingDialog(this);
        OkGo.post(Urls.URL_UPLOAD_HEAD_IMG)
                .tag(this)
                .addFileParams("file", files)
                .execute(new JsonCallback<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(BaseBean bean, Call call, Response response) {
                        DialogUtils.disMissLoadingDialog();
                        if (bean != null && bean.Success) {
                            // The head-image cache in BaseApplication is cleared, then the local
                            // file is shown at once rather than waiting for the refreshed user
                            // data.
                            BaseApplication.getInstance().clearHeadCache();
                            img_head.setImageURI(Uri.fromFile(file));
                            ToastUtils.showToast("头像修改成功");
                            refreshUserInfo();
                        } else {
                            ToastUtils.showToast(bean == null || TextUtils.isEmpty(bean.Msg) ? "头像上传失败" : bean.Msg);
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        DialogUtils.disMissLoadingDialog();
                        ToastUtils.showToast("头像上传失败");
                    }
                });
    }

    /**
     * 重新获取用户信息，通知账户页刷新
     */
    private void refreshUserInfo() {
        // Of the refreshed data, only the phone row is rewritten; the other rows keep what the
        // user typed. Failure and new-user outcomes are ignored.
        LoginUtil.getUserInfo(new LoginUtil.LoginCallback() {
            @Override
            public void loginSuccess() {
                // 修改手机号后刷新
                Userinfo userinfo = BaseApplication.getInstance().getUserData();
                if (userinfo != null) {
                    personal_data_phone.setContent(userinfo.Mobile);
                }
                // Posted on the shared RxBus so that screens listening for LoginEvent can reload
                // the user.
                RxBus.getDefault().post(new LoginEvent(true));
            }

            @Override
            public void loginFailed(String errorMsg) {
            }

            @Override
            public void newUser() {
            }
        }, "");
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity by saveInfo and uploadAvatar.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
