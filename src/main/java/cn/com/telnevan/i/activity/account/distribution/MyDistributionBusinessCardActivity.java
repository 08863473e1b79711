/*
 * Builds the invitation business-card screen from the distribution account info held by the
 * application object. The invitation code is formatted into a label, and its URL is drawn as a QR
 * bitmap half the screen width on each side. Buttons copy the code or share the URL to a WeChat
 * chat or to WeChat Moments through the Umeng share API. Both share paths check that WeChat is
 * installed, build the same UMWeb card, and report through one shared listener. info is read in
 * onCreate before initView, which dereferences it.
 */
package cn.com.telnevan.i.activity.account.distribution;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.bean.my_account.distribution.MyDistributionAccountInfo;
import cn.com.telnevan.i.utils.ScreenUtils;
import cn.com.telnevan.i.utils.ToastUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

public class MyDistributionBusinessCardActivity extends BaseActivity {
    /**
     * Fetched once in onCreate; initView and every click handler read its invitationCode and
     * invitationURL.
     */
    MyDistributionAccountInfo info;
    TextView text_invitation_code;
    SimpleDraweeView image_business_card_portrait;
    ImageView image_QR_code;

    /**
     * Passed to ShareAction, so the share request holds this activity only through a weak
     * reference; the share methods return early once it is cleared.
     */
    private WeakReference<MyDistributionBusinessCardActivity> activityRef;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_business_card);
        setTitleAndBackspace(getString(R.string.my_invite_code));

        activityRef = new WeakReference<>(this);

        // Must come before initView, which reads info's fields right away.
        info = BaseApplication.getInstance().getMyDistributionAccountInfo();

        initView();
    }

    private void initView() {
        image_business_card_portrait = findViewById(R.id.image_business_card_portrait);
        text_invitation_code = findViewById(R.id.text_invitation_code);
        image_QR_code = findViewById(R.id.image_QR_code);

        findViewById(R.id.button_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCopy();
            }
        });

        findViewById(R.id.button_weixin_circle_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickWeiXinCircleFriends();
            }
        });

        findViewById(R.id.button_weixin_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickWeiXinFriend();
            }
        });

        String text = String.format(getString(R.string.format_invitation_code), info.invitationCode);
        text_invitation_code.setText(text);

        // Width and height are both half the screen width, giving a square code: on a 1080 px wide
        // screen the bitmap is 540 × 540. createImage returns null for an empty URL, which leaves
        // the ImageView blank.
        image_QR_code.setImageBitmap(createImage(info.invitationURL, ScreenUtils.getScreenWidth(this) / 2, ScreenUtils.getScreenWidth(this) / 2));
    }

    public void onClickCopy() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Places the code on the system clipboard as plain text.
        clipboardManager.setText(info.invitationCode);
        ToastUtils.showToast("复制成功", Gravity.CENTER);
    }

    public void onClickWeiXinCircleFriends() {
        ToastUtils.showToast("正在分享请稍等...");

        // The "sharing" toast above has already been shown even when this check ends the method.
        if (activityRef.get() == null) {
            return;
        }

        // The WeChat API object is only used to check that the WeChat app is installed; the share
        // itself goes through Umeng.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        if (!wxapi.isWXAppInstalled()) {
            ToastUtils.showToast("请安装微信客户端");
            return;
        }

        // The card links to the invitation URL, with the fixed TITLE and CONTENT strings and the
        // distribution icon as its thumbnail.
        UMWeb web = new UMWeb(info.invitationURL);
        web.setTitle(TITLE);//标题
        web.setDescription(CONTENT);//描述
        // 图片
        UMImage image = new UMImage(BaseApplication.getInstance().getApplicationContext(),
                R.mipmap.icon_distribution);
        web.setThumb(image);  //缩略图

        // WEIXIN_CIRCLE sends the card to Moments, and the outcome is reported to umShareListener.
        new ShareAction(activityRef.get())
                .withText(CONTENT)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();

    }

    public void onClickWeiXinFriend() {
        ToastUtils.showToast("正在分享请稍等...");

        if (activityRef.get() == null) {
            return;
        }

        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        if (!wxapi.isWXAppInstalled()) {
            ToastUtils.showToast("请安装微信客户端");
            return;
        }

        UMWeb web = new UMWeb(info.invitationURL);
        web.setTitle(TITLE);//标题
        web.setDescription(CONTENT);//描述
        // 图片
        UMImage image = new UMImage(BaseApplication.getInstance().getApplicationContext(),
                R.mipmap.icon_distribution);
        web.setThumb(image);  //缩略图


        // Same card as the Moments path, sent to a WeChat chat via WEIXIN. The builder calls come
        // in a different order but set the same fields.
        new ShareAction(activityRef.get())
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withText(CONTENT)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();


    }


    /**
     * One listener serves both share buttons. It tells them apart only by comparing the platform
     * with WEIXIN, so any other platform is labelled as Moments.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.showToast((share_media == SHARE_MEDIA.WEIXIN ? "微信" : "微信朋友圈") + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showToast((share_media == SHARE_MEDIA.WEIXIN ? "微信" : "微信朋友圈") + " 分享失败啦");
            if (throwable != null) {
                // Only the throwable's message is logged, not its stack trace.
                Logger.d("throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            // Built on the application context, so the toast does not hold a reference to this
            // activity.
            Toast.makeText(BaseApplication.getInstance().getApplicationContext(),
                    (share_media == SHARE_MEDIA.WEIXIN ? "微信" : "微信朋友圈") + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    private static final String TITLE = "送你一个大红包，助你通关自考、get新技能……";
    private static final String CONTENT = "凭我的引荐码加入，还可以享受百元优惠哟~";

    /**
     * Encodes text as a UTF-8 QR code with medium error correction and no quiet-zone margin. Each
     * set module becomes a black pixel and every other pixel white, in a w × h ARGB_8888 bitmap.
     * Returns null for null or empty text and when encoding throws WriterException.
     */
    public static Bitmap createImage(String text, int w, int h) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            //边界距离
            hst.put(EncodeHintType.MARGIN, 0);
            QRCodeWriter writer = new QRCodeWriter();
            // The writer scales the matrix to the requested size, so every (x, y) read in the
            // loops below falls inside it.
            BitMatrix m = writer.encode(text, BarcodeFormat.QR_CODE, w, h, hst);
            // Row-major buffer: pixel (x, y) sits at index y * w + x. With w = 540, the point (3,
            // 2) is at index 2 * 540 + 3 = 1083.
            int[] pixels = new int[w * h];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (m.get(x, y)) {
                        // 0xff000000 is opaque black.
                        pixels[y * w + x] = 0xff000000;
                    } else {
                        // 0xffffffff is opaque white.
                        pixels[y * w + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // 生成二维码图片的格式，使用ARGB_8888
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            // The encoding error is only logged, and control falls through to the null return.
            e.printStackTrace();
        }
        return null;
    }

}
