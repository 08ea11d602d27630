/*
 * Shows a titled agreement text read from the app's assets. The int extra "type" picks the file: 0
 * gives ysxy.txt, 1 gives yhxy.txt, and any other value gives member_xy.txt. The "title" extra
 * fills the header, and the back arrow finishes the screen.
 */
package com.drarotix.erhuyueqi;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.drarotix.erhuyueqi.utils.AssetUtil;
import com.drarotix.erhuyueqi.utils.StatusBarUtils;

public class TextWebViewActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView contentTxt;
    private ImageView back;
    private TextView title;
    private int type;//0 隐私协议   1用户协议  2 会员协议


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //让导航栏变成全透明
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_text_web);
        StatusBarUtils.with(this).setColor(Color.parseColor("#21212b")).init();
        initView();
    }

    private void initView() {
        contentTxt = findViewById(R.id.activity_text_web);
        back = findViewById(R.id.activity_text_back);
        title = findViewById(R.id.activity_text_title);
        back.setOnClickListener(this);
        // getIntentData must run before initData, because initData branches on the type it reads.
        getIntentData();
        initData();
    }

    private void initData() {
        String content;
        if (type == 0) {
            content = AssetUtil.getString("ysxy.txt", this);
        } else if (type == 1) {
            content = AssetUtil.getString("yhxy.txt", this);
        } else {
            // Any type other than 0 or 1 lands here, including values not listed in the field
            // comment.
            content = AssetUtil.getString("member_xy.txt", this);
        }
        contentTxt.setText(content);
    }

    private void getIntentData() {
        String titleTxt = getIntent().getStringExtra("title");
        // A missing "type" extra defaults to 0, the privacy text.
        type = getIntent().getIntExtra("type", 0);
        title.setText(titleTxt);
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_text_back:
                finish();
                break;
        }
    }
}
