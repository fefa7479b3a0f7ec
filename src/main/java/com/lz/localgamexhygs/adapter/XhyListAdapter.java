/*
 * Binds each XhyBean to a list row showing "mimian — tips" in coloured spans, plus a collect icon
 * that toggles the entry in CollectionUtils. The toggle work is handed to ThreadPoolUtils. Icon
 * changes and the optional IOnBtnClick callback are posted back with runOnUiThread. When adding
 * fails, the host activity (IndexActivity, MyCollectionActivity or MyStudyActivity) receives a
 * Runnable that clicks the icon again and repeats the toggle. The bean's hasCollection flag is the
 * state the icon follows on each bind and each click.
 */
package com.lz.localgamexhygs.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.activity.BaseActivity;
import com.lz.localgamexhygs.activity.IndexActivity;
import com.lz.localgamexhygs.activity.MyCollectionActivity;
import com.lz.localgamexhygs.activity.MyStudyActivity;
import com.lz.localgamexhygs.bean.XhyBean;
import com.lz.localgamexhygs.interfac.IOnBtnClick;
import com.lz.localgamexhygs.utils.CollectionUtils;
import com.lz.localgamexhygs.utils.ScreenUtils;
import com.lz.localgamexhygs.utils.ThreadPoolUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class XhyListAdapter extends CommonAdapter<XhyBean> {

    /**
     * Extra top margin for the first row only, converted once from 5 dp to pixels in the
     * constructor.
     */
    private int mIntTopMargin;

    /**
     * Host activity, kept as BaseActivity so the add-failure path can test which concrete activity
     * should hold the retry.
     */
    private BaseActivity mActivity;
    public XhyListAdapter(BaseActivity activity, int layoutId, List<XhyBean> datas) {
        super(activity, layoutId, datas);
        this.mActivity = activity;
        mIntTopMargin = ScreenUtils.dp2px(activity,5);
    }

    @Override
    protected void convert(ViewHolder holder,final XhyBean xhyBean, int position) {
        TextView tvXhy = holder.getView(R.id.tv_xhy);
        ImageView ivSc = holder.getView(R.id.iv_sc);

        FrameLayout.LayoutParams layoutParamsSc = (FrameLayout.LayoutParams) ivSc.getLayoutParams();
        FrameLayout.LayoutParams layoutParamsTv = (FrameLayout.LayoutParams) tvXhy.getLayoutParams();
        // Both branches write the margin, because a view that was bound as the first row keeps its
        // margin when it is recycled for a later position.
        if(position==0){
            layoutParamsSc.topMargin = layoutParamsTv.topMargin = mIntTopMargin;
        }else{
            layoutParamsTv.topMargin = layoutParamsSc.topMargin = 0;
        }

        // Setting the edited params back makes both views lay out again with the new margin.
        tvXhy.setLayoutParams(layoutParamsTv);
        ivSc.setLayoutParams(layoutParamsSc);


        String mimian = xhyBean.getMimian();
        String tips = xhyBean.getTips();
        // Built piece by piece: an empty mimian or tips drops only that part, but the separator is
        // always appended, so an entry with both empty still shows " — ".
        SpannableStringBuilder contentStr = new SpannableStringBuilder();
        if(!TextUtils.isEmpty(mimian)){
            String decode = URLDecoder.decode(mimian);
            SpannableStringBuilder spMimian = new SpannableStringBuilder(decode);
            spMimian.setSpan(new ForegroundColorSpan(Color.parseColor("#96552b")), 0, decode.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            contentStr.append(spMimian);
        }
        SpannableStringBuilder spSplit = new SpannableStringBuilder(" — ");
        // The span range 0 to 3 covers exactly the three characters of " — ".
        spSplit.setSpan(new ForegroundColorSpan(Color.parseColor("#ffcc89")), 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        contentStr.append(spSplit);
        if(!TextUtils.isEmpty(tips)){
            String decode = URLDecoder.decode(tips);
            SpannableStringBuilder spTips = new SpannableStringBuilder(decode);
            spTips.setSpan(new ForegroundColorSpan(Color.parseColor("#96552b")), 0, decode.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            contentStr.append(spTips);
        }

        tvXhy.setText(contentStr);

        if(xhyBean.isHasCollection()){//显示已经收藏的图标
            ivSc.setImageResource(R.mipmap.index_ysc);
        }else{//显示未收藏的图标
            ivSc.setImageResource(R.mipmap.index_wsc);
        }

        ivSc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle runs through ThreadPoolUtils; the bean flag and CollectionUtils
                // change there, while icon updates and the callback go back through runOnUiThread.
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        if(xhyBean!=null){
                            if(xhyBean.isHasCollection()){//已被收藏，即将取消
                                // Removal is keyed by xhyid alone, while the add path below passes
                                // the whole bean.
                                CollectionUtils.getInstance().removeCollect(mContext,xhyBean.getXhyid());
                                // If the context is not an Activity, the stored collection and the
                                // flag still change, but the icon and the callback do not.
                                xhyBean.setHasCollection(false);

                                if(ivSc !=null && mContext instanceof Activity){//页面布局中加载去收藏图标
                                    ((Activity)mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(iOnBtnClick!=null){
                                                // Argument 0 reports a removal; the add path below
                                                // passes 1.
                                                iOnBtnClick.onClick(0);
                                            }

                                            ivSc.setImageResource(R.mipmap.index_wsc);
                                        }
                                    });
                                }

                            }else{//未被收藏，将要收藏

                                // The flag, the icon and the callback change only when addCollect
                                // returns true.
                                boolean flag = CollectionUtils.getInstance().addCollect(mContext, xhyBean);
                                if(flag){//收藏成功
                                    xhyBean.setHasCollection(true);
                                }else{//收藏失败
                                    // On failure, the host keeps a Runnable whose performClick
                                    // reruns this whole listener; the flag is still false, so the
                                    // retry tries to add again. A host of any other type gets no
                                    // retry.
                                    if(mActivity instanceof IndexActivity){
                                        ((IndexActivity)mActivity).setmRunnableAfterBuyVip(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(ivSc!=null){
                                                    ivSc.performClick();//开通会员后继续点击收藏
                                                }
                                            }
                                        });
                                    }else if(mActivity instanceof MyCollectionActivity){
                                        ((MyCollectionActivity)mActivity).setmRunnableAfterBuyVip(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(ivSc!=null){
                                                    ivSc.performClick();//开通会员后继续点击收藏
                                                }
                                            }
                                        });
                                    }else if(mActivity instanceof MyStudyActivity){
                                        ((MyStudyActivity)mActivity).setmRunnableAfterBuyVip(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(ivSc!=null){
                                                    ivSc.performClick();//开通会员后继续点击收藏
                                                }
                                            }
                                        });
                                    }
                                }

                                // Failure was handled above, so only a successful add updates the
                                // icon and fires the callback.
                                if(flag && ivSc !=null && mContext instanceof Activity ){
                                    ((Activity)mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(iOnBtnClick!=null){
                                                iOnBtnClick.onClick(1);
                                            }
                                            ivSc.setImageResource(R.mipmap.index_ysc);
                                        }
                                    });

                                }
                            }
                        }
                    }
                });
            }
        });

    }



    /**
     * Optional listener told about each completed toggle; if it stays null, toggles still work
     * without notice.
     */
    private IOnBtnClick iOnBtnClick;

    /**
     * The handlers read this field when a toggle finishes, not when the row is bound, so setting
     * it later still takes effect for rows already shown.
     */
    public void setiOnBtnClick(IOnBtnClick iOnBtnClick) {
        this.iOnBtnClick = iOnBtnClick;
    }
}
