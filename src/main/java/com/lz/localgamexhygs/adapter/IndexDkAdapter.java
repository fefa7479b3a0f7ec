/*
 * Binds one card per item, with mimian and midi text, an "n/total" counter and a collection
 * toggle. Each text view has auto-size turned off and is set to 21dp before its text is set. A
 * posted runnable then turns uniform auto-size back on between 5 and 21dp, so a recycled view
 * starts from full size instead of a size shrunk for an earlier item. Tapping the toggle adds or
 * removes the item on a ThreadPoolUtils thread, flips the bean's hasCollection flag and swaps the
 * icon through the activity's runOnUiThread. When adding fails, the adapter hands the activity a
 * runnable that clicks the toggle again.
 */
package com.lz.localgamexhygs.adapter;

import android.support.v4.widget.TextViewCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.activity.IndexActivity;
import com.lz.localgamexhygs.bean.DkWordsListBean;
import com.lz.localgamexhygs.utils.CollectionUtils;
import com.lz.localgamexhygs.utils.ThreadPoolUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class IndexDkAdapter extends CommonAdapter<DkWordsListBean.ItemsBean> {
    /**
     * This is the card width from the constructor; each text view's maximum width is 60% of it.
     */
    private int mIntCardWidth;
    /**
     * Kept as the concrete IndexActivity so the click code can call runOnUiThread and
     * setmRunnableAfterBuyVip.
     */
    private IndexActivity mActivity;

    public IndexDkAdapter(IndexActivity activity, int layoutId, List<DkWordsListBean.ItemsBean> datas, int intCardWidth) {
        super(activity, layoutId, datas);
        mIntCardWidth = intCardWidth;
        mActivity = activity;
    }

    @Override
    protected void convert(ViewHolder holder, DkWordsListBean.ItemsBean itemsBean, int position) {
        TextView tvMiMian = holder.getView(R.id.tv_mimian);
        // The result is truncated to int; for example, a width of 500 gives a maximum of 300, and
        // 333 gives 199.
        tvMiMian.setMaxWidth((int) (mIntCardWidth * 0.6));
        // 自动大小设置
        TextViewCompat.setAutoSizeTextTypeWithDefaults(tvMiMian, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        // This fixed size is applied while auto-size is off, which clears any size left from the
        // view's previous binding.
        tvMiMian.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);

        String mimian = itemsBean.getMimian();
        // A null or empty mimian shows as empty text instead of going to URLDecoder.
        if (TextUtils.isEmpty(mimian)) {
            mimian = "";
        } else {
            mimian = URLDecoder.decode(mimian);
        }
        tvMiMian.setText(mimian);
        // The runnable goes onto the UI thread's message queue, so uniform auto-size comes back on
        // only after this bind has returned and the text is in place.
        tvMiMian.post(new Runnable() {
            @Override
            public void run() {
                // 自动大小设置
                TextViewCompat.setAutoSizeTextTypeWithDefaults(tvMiMian, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvMiMian, 5, 21, 1, TypedValue.COMPLEX_UNIT_DIP);
            }
        });

        TextView tvMiDi = holder.getView(R.id.tv_midi);
        tvMiDi.setMaxWidth((int) (mIntCardWidth * 0.6));
        // 自动大小设置
        TextViewCompat.setAutoSizeTextTypeWithDefaults(tvMiDi, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        tvMiDi.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);

        String midi = itemsBean.getMidi();
        if (!TextUtils.isEmpty(midi)) {
            midi = URLDecoder.decode(midi);
        } else {
            midi = "";
        }
        // The dash is always shown, even for an empty midi. The decoded midi text is also parsed
        // by Html.fromHtml, so any markup in it is interpreted rather than shown literally.
        tvMiDi.setText(Html.fromHtml("<font color=#fdce72>—</font>" + midi));
        tvMiDi.post(new Runnable() {
            @Override
            public void run() {
                // 自动大小设置
                TextViewCompat.setAutoSizeTextTypeWithDefaults(tvMiDi, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvMiDi, 5, 21, 1, TypedValue.COMPLEX_UNIT_DIP);
            }
        });

        TextView tvXuhao = holder.getView(R.id.tv_xuhao);
        // For example, position 2 in a list of 10 items shows "3/10", with only the 3 in the
        // accent colour.
        tvXuhao.setText(Html.fromHtml("<font color=#ed7b36>" + (position + 1) + "</font>/" + getItemCount()));
        final ImageView ivSc = holder.getView(R.id.iv_sc);
        // At bind time the icon follows the bean's flag; after that, clicks change the flag and
        // the icon together.
        if (itemsBean.isHasCollection()) {
            ivSc.setImageResource(R.mipmap.index_ysc);
        } else {
            ivSc.setImageResource(R.mipmap.index_wsc);
        }
        final LinearLayout llSc = holder.getView(R.id.ll_sc);
        llSc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The collection calls run off the UI thread, so every change to ivSc is posted
                // back through the activity.
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (itemsBean != null) {
                            if (itemsBean.isHasCollection()) {
                                // 已经收藏则取消
                                CollectionUtils.getInstance().removeCollect(mContext, itemsBean.getXhyid());
                                // The flag is cleared whatever removeCollect did, since its result
                                // is not read.
                                itemsBean.setHasCollection(false);
                                if (ivSc != null) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ivSc.setImageResource(R.mipmap.index_wsc);
                                        }
                                    });
                                }
                            } else {
                                // addCollect reports success as a boolean; on false the flag stays
                                // false and the icon is left alone.
                                boolean ret = CollectionUtils.getInstance().addCollect(mContext, itemsBean);
                                // 收藏
                                if (ret) {
                                    itemsBean.setHasCollection(true);
                                } else {
                                    // The activity receives a runnable that calls performClick on
                                    // this same ll_sc view, which sends the add back through this
                                    // listener.
                                    mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (llSc != null) {
                                                llSc.performClick();
                                            }
                                        }
                                    });
                                }
                                // The icon switches to the collected image only when addCollect
                                // returned true.
                                if (ret) {
                                    if (ivSc != null) {
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ivSc.setImageResource(R.mipmap.index_ysc);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just adapter positions, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

}
