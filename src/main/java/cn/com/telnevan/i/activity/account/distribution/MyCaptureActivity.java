/*
 * Picks an image through ACTION_GET_CONTENT, decodes a QR code from it with ZXing and returns the
 * text to the caller. A button tap opens the chooser; onActivityResult then passes the URI through
 * loadBitmap, decodeBitmap and decode. decodeBitmap always finishes with RESULT_OK and puts the
 * outcome in RESULT_TYPE, so callers must check that key rather than the result code. A cancelled
 * chooser leaves this screen open.
 */
package cn.com.telnevan.i.activity.account.distribution;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;

/**
 * 扫描二维码（引荐码）。结果通过 setResult 返回：
 * "result_type" 1 解析成功，文字在 "result_string"；2 解析失败
 */
public class MyCaptureActivity extends BaseActivity {

    /**
     * The extra keys and the two RESULT_TYPE values a caller reads from the returned intent.
     */
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    private static final int REQUEST_CODE_IMAGE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_capture);
        setTitleAndBackspace(getString(R.string.scan_qr_code));
        findViewById(R.id.button_select_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is handled only when the chooser returned RESULT_OK with a non-null URI.
        if (requestCode == REQUEST_CODE_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            decodeBitmap(loadBitmap(data.getData()));
        }
    }

    /**
     * Returns null when the stream cannot be opened or decodeStream cannot read it as an image;
     * the stream is closed in every case.
     */
    private Bitmap loadBitmap(Uri uri) {
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 解析图片中的二维码并返回结果，关闭本页面
     */
    public void decodeBitmap(Bitmap bitmap) {
        // A null bitmap from loadBitmap also ends up as a failed result.
        String text = decode(bitmap);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (text != null) {
            bundle.putInt(RESULT_TYPE, RESULT_SUCCESS);
            bundle.putString(RESULT_STRING, text);
        } else {
            bundle.putInt(RESULT_TYPE, RESULT_FAILED);
            // An empty string is stored on failure, so a caller reading RESULT_STRING gets ""
            // rather than null.
            bundle.putString(RESULT_STRING, "");
        }
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * @return 二维码中的文字，没有二维码或无法解析时为 null
     */
    public static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 1080 by 1920 image needs 2,073,600 ints, about 8 MB.
        int[] pixels = new int[width * height];
        // A stride equal to the width packs the rows back to back, which is the layout
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        try {
            // HybridBinarizer turns luminance into black and white. QRCodeReader reads only QR
            // codes, and any exception it throws, such as no code found or a bad checksum, becomes
            // null.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
