/*
 * Checks the profile screen against the server's store. An e-mail without a domain is refused with
 * a toast before the save goes through. Then an avatar is chosen through the image picker, and the
 * server must hold it byte for byte.
 */
package cn.com.telnevan.i.wallet;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.account.PersonInfoActivity;
import cn.com.telnevan.i.view.PersonInfoItemView;
import stubs.server.ProfileApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Edit the profile and the avatar, from the account tab's portrait. */
public class ProfileTest extends Screens {

    /**
     * Writes straight into the item view found by id, without any typing.
     */
    private static void fill(Activity a, int id, String text) {
        ((PersonInfoItemView) a.findViewById(id)).setContent(text);
    }

    @Test
    public void editProfileAndAvatar() throws Exception {
        Activity a = fromAccountTab("portrait", PersonInfoActivity.class);
        fill(a, R.id.personal_data_nike_name, "林同学");
        // lin@ has no domain, so the save must stop at the format check with its toast.
        fill(a, R.id.personal_data_mail, "lin@");
        tap(a, "保存");
        assertToast("邮箱格式不正确");
        fill(a, R.id.personal_data_mail, "lin@learnhub.example");
        tap(a, "保存");
        assertToast("保存成功");
        // The saved nickname is read back from the server's users collection for user 1001, not
        // from the screen.
        assertEquals("林同学", server.store().find("users", "Id", "1001").getString("NickName"));

        // An 8x8 PNG is written to the cache dir, so the upload has real bytes to compare with the
        // server's copy at the end.
        File png = new File(a.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = png.getPath();
        // The picker is preloaded with this single item, so the grid activity built below returns
        // it without a choice on screen.
        ImageGridActivity.setTestPickedItems(Collections.singletonList(item));
        tap(a, "img_head");
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The picker's result is handed back by hand. The grid is built from the requested intent,
        // and its result code and data are delivered to the profile screen.
        Activity grid = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
        shadowOf(a).receiveResult(pick.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertToast("头像修改成功");
        assertArrayEquals(Files.readAllBytes(png.toPath()), server.api(ProfileApi.class).avatarOf("1001"));
    }
}
