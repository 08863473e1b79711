/*
 * Shows the About screen: a logo loaded from a packaged mipmap resource, a phone row that hands
 * off to the application's call routine, a company URL row that opens the website string, and a
 * version label. For the Cei build flavor the developer row is hidden.
 */
package cn.com.telnevan.i.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.utils.FlavorUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class AboutActivity extends BaseActivity {
    public TextView text_company_version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        text_company_version = findViewById(R.id.text_company_version);

        // 电话
        findViewById(R.id.layout_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialing is delegated to the application singleton, which receives this activity
                // as its context.
                BaseApplication.getInstance().callService(AboutActivity.this);
            }
        });

        setTitleAndBackspace("关于我们");


        // 加载图标
        try {
            Uri uri = Uri.parse("res:///" + R.mipmap.about_logo);

            if (FlavorUtils.isEdu()) {

            } else if (FlavorUtils.isCei()) {
                // Cei is the only flavor that changes the layout here.
                findViewById(R.id.layout_dev).setVisibility(View.GONE);
            } else if (FlavorUtils.isJXUT()) {

            }

            SimpleDraweeView my_portrait = findViewById(R.id.portrait);
            my_portrait.setImageURI(uri);

            findViewById(R.id.text_company_url).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // An implicit ACTION_VIEW intent names no component, so the system chooses
                    // which app opens the URL.
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getString(R.string.official_website_url)));
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            // A failure while setting up the logo or the URL row is only logged, so the version
            // label below is still set.
            e.printStackTrace();
        }

        text_company_version.setText("版本信息 : 5.0.8");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
