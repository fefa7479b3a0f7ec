/*
 * Enforces a cap on how many entries may be stored as collected. The cap lives in shared
 * preferences and defaults to 20, while the current count comes from the database service. VIP
 * users bypass the cap. When the cap is reached and the context is an Activity, checkVolumeEnough
 * overlays a dialog on the window. From that dialog, a rewarded ad raises the cap by 10, or the
 * user can go to the VIP recharge screen through ClickUtil. Both addCollect overloads validate the
 * bean and check capacity before inserting, and removeCollect deletes without any check.
 */
package com.lz.localgamexhygs.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.bean.ClickBean;
import com.lz.localgamexhygs.bean.DkWordsListBean;
import com.lz.localgamexhygs.bean.XhyBean;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamexhygs.utils.db.DbService;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * 收藏辅助类
 */

public class CollectionUtils {

    private CollectionUtils(){

    }
    private static CollectionUtils instance;
    /**
     * Created lazily on the first call. The instance holds no fields, so every caller shares one
     * stateless object.
     */
    public static CollectionUtils getInstance(){
        if (instance == null){
            instance = new CollectionUtils();
        }
        return instance;
    }



    /**
     * 查询收藏最大存量  默认20条  通过广告可以增加
     */
    public int queryMaxVolume(Context context) {

        int maxCollectionVolumeByUser = SharedPreferencesUtil.getInstance(context).getMaxCollectionVolumeByUser();
        // A stored value of zero or below counts as unset. For example, a stored 0 yields 20,
        // while a stored 30 yields 30.
        if (maxCollectionVolumeByUser <= 0){
            return 20;
        }
        return maxCollectionVolumeByUser;
    }

