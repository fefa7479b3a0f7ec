/*
 * Shows the detail page for one XhyBean passed as the Serializable extra "xhybean", and finishes
 * at once if the extra is missing or null. The mimian, midi and story fields are URL-decoded
 * before display. The two short text views have their widths capped relative to the screen width,
 * and the story is passed to XhyTextUtil. The page scrolls with an overscroll effect, and the back
 * button closes it.
 */
package com.lz.localgamexhygs.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.bean.XhyBean;
import com.lz.localgamexhygs.utils.ScreenUtils;
import com.lz.localgamexhygs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexhygs.utils.XhyTextUtil;

import java.net.URLDecoder;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 详情页
 */
public class XhyDetailActivity extends BaseActivity implements View.OnClickListener {





    private int mIntScreenWidth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xhy_detail);
        initView();
    }


    private void initView(){
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);

        mIntScreenWidth = ScreenUtils.getScreenWidth(this);

        FrameLayout flTitle=(FrameLayout)findViewById(R.id.fl_title);
        // Top padding equal to the status bar height keeps the title bar from drawing under the
        // translucent status bar.
        flTitle.setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);

        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();

        XhyBean xhyBean = null;
        if (bundle!=null&&bundle.containsKey("xhybean")){
            xhyBean = (XhyBean) bundle.getSerializable("xhybean");
        }

        // Returns right after finish() so no view is filled from a null bean.
        if (xhyBean==null){
            finish();
            return;
        }

        String mimian = xhyBean.getMimian();
        TextView tvMimian = (TextView) findViewById(R.id.tv_mimian);
        // Max width is 80% of the screen width after a fixed dp margin. For example, at 1080 px
        // with a density of 3, 108 dp is 324 px, so (1080 - 324) * 0.8 = 604.8, which is cut to
        // 604.
        tvMimian.setMaxWidth((int) ((mIntScreenWidth -ScreenUtils.dp2px(this,108))*0.8));
        if (!TextUtils.isEmpty(mimian)){
            // The stored text is URL-encoded. The one-argument decode uses the platform default
            // charset and turns '+' into a space. An empty field leaves the layout's own text.
            tvMimian.setText(URLDecoder.decode(mimian));
        }
        String midi = xhyBean.getMidi();
        TextView tvMidi = (TextView) findViewById(R.id.tv_midi);
        tvMidi.setMaxWidth((int) ((mIntScreenWidth -ScreenUtils.dp2px(this,98))*0.8));
        if (!TextUtils.isEmpty(midi)){
            tvMidi.setText(URLDecoder.decode(midi));
        }

        String story = xhyBean.getStory();
        TextView tvStory = (TextView) findViewById(R.id.tv_story);
        // The story is decoded before XhyTextUtil lays it out; an empty story leaves tv_story
        // untouched.
        if (!TextUtils.isEmpty(story)){
            XhyTextUtil.setDGStoryText(this,tvStory,
                    URLDecoder.decode(story),
                    7,21,0,0,true);
        }


        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) findViewById(R.id.scrollview));

    }



    @Override
    public void onClick(View v) {

        if (mAntiShake.check())
            return;

        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
