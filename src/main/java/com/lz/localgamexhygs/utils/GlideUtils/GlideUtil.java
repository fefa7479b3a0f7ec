/*
 * Static wrappers over Glide, with each request tied to the given context's lifecycle. loadBitmap
 * loads a URL straight into the ImageView, and loadCircleBitmap adds a circle-crop transform
 * first.
 */
package com.lz.localgamexhygs.utils.GlideUtils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 网络图片加载
 */
public class GlideUtil {

    public static void loadBitmap(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 圆形图片 (头像)
     */
    public static void loadCircleBitmap(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
