/*
 * Builds modal floats inside a ViewGroup the caller supplies: a WeChat login prompt, a payment
 * confirmation, VIP and ad unlock prompts, and a two-column class picker. Each show method puts
 * its content into rootLayout, makes the root visible, and wires close paths that hide the root
 * and remove all its children. The root's child count serves as the busy flag: every show method
 * returns early while the root still holds a child, so at most one float lives in a root at a
 * time. Choices go back to the caller through IOnBtnClick or IOnWxLoginOrBind.
 */
package com.lz.localgamexhygs.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.activity.IndexActivity;
import com.lz.localgamexhygs.bean.ClickBean;
import com.lz.localgamexhygs.bean.TiKuClassBean;
import com.lz.localgamexhygs.interfac.CustClickListener;
import com.lz.localgamexhygs.interfac.IOnBtnClick;
import com.lz.localgamexhygs.interfac.IOnWxLoginOrBind;
import com.lz.localgamexhygs.view.CheckBoxView;
import com.lz.localgamexhygs.view.TextMidBlodTextView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatShowUtil {

    /**
     * Shows the login float, which opens the privacy and agreement pages and starts WeChat
     * authorization only after the agreement box is ticked.
     */
    public static void showWxLoginFloat(Context context, ViewGroup rootLayout, IOnWxLoginOrBind iOnWxLoginOrBind) {
        // A root that already has children is showing another float, so nothing is added; closing
        // clears the root and frees it for the next call.
        if(context == null || rootLayout == null || rootLayout.getChildCount() > 0) return;
        rootLayout.setVisibility(View.VISIBLE);
        View btnsView = View.inflate(context, R.layout.view_float_wx_login, null);
        rootLayout.addView(btnsView);
        CheckBoxView ivCheck = btnsView.findViewById(R.id.iv_check_box);
        // Opens the bundled privacy page by passing ClickUtil a "WebViewWithoutParams" method with
        // the asset url in its JSON config.
        btnsView.findViewById(R.id.tv_yinsi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", "file:///android_asset/yinsizhengce.html");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(context, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Same route as the privacy link, pointed at the bundled user agreement page.
        btnsView.findViewById(R.id.tv_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(context, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        btnsView.findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is blocked with a toast until the agreement box is checked, so no WeChat
                // request leaves without consent.
                if(!ivCheck.isChecked()) {
                    ToastUtils.showShortToast(context, "请先勾选同意用户协议与隐私政策");
                    return;
                }
                IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
                wxapi.registerApp("YOUR_WX_APP_ID");
                // Stops with a toast when the WeChat client is missing, before any request is
                // built.
                if(!wxapi.isWXAppInstalled()) {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                    return;
                }

                // The listener is stored on the running IndexActivity before the request is sent;
                // if no IndexActivity is found, the request still goes out but this method stores
                // the listener nowhere.
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);

                if(activity != null) {
                    ((IndexActivity)activity).setiOnWxLoginOrBind(iOnWxLoginOrBind);
                }

                // The scope asks for user info, and WeChat returns the state string with its
                // response so the reply can be matched to this request.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";//自定义信息
                wxapi.sendReq(req); // 发送到微信
            }
        });
        ImageView ivClose = btnsView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the root and removing its children both closes the float and lets the
                // next show call pass the child-count guard.
                rootLayout.setVisibility(View.GONE);
                rootLayout.removeAllViews();
            }
        });
        FrameLayout flRoot = btnsView.findViewById(R.id.fl_root);
        // Taps on fl_root that no child consumes close the float exactly like the close icon.
        flRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClose.performClick();
            }
        });

    }


    /**
     * Shows the payment confirmation, and shows nothing if money or des is empty as well as on the
     * usual null and busy checks.
     */
    public static void showConfirmPayFloat(Context context, ViewGroup rootLayout, String money, String des, IOnBtnClick iOnBtnClick) {
        if(context == null || rootLayout == null || rootLayout.getChildCount() > 0 || TextUtils.isEmpty(money) || TextUtils.isEmpty(des)) return;
        rootLayout.setVisibility(View.VISIBLE);
        View btnsView = View.inflate(context, R.layout.view_confirm_pay_float, null);
        rootLayout.addView(btnsView);

        LinearLayout llFloat = btnsView.findViewById(R.id.ll_float);
        // The panel background is drawn in code as white with fitted 10 dp corners.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#ffffff"));
        int radius = ScreenUtils.getFitScreenSizeDp2Px(context, 10);
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two top corners are rounded.
        gd.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        llFloat.setBackground(gd);

        TextView tvPayTit = btnsView.findViewById(R.id.tv_pay_title);
        // ORIGINAL_SIZE keeps the layout's own width and height. Only the margins change, in
        // left, top, right, bottom order.
        LayoutParamsUtil.setFrameLayoutParams(tvPayTit, LayoutParamsUtil.ORIGINAL_SIZE, LayoutParamsUtil.ORIGINAL_SIZE,
                new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 23), 0, 0});

        ImageView ivClose = btnsView.findViewById(R.id.iv_close);
        // Padding on the close icon enlarges its touch area without moving the image.
        ivClose.setPadding(ScreenUtils.getFitScreenSizeDp2Px(context, 17),
                ScreenUtils.getFitScreenSizeDp2Px(context, 24),
                ScreenUtils.getFitScreenSizeDp2Px(context, 17),
                ScreenUtils.getFitScreenSizeDp2Px(context, 24));
        // Removing the children drops the listeners set below along with the views.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootLayout.setVisibility(View.GONE);
                rootLayout.removeAllViews();
            }
        });

        LinearLayout llPrice = btnsView.findViewById(R.id.ll_price);
        LayoutParamsUtil.setLinearLayoutParams(llPrice, LayoutParamsUtil.ORIGINAL_SIZE, LayoutParamsUtil.ORIGINAL_SIZE,
                new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 8), 0, 0});

        FrameLayout flRoot = btnsView.findViewById(R.id.fl_root);
        // Taps on fl_root that no child consumes close the float like the close icon.
        flRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClose.performClick();
            }
        });

        TextView tvMoney = btnsView.findViewById(R.id.tv_money);
        tvMoney.setText(money);

        TextView tvDes = btnsView.findViewById(R.id.tv_des);
        LayoutParamsUtil.setLinearLayoutParams(tvDes, LayoutParamsUtil.ORIGINAL_SIZE, LayoutParamsUtil.ORIGINAL_SIZE,
                new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 10), 0, 0});
        tvDes.setText(des);

        TextView tvConfirm = btnsView.findViewById(R.id.tv_confirm);
        // Width stays as laid out, height is fixed at a fitted 43 dp, and margins go left, top,
        // right, bottom.
        LayoutParamsUtil.setLinearLayoutParams(tvConfirm, LayoutParamsUtil.ORIGINAL_SIZE, ScreenUtils.getFitScreenSizeDp2Px(context, 43),
                new int[]{ScreenUtils.getFitScreenSizeDp2Px(context, 15),
                        ScreenUtils.getFitScreenSizeDp2Px(context, 42),
                        ScreenUtils.getFitScreenSizeDp2Px(context, 15),
                        ScreenUtils.getFitScreenSizeDp2Px(context, 15)});

        // Green fill with fitted 5 dp corners.
        GradientDrawable gd2 = new GradientDrawable();
        gd2.setColor(Color.parseColor("#34ad4d"));
        gd2.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(context, 5));
        tvConfirm.setBackground(gd2);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The float is closed before the callback runs, so the callback finds the root
                // empty and may open another float in it.
                ivClose.performClick();
                if(iOnBtnClick != null) {
                    iOnBtnClick.onClick();
                }
            }
        });
    }

    /**
     * Shows the VIP unlock prompt; the close icon and fl_root both dismiss it without calling
     * back.
     */
    public static void showVipUnLockFloat(Context context, ViewGroup rootLayout, IOnBtnClick iOnBtnClick) {
        if(context == null || rootLayout == null || rootLayout.getChildCount() > 0) return;
        rootLayout.setVisibility(View.VISIBLE);
        View btnsView = View.inflate(context, R.layout.view_float_vip_unlock, null);
        rootLayout.addView(btnsView);
        ImageView ivClose = btnsView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                rootLayout.setVisibility(View.GONE);
                rootLayout.removeAllViews();
            }
        });
        FrameLayout flRoot = btnsView.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                rootLayout.setVisibility(View.GONE);
                rootLayout.removeAllViews();
            }
        });
        // The no-argument callback runs while the float stays open; closing it is left to the
        // caller.
        btnsView.findViewById(R.id.tv_czvip).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if(iOnBtnClick != null) {
                    iOnBtnClick.onClick();
                }
            }
        });
    }

    /**
     * Shows the ad unlock prompt, which offers two choices told apart by the number passed to the
     * callback.
     */
    public static void showAdUnLockFloat(Context context, ViewGroup rootLayout, IOnBtnClick iOnBtnClick) {
        if(context == null || rootLayout == null || rootLayout.getChildCount() > 0) return;
        rootLayout.setVisibility(View.VISIBLE);
        View btnsView = View.inflate(context, R.layout.view_float_ad_unlock, null);
        rootLayout.addView(btnsView);
        ImageView ivClose = btnsView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                rootLayout.setVisibility(View.GONE);
                rootLayout.removeAllViews();
            }
        });
        FrameLayout flRoot = btnsView.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                rootLayout.setVisibility(View.GONE);
                rootLayout.removeAllViews();
            }
        });
        // Passes 0 for the ad choice; the float is not closed here.
        btnsView.findViewById(R.id.tv_ad).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if(iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
        // Passes 1 for the VIP choice, again leaving the float open.
        btnsView.findViewById(R.id.tv_czvip).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if(iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });
    }

    /**
     * Lays out one button per class in two columns, highlights tiKuClassBean, and reports the
     * chosen index on confirm or -1 on close.
     */
    public static void showXhySelectClassFloat(Context context, ViewGroup rootLayout, List<TiKuClassBean> virtualClass, TiKuClassBean tiKuClassBean, IOnBtnClick onBtnClick) {
        // A null list or null current class shows nothing; an empty list still shows the float
        // with no buttons.
        if(context == null || rootLayout == null || rootLayout.getChildCount() > 0 || virtualClass == null || tiKuClassBean == null) return;
        rootLayout.setVisibility(View.VISIBLE);
        View btnsView = View.inflate(context, R.layout.view_float_select_mode, null);
        rootLayout.addView(btnsView);
        ImageView ivClose = btnsView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Closing clears the root first and then reports -1 as "no choice".
                rootLayout.setVisibility(View.GONE);
                rootLayout.removeAllViews();
                if(onBtnClick != null) {
                    onBtnClick.onClick(-1);
                }
            }
        });
        FrameLayout flRoot = btnsView.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                ivClose.performClick();
            }
        });

        // A one-element array lets the item listeners and the confirm listener share and change
        // the selected index; -1 means nothing is selected.
        int[] selectStatus = new int[]{-1};
        FrameLayout flClassContainer = btnsView.findViewById(R.id.fl_class_container);
        int fsdpStartSpace = ScreenUtils.dp2px(context, 19);
        int fsdpSpaceH = ScreenUtils.dp2px(context, 16);
        int fsdpSpaceV = ScreenUtils.dp2px(context, 19);
        // Screen width minus both side insets and the gap between columns, halved, gives a width
        // at which two buttons fill a row.
        int fpBtnW = ScreenUtils.getFitScreenRealSizePx2Px(context, (ScreenUtils.getScreenWidth(context)
                - ScreenUtils.getFitScreenSizePx2Px(context, (fsdpStartSpace * 2 + fsdpSpaceH))) / 2);
        int fpBtnH = ScreenUtils.dp2px(context, 32);

        int fpRadius = ScreenUtils.getFitScreenSizeDp2Px(context, 6);
        for (int i = 0; i < virtualClass.size(); i++) {
            // The column is 0 or 1. For i = 3 that gives column 1 and row 1, so leftMargin =
            // start + (btnW + gapH) and topMargin = btnH + gapV.
            int column = i % 2;
            int row = i / 2;
            TextMidBlodTextView textView = new TextMidBlodTextView(context);
            textView.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(fpBtnW, fpBtnH);
            layoutParams.leftMargin = fsdpStartSpace + column * (fpBtnW + fsdpSpaceH);
            layoutParams.topMargin = row * (fpBtnH + fsdpSpaceV);
            // Buttons are added in list order, so child index i in the container is item i; the
            // click handler depends on this.
            flClassContainer.addView(textView, layoutParams);
            TiKuClassBean tiKuClass = virtualClass.get(i);
            // Class names are URL-decoded for display; a null or empty name shows as blank.
            textView.setText(TextUtils.isEmpty(tiKuClass.getClassname()) ? "" : URLDecoder.decode(tiKuClass.getClassname()));
            textView.setCornerRadius(fpRadius);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            // The current class is matched by reference, not equals, so an equal but distinct
            // object starts with nothing selected.
            if(tiKuClass == tiKuClassBean) {
                selectStatus[0] = i;
                textView.setBackgroundColor(Color.parseColor("#fcd383"));
                textView.setTextColor(Color.parseColor("#b16b28"));
            } else {
                textView.setBackgroundColor(Color.parseColor("#fffaeb"));
                textView.setTextColor(Color.parseColor("#b46d3e"));
            }
            final int itemIndex = i;
            textView.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    // Taps do nothing when nothing was preselected or the tapped button is already
                    // selected.
                    if(selectStatus[0] < 0 || selectStatus[0] == itemIndex) return;
                    // Restores the colours of the previously selected button before marking this
                    // one.
                    TextMidBlodTextView childAt = (TextMidBlodTextView) flClassContainer.getChildAt(selectStatus[0]);
                    childAt.setBackgroundColor(Color.parseColor("#fffaeb"));
                    childAt.setTextColor(Color.parseColor("#b46d3e"));
                    selectStatus[0] = itemIndex;
                    textView.setBackgroundColor(Color.parseColor("#fcd383"));
                    textView.setTextColor(Color.parseColor("#b16b28"));
                }
            });
        }

        // Confirm clears the root and then reports the selected index, or -1 if none is selected.
        btnsView.findViewById(R.id.tv_confirm).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                rootLayout.setVisibility(View.GONE);
                rootLayout.removeAllViews();
                if(onBtnClick != null) {
                    onBtnClick.onClick(selectStatus[0] >= 0 ? selectStatus[0] : -1);
                }
            }
        });
    }
}
