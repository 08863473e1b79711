/*
 * Shows the courseware catalog screen by inflating its layout and does nothing else.
 */
package cn.com.telnevan.i.activity.cws;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.telnevan.i.R;

public class CwCatalogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cw_catalog);
    }
}
