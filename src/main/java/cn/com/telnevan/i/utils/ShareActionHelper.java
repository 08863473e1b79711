/*
 * Opens the share board for a web link with title, description and thumbnail, then sends the
 * chosen platform's share through the share SDK. showShareboard stores the content in fields and
 * calls openBoard, which narrows the default platforms to installed apps and shows the board; the
 * board click listener later reads those same fields to build the share. Sina Weibo is sent as
 * trimmed text plus image instead of a web card, using a weighted length count. Result callbacks
 * just toast the outcome.
 */
package cn.com.telnevan.i.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.telnevan.i.base.BaseApplication;

import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareActionHelper {

    /**
     * Platforms offered on the board in this order; also the fallback list when filtering leaves
     * none.
     */
    public static SHARE_MEDIA[] DEFAULT_SHARE_MEDIAS = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
    };

    private Activity mActivity;
    private String mTitle;
    private String mContent;
    private String mThumbUrl;
    /**
     * -1 means no drawable resource was given; buildImage then has no image from this field.
     */
    private int mThumbId = -1; //为默认
    private String mUrl;

    private ShareAction mShareAction;
    private ShareBoardConfig mShareBoardConfig;

    public ShareActionHelper(Activity activity) {
        mActivity = activity;
        mShareBoardConfig = new ShareBoardConfig();
        mShareBoardConfig.setIndicatorVisibility(false);
        mShareAction = new ShareAction(activity);
    }


    public void showShareboard(String title, String content, String url, String imgUri) {
        mTitle = title;
        mContent = content;
        mUrl = url;
        // Fields persist between calls, and a thumbnail URL set here still wins over an image id
        // passed to the other overload later.
        mThumbUrl = imgUri;
        openBoard();
    }

    public void showShareboard(String title, String content, String url, int imgId) {
        mTitle = title;
        mContent = content;
        mUrl = url;
        mThumbId = imgId;
        openBoard();
    }

    /**
     * Runs when a platform is tapped, building a new ShareAction per click from the fields stored
     * by showShareboard.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA media) {

            UMWeb umWeb = new UMWeb(mUrl);
            umWeb.setTitle(mTitle);
            umWeb.setDescription(mContent);
            umWeb.setThumb(buildImage());

            ShareAction shareAction = new ShareAction(mActivity);
            shareAction.setPlatform(media);
            // Sina gets plain text with the link plus the image; every other platform gets the web
            // card.
            if (media.equals(SHARE_MEDIA.SINA)) {
                shareAction.withText(cutSinaContent(mTitle, mUrl, mContent)).withMedia(buildImage());
            } else {
                shareAction.withMedia(umWeb);
            }
            shareAction.setCallback(umShareListener).share();
        }
    };


    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(mActivity, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(mActivity, " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (throwable != null) {
                Logger.e("throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(mActivity, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    private SHARE_MEDIA[] filterShareMedias(SHARE_MEDIA[] shareMedias) {
        List<SHARE_MEDIA> medias = new ArrayList<>();
        for (SHARE_MEDIA media : shareMedias) {
            // Sina is kept without an install check; it is not in the default list, so this only
            // matters for a custom list.
            if (media == SHARE_MEDIA.SINA) {
                medias.add(media);
                continue;
            }
            if (media == SHARE_MEDIA.QZONE) {
                // Qzone is offered when the QQ app is installed rather than by checking Qzone
                // itself.
                if (BaseApplication.getInstance().getUmShareAPI().isInstall(mActivity, SHARE_MEDIA.QQ))
                    medias.add(media);
                continue;
            }

            if (BaseApplication.getInstance().getUmShareAPI().isInstall(mActivity, media))
                medias.add(media);
        }
        return medias.toArray(new SHARE_MEDIA[medias.size()]);
    }

    private void openBoard() {
        SHARE_MEDIA[] shareMedias = filterShareMedias(DEFAULT_SHARE_MEDIAS);
        // With no supported app installed, the board still shows all default platforms.
        if (shareMedias == null || shareMedias.length == 0) {
            shareMedias = DEFAULT_SHARE_MEDIAS;
        }
        mShareAction.setDisplayList(shareMedias)
                .setShareboardclickCallback(shareBoardlistener)
                .open(mShareBoardConfig);
    }

    /**
     * A non-empty thumbnail URL takes precedence over the resource id; with neither, this returns
     * null and the share has no image.
     */
    private UMImage buildImage() {
        UMImage image = null;
        if (!TextUtils.isEmpty(mThumbUrl)) {
            image = new UMImage(mActivity, mThumbUrl);
        } else {
            if (mThumbId != -1) {
                image = new UMImage(mActivity, mThumbId);
            }
        }
        return image;
    }

    /**
     * Content budget is 140 minus the title's weight minus 10; the URL's length is not counted.
     * For title "Hello" the weight is ceil(5/2)=3, so content is cut at weight 127.
     */
    private String cutSinaContent(String title, String url, String content) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(title)
                .append(" ")
                .append(url)
                .append(" ")
                .append(cutString(content, 140 - countNum(title) - 10));
        return buffer.toString();
    }

    /**
     * ASCII characters count as half, rounded up over the total; other characters count as one.
     * For "ab中": ceil(2/2)=1 plus 1 gives 2.
     */
    private int countNum(String str) {
        int num = 0;
        char[] chars = str.toCharArray();
        int sumAscii = 0;
        int sumOthers = 0;
        for (char c : chars) {
            if (isAscii(c)) {
                sumAscii++;
            } else {
                sumOthers++;
            }
        }
        num = (int) Math.ceil((float) sumAscii / 2);
        return num + sumOthers;
    }

    /**
     * Each character is appended before the check, so the result stops at the first character that
     * reaches num. For "abcd" with num 2: a gives 1, b gives 1, c gives 2, so "abc" is returned.
     * If num is zero or less, only the first character is kept.
     */
    private String cutString(String str, int num) {
        int sumAscii = 0;
        int sumOthers = 0;
        char[] chars = str.toCharArray();
        StringBuffer buffer = new StringBuffer();
        for (char c : chars) {
            buffer.append(c);
            if (isAscii(c)) {
                sumAscii++;
            } else {
                sumOthers++;
            }
            if ((int) Math.ceil((float) sumAscii / 2) + sumOthers >= num) {
                break;
            }
        }
        return buffer.toString().trim();
    }

    private boolean isAscii(char c) {
        return c < 128;
    }
}
