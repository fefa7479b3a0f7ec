/*
 * Shows each item as one coloured line of text plus its row number. The item's mimian and tips
 * strings are URL-decoded and joined by a dash separator in a lighter colour, all in one
 * spannable. The result goes into tv_xhy, and the 1-based position goes into tv_xuhao.
 */
package com.lz.localgamexhygs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.bean.DkWordsListBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class DkStartPageListAdapter extends CommonAdapter<DkWordsListBean.ItemsBean> {

    public DkStartPageListAdapter(Context context, int layoutId, List<DkWordsListBean.ItemsBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, DkWordsListBean.ItemsBean itemsBean, int position) {
        TextView tvContent = holder.getView(R.id.tv_xhy);
        String mimian = itemsBean.getMimian();
        String tips = itemsBean.getTips();
        SpannableStringBuilder spanTxt = new SpannableStringBuilder();
        // A null or empty mimian adds nothing, so the row then starts with the separator.
        if (!TextUtils.isEmpty(mimian)) {
            // The one-argument URLDecoder.decode uses the platform default charset and turns '+'
            // into a space. A malformed %-escape makes it throw IllegalArgumentException, which
            // aborts the bind.
            String decodeUrl = URLDecoder.decode(mimian);
            SpannableStringBuilder mimianBuilder = new SpannableStringBuilder(decodeUrl);
            ForegroundColorSpan mimianSpan = new ForegroundColorSpan(Color.parseColor("#96552b"));
            // The span covers the whole decoded text. Because it is EXCLUSIVE_INCLUSIVE, text
            // inserted at its end would also take this colour.
            mimianBuilder.setSpan(mimianSpan, 0, decodeUrl.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanTxt.append(mimianBuilder);
        }
        SpannableStringBuilder melineBuilder = new SpannableStringBuilder(" — ");
        ForegroundColorSpan melineSpan = new ForegroundColorSpan(Color.parseColor("#ffcc89"));
        // The separator is always three characters, so the range 0..3 covers all of it. It is
        // appended even when both mimian and tips are empty.
        melineBuilder.setSpan(melineSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanTxt.append(melineBuilder);
        if (!TextUtils.isEmpty(tips)) {
            String decodeUrl = URLDecoder.decode(tips);
            SpannableStringBuilder tipsBuilder = new SpannableStringBuilder(decodeUrl);
            ForegroundColorSpan tipsSpan = new ForegroundColorSpan(Color.parseColor("#96552b"));
            tipsBuilder.setSpan(tipsSpan, 0, decodeUrl.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanTxt.append(tipsBuilder);
        }
        tvContent.setText(spanTxt);
        TextView tvXuhao = holder.getView(R.id.tv_xuhao);
        // Positions start at 0, so the first row shows "1".
        tvXuhao.setText((position + 1) + "");
    }
}