    /**
     * Returns true while collecting is allowed. The result is decided at once, so a full store
     * returns false immediately, even though the dialog is only posted to the UI thread and the
     * user has not yet reacted.
     */
    public boolean checkVolumeEnough(final Context context){
        //如果可以使用会员  那么肯定可以收藏  且没有上限
        if (UserAccountUtil.canUseVip(context)){
            return true;
        }
        int count = DbService.getInstance(context).queryCollectXhyCnt();
        int maxCnt = queryMaxVolume(context);
        // Example: 20 stored entries against the default cap of 20 count as full. 19 entries would
        // pass.
        if (count >= maxCnt) {
            if (context instanceof Activity){
                final Activity activity =(Activity)context;
                // The dialog is built through runOnUiThread, so this check can be called from a
                // background thread. A non-Activity context gets no dialog, only the false result.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //弹出扩容框
                        final View view = View.inflate(activity, R.layout.view_full_sc, null);
                        Window window = activity.getWindow();

                        if (window!=null){
                            // addContentView stacks the full-size overlay above the existing
                            // content. If there is no window, the view is never attached, but its
                            // listeners are still wired.
                            window.addContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                        }

                        final FrameLayout flFloat = (FrameLayout) view.findViewById(R.id.fl_kuorong_page_float);
                        Animation loadAnimation = AnimationUtils.loadAnimation(activity, R.anim.main_in);
                        flFloat.startAnimation(loadAnimation);
                        flFloat.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener is removed before doing anything else, so the
                                // redraw runs once. Replacing the background below would otherwise
                                // trigger further layout passes.
                                flFloat.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                int width = flFloat.getWidth();
                                int height = flFloat.getHeight();
                                // Before the first measured layout the size can be zero, and
                                // createBitmap would reject a zero dimension.
                                if (width <= 0 || height <= 0){
                                    return;
                                }
                                Drawable background = flFloat.getBackground();
                                // The background is drawn into an offscreen bitmap. ARGB_8888
                                // keeps its transparency, and RGB_565 is used only when the
                                // drawable reports itself as opaque.
                                Bitmap bitmap = Bitmap.createBitmap(width, height,
                                        background.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                                : Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(bitmap);
                                background.setBounds(0, 0, width, height);
                                background.draw(canvas);
                                // The corner radius scales with width in integer arithmetic. A
                                // 280-pixel width gives 14, a 560-pixel width gives 28, and a
                                // 100-pixel width gives 5.
                                int roundPx = width*14/280;
                                //创建输出的bitmap
                                Bitmap desBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas desCanvas = new Canvas(desBitmap);

                                Paint paint = new Paint();
                                Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                                RectF rectF = new RectF(rect);
                                paint.setAntiAlias(true);
                                //把原来的bitmap绘制到现在的bitmap
                                desCanvas.drawARGB(0, 0, 0, 0);
                                paint.setColor(0xff424242);
                                // The filled round rect acts as a mask. Its gray colour does not
                                // matter beyond being fully opaque.
                                desCanvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                                // With SRC_IN, the bitmap is kept only where the mask already has
                                // pixels, so the corners outside the round rect stay transparent.
                                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                desCanvas.drawBitmap(bitmap, rect, rect, paint);
                                flFloat.setBackground(new BitmapDrawable(context.getResources(),desBitmap));

                            }
                        });
                        final FrameLayout flKuorongPage = (FrameLayout) view.findViewById(R.id.fl_kuorong_page);
                        final ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
                        ivClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing detaches the whole overlay from whatever parent
                                // addContentView gave it. The parent check keeps a second close
                                // from failing once the view is already removed.
                                ViewParent parent = view.getParent();
                                if (parent!=null&&parent instanceof ViewGroup){
                                    ((ViewGroup) parent).removeView(view);
                                }
                            }
                        });
                        flKuorongPage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping this frame closes the dialog the same way the close icon
                                // does.
                                ivClose.performClick();
                            }
                        });

                        FrameLayout flGet = (FrameLayout) view.findViewById(R.id.fl_getbtn);
                        flGet.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Plays a rewarded ad. Capacity is raised only in playSuccess, so
                                // a skipped or failed ad leaves the cap unchanged.
                                AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
                                    @Override
                                    public void playShow(AdShowBean adShowBean) {

                                    }

                                    @Override
                                    public void playSuccess(AdSuccessBean adSuccessBean) {
                                        //给该存量+10条
                                        int lastCnt = queryMaxVolume(activity);
                                        SharedPreferencesUtil.getInstance(activity).setMaxCollectionVolumeByUser(lastCnt+10);

                                        ivClose.performClick();
                                        ToastUtils.showShortToast("已增加10条收藏容量!");
                                        // The ad action is reported under the tag add_collection
                                        // only when the SDK supplies a success bean. The capacity
                                        // increase happens either way.
                                        if (adSuccessBean != null) {
                                            String codeId = adSuccessBean.getCodeid();
                                            String adType = adSuccessBean.getType();
                                            int clickCnt = adSuccessBean.getClickCnt();
                                            GameActionUpLoadUtil.submitAdAction(activity, "add_collection", adType, codeId, clickCnt);
                                        }
                                    }

                                    @Override
                                    public void playFailed(AdErrorBean adErrorBean) {
                                        // The failure toast is suppressed when the error code is
                                        // -1 or when no error bean is given.
                                        if (adErrorBean != null && adErrorBean.getErrorCode()!=-1) {
                                            ToastUtils.showShortToast("广告加载失败");
                                        }
                                    }
                                });
                            }
                        });

                        LinearLayout llGetMore = (LinearLayout) view.findViewById(R.id.ll_czvip_get_more);
                        llGetMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The overlay is closed first, then the czVip route in ClickUtil
                                // starts the recharge screen with request code 10001.
                                ivClose.performClick();

                                ClickBean clickBean = new ClickBean();
                                clickBean.setMethod("czVip");
                                ClickUtil.click(activity,clickBean);
                            }
                        });

                    }
                });
            }
            // Returns false in both cases: when an Activity shows the dialog and when a
            // non-Activity context shows nothing.
            return false;
        } else {
            return true;
        }
    }

    /**
     * 添加收藏
     * 防御性判断  如果超过数量那么不允许收藏 如果没超过善可收藏 会员不限制
     */
    public boolean addCollect(Context context,DkWordsListBean.ItemsBean bean) {
        // A null bean or empty id is rejected before the capacity check, so invalid input never
        // brings up the dialog.
        if (bean == null || TextUtils.isEmpty(bean.getXhyid())) {
            return false;
        }
        if (!checkVolumeEnough(context)){
            return false;
        }
        // Returns whatever the database insert reports.
        return DbService.getInstance(context).insertCollectXhy(bean);
    }

    /**
     * 添加收藏
     * 防御性判断  如果超过数量那么不允许收藏 如果没超过善可收藏 会员不限制
     */
    public boolean addCollect(Context context, XhyBean bean) {
        // Follows the same rules as the other overload. Only the bean type passed to the database
        // insert differs.
        if (bean == null || TextUtils.isEmpty(bean.getXhyid())) {
            return false;
        }
        if (!checkVolumeEnough(context)){
            return false;
        }
        return DbService.getInstance(context).insertCollectXhy(bean);
    }

    /**
     * 删除收藏
     */
    public void removeCollect(Context context,String xhyId) {
        // Delegates directly to the database service, with no check that the id is non-empty or
        // already collected.
        DbService.getInstance(context).removeCollectXhy(xhyId);
    }
}
