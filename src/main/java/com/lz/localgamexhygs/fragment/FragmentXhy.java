/*
 * Shows a swipeable deck of cards for one selected class, paging card data from a server form
 * endpoint and inserting an ad-unlock or VIP card at the end when the server reports the next page
 * as locked. initView wires the CardView adapter and starts the class-list request. Once a class
 * is selected, onPageVisible or the class picker calls getCardData, which merges the returned page
 * into mListData, the list shared with the adapter, and then notifies the view. Adapter callbacks
 * render the three card layouts, save the current card number per class, and request more pages
 * when CardView reaches either end. A single in-flight flag makes getCardData drop calls while a
 * request is pending.
 */
package com.lz.localgamexhygs.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.activity.SearchActivity;
import com.lz.localgamexhygs.bean.ClassListBean;
import com.lz.localgamexhygs.bean.ClickBean;
import com.lz.localgamexhygs.bean.TiKuClassBean;
import com.lz.localgamexhygs.bean.XhyBean;
import com.lz.localgamexhygs.interfac.CustClickListener;
import com.lz.localgamexhygs.interfac.IOnBtnClick;
import com.lz.localgamexhygs.interfac.IOnSuccess;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.ClickUtil;
import com.lz.localgamexhygs.utils.CollectionUtils;
import com.lz.localgamexhygs.utils.FloatShowUtil;
import com.lz.localgamexhygs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamexhygs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexhygs.utils.JsonUtil;
import com.lz.localgamexhygs.utils.RequestFailStausUtil;
import com.lz.localgamexhygs.utils.ThreadPoolUtils;
import com.lz.localgamexhygs.utils.ToastUtils;
import com.lz.localgamexhygs.utils.UserAccountUtil;
import com.lz.localgamexhygs.utils.db.DbService;
import com.lz.localgamexhygs.view.FitSizeTextView;
import com.lz.localgamexhygs.view.cardview.CardBean;
import com.lz.localgamexhygs.view.cardview.CardInfoBean;
import com.lz.localgamexhygs.view.cardview.CardInfoListBean;
import com.lz.localgamexhygs.view.cardview.CardUtil;
import com.lz.localgamexhygs.view.cardview.CardView;
import com.lz.localgamexhygs.view.cardview.OnItemStatusChange;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

public class FragmentXhy extends BaseLazyFragment {
    private ImageView mImageModeArrow;
    private TextView mTextMode;
    private CardView mCardView;
    /**
     * Backing list handed to CardView.setAdapter. getCardData changes it in place and then calls
     * notifyDataSetChanged, so it must stay the same instance. Real cards carry a numeric cardxh;
     * the lock cards added at the end do not.
     */
    private List<CardBean> mListData;
    private List<TiKuClassBean> mListClasses;
    /**
     * Null until the class list arrives. While it is null, getCardData, the ad button and
     * onPageVisible do nothing.
     */
    private TiKuClassBean mTiKuClassBeanSelect;
    private ImageView mImageLast;
    private ImageView mImageNext;
    /**
     * Set before each card request and cleared in both request callbacks. While it is set,
     * getCardData returns at once, so overlapping page loads are dropped, not queued.
     */
    private boolean mBooleanIsGetCardData;  //是否正在获取卡片数据
    /**
     * Last position reported by CardView. When a page is prepended, it is shifted by the number of
     * inserted cards so the same card stays on screen.
     */
    private int mIntRecycCurrentIndex;
    /**
     * Built as key_cardxh_xhy_ plus the class id by onPageVisible or a class switch; it is null
     * before either runs.
     */
    private String mStringCardXhKey; //进度保存key
    /**
     * One listener shared by the search, arrow and class-picker views; each click is routed to
     * onClickView.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onClickView(view);
        }
    };
    private boolean mBooleanIsPageFirstVisible=true;
    /**
     * Index 0 holds "1" or "0" for whether VIP can be used, and index 1 holds the user id, both as
     * of the last full reload. Because both start empty, the first check in onPageVisible always
     * counts as a change.
     */
    private String[] mStringArrUserStatus = {"",""};

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_xhy;
    }

    @Override
    protected void initView(View view) {
        ImageView ivSearch = view.findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(mClickListener);
        mImageLast = view.findViewById(R.id.iv_last_card);
        mImageNext = view.findViewById(R.id.iv_next_card);
        mImageLast.setOnClickListener(mClickListener);
        mImageNext.setOnClickListener(mClickListener);
        FrameLayout flSelectMode = view.findViewById(R.id.fl_select_mode);
        mTextMode = view.findViewById(R.id.tv_select_mode);
        mImageModeArrow = view.findViewById(R.id.iv_select_arrow);
        flSelectMode.setOnClickListener(mClickListener);

        //卡片初始化
        mCardView = view.findViewById(R.id.card_view);
        mListData = new ArrayList<>();
        // Each card's resLayout must be one of these ids; the adapter and onCardItemConvert use it
        // to choose the view type.
        int[] cardLayoutRes = {
                R.layout.item_xhy_card,
                R.layout.item_xhy_card_ad,
                R.layout.item_xhy_card_vip
        };
        mCardView.setAdapter(cardLayoutRes, mListData, new OnItemStatusChange() {
            @Override
            protected void onCardItemConvert(ViewHolder holder, CardBean cardBean, int position) {
                // The casts rely on mListData holding only CardInfoBean items, which are the only
                // type getCardData adds.
                int resLayout = cardBean.getResLayout();
                if (resLayout==R.layout.item_xhy_card){
                    setCardData(holder, (CardInfoBean) cardBean, position);
                }else if (resLayout==R.layout.item_xhy_card_ad){
                    setAdCardData(holder, (CardInfoBean) cardBean, position);
                }else if (resLayout==R.layout.item_xhy_card_vip){
                    setVipCardData(holder, (CardInfoBean) cardBean, position);
                }
            }

            @Override
            public void onItemPositionChanged(int position, boolean isTouchDrag) {
                super.onItemPositionChanged(position,isTouchDrag);
                // Kept so that a prepended page can restore the view to the same card, as done in
                // getCardData.
                mIntRecycCurrentIndex = position;
                // Progress is saved for position changes not caused by a touch drag, except on an
                // unlock card (it has no cardxh). The key is per class, so each class resumes there.
                if (!isTouchDrag) {
                    if (mListData != null && mListData.size() > position && !CardUtil.isUnlockCard(mListData.get(position).getResLayout())) {
                        SharedPreferencesUtil.getInstance(mActivity).setCardXh(mStringCardXhKey, Integer.parseInt(mListData.get(position).getCardxh()));
                    }
                }

                // The arrow images show the ends of the list: position 0 dims the left arrow. With
                // 5 items, position 4 dims the right arrow, even when that last item is a lock
                // card.
                if (position==0){
                    mImageLast.setImageResource(R.mipmap.card_btn_leftoff);
                }else {
                    mImageLast.setImageResource(R.mipmap.card_btn_lefton);
                }

                if (mListData!=null&&mListData.size()>0&&position==(mListData.size()-1)){
                    mImageNext.setImageResource(R.mipmap.card_btn_rightoff);
                }else {
                    mImageNext.setImageResource(R.mipmap.card_btn_righton);
                }
            }

            @Override
            public void onLoadLastPage(int cardxh) {
                // CardView reports reaching the first card. The front page is loaded without
                // clearing the list, and getCardData keeps the view on the current card by
                // scrolling past the inserted ones.
                super.onLoadLastPage(cardxh);
                // The card number CardView reports is sent as the cardxh request field. isNext=false
                // means new cards are inserted at the front.
                getCardData(cardxh,false,false,null);
            }

            @Override
            public void onLoadNextPage(int cardxh) {
                // Appends the next page; isChangeClass=false keeps the current cards, and any
                // trailing lock card is removed before the new cards are added.
                super.onLoadNextPage(cardxh);
                getCardData(cardxh,false,true,null);
            }
        });

        queryXhyCardClass();
    }

    /**
     * Fills the ad-unlock card with its unlock count and total, and wires two unlock paths. One
     * plays a rewarded ad and then asks the server to add unlock_cnt; the other buys VIP. Both
     * paths end by reloading from the card after the last real card.
     */
    private void setAdCardData(ViewHolder holder, CardInfoBean cardBean, int position) {
        TextView tvAdUnLockCnt = (TextView) holder.getView(R.id.tv_ad_unlock_cnt);
        String ad_unlock_cnt = cardBean.getAd_unlock_cnt();
        // An empty count is shown as "0", so the label never goes blank.
        tvAdUnLockCnt.setText(TextUtils.isEmpty(ad_unlock_cnt)?"0":ad_unlock_cnt);

        TextView tvTotalCnt = (TextView) holder.getView(R.id.tv_total_cnt);
        String total_cnt = cardBean.getTotal_cnt();
        tvTotalCnt.setText(TextUtils.isEmpty(total_cnt)?"0":total_cnt);

        TextView tvSeeAd = (TextView) holder.getView(R.id.tv_see_ad);
        tvSeeAd.setOnClickListener(new CustClickListener() {
            // Per-button flag that blocks a second tap while an ad or its server request is
            // pending. It is cleared in playFailed and in both request callbacks.
            private boolean isShowAd;
            @Override
            protected void onViewClick(View view) {
                if (!isShowAd){
                    // With no class selected the tap does nothing and the flag stays false.
                    if (mTiKuClassBeanSelect!=null){
                        isShowAd = true;
                        // The class id is captured at tap time, so the unlock request and the ad
                        // report use the class that was current when the ad started.
                        String classid = mTiKuClassBeanSelect.getClassid();
                        AdPlayUtil.getInstance(mActivity).playJlAd(mActivity, new AdPlayUtil.AdPlayStatus() {
                            @Override
                            public void playSuccess(AdSuccessBean adSuccessBean) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("action","addUnlockCardCnt");
                                map.put("classid",classid);
                                // Sends the unlock count exactly as the bean holds it, the same
                                // value this card displays.
                                map.put("unlock_cnt",ad_unlock_cnt);
                                HttpUtil.getInstance().postFormRequest(mActivity, "https://app.example//miniapp/xhy/xhy.ashx", map, "", new HttpUtil.DataCallBack() {
                                    @Override
                                    public void requestSuccess(String result) throws Exception {
                                        // A missing status reads as -1, which takes the error
                                        // branch.
                                        int status = JsonUtil.getIntInJson(new JSONObject(result), "status", -1);
                                        if (status==0){
                                            if (mListData!=null){
                                                // Walks back from the end, past any lock card, to
                                                // the last real card and appends from the card after
                                                // it. For example, if the last real cardxh is 20,
                                                // cardxh 21 is requested. Because isNext is true,
                                                // getCardData drops the trailing lock card first.
                                                for (int i=mListData.size()-1;i>=0;i--){
                                                    CardBean cardBean = mListData.get(i);
                                                    if (!CardUtil.isUnlockCard(cardBean.getResLayout())){
                                                        String cardxh = cardBean.getCardxh();
                                                        if (!TextUtils.isEmpty(cardxh)){
                                                            getCardData(Integer.parseInt(cardxh)+1,false,true,null);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }else {
                                            RequestFailStausUtil.handlerRequestErrorStatus(mActivity,result);
                                        }
                                        isShowAd = false;
                                    }

                                    @Override
                                    public void requestFailure(Request request, IOException e) {
                                        isShowAd = false;
                                        ToastUtils.showShortToast("请检查当前网络");
                                    }
                                });

                                // The ad report is sent as soon as playback succeeds, without
                                // waiting for the unlock request, under the label jiesuo_card_
                                // plus the class id.
                                if (adSuccessBean!=null){
                                    String codeid = adSuccessBean.getCodeid();
                                    String type = adSuccessBean.getType();
                                    int clickCnt = adSuccessBean.getClickCnt();
                                    GameActionUpLoadUtil.submitAdAction(mActivity, "jiesuo_card_" + classid, type, codeid, clickCnt);
                                }
                            }

                            @Override
                            public void playFailed(AdErrorBean adErrorBean) {
                                isShowAd = false;
                                // A failure with error code -1 clears the flag but shows no toast.
                                if (adErrorBean!=null&& adErrorBean.getErrorCode()!=-1){
                                    ToastUtils.showShortToast("广告加载失败");
                                }
                            }

                            @Override
                            public void playShow(AdShowBean adShowBean) {

                            }
                        });
                    }
                }
            }
        });
        LinearLayout llCzvip = (LinearLayout) holder.getView(R.id.ll_czvip);
        llCzvip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                // Gives the activity a runnable that performs the same reload from the card after
                // the last real card, then asks ClickUtil to run method czVip.
                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        if (mListData!=null){
                            for (int i = mListData.size()-1;i>=0;i--){
                                CardBean cardBean = mListData.get(i);
                                if (!CardUtil.isUnlockCard(cardBean.getResLayout())){
                                    String cardxh = cardBean.getCardxh();
                                    if (!TextUtils.isEmpty(cardxh)){
                                        getCardData(Integer.parseInt(cardxh)+1,false,true,null);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(mActivity,clickBean);
            }
        });
    }

    /**
     * The VIP lock card shows only the total and a VIP button. The button registers the same
     * reload runnable as the ad card before starting czVip.
     */
    private void setVipCardData(ViewHolder holder, CardInfoBean cardBean, int position) {
        TextView tvTotalCnt = (TextView) holder.getView(R.id.tv_total_cnt);
        String total_cnt = cardBean.getTotal_cnt();
        tvTotalCnt.setText(TextUtils.isEmpty(total_cnt)?"0":total_cnt);
        LinearLayout llCzvip = (LinearLayout) holder.getView(R.id.ll_czvip);
        llCzvip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        if (mListData!=null){
                            for (int i = mListData.size()-1;i>=0;i--){
                                CardBean cardBean = mListData.get(i);
                                if (!CardUtil.isUnlockCard(cardBean.getResLayout())){
                                    String cardxh = cardBean.getCardxh();
                                    if (!TextUtils.isEmpty(cardxh)){
                                        getCardData(Integer.parseInt(cardxh)+1,false,true,null);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(mActivity,clickBean);
            }
        });
    }

    /**
     * Renders a real card: its number and total, its collection state read off the UI thread, a
     * bottom image chosen from the card number, and the midi text, hidden or revealed by the
     * bean's showAnswer flag. The flag lives on the bean, so a revealed card stays revealed when
     * it is bound again.
     */
    private void setCardData(ViewHolder holder, CardInfoBean cardBean, int position) {
        TextView tvCardxh = (TextView) holder.getView(R.id.tv_cardxh);
        String cardxh = cardBean.getCardxh();
        String cardxhStr;
        // An empty cardxh is shown as "1"; otherwise the value is URL-decoded before display and
        // before the image choice below.
        if (TextUtils.isEmpty(cardxh)){
            cardxhStr = "1";
        }else {
            cardxhStr = URLDecoder.decode(cardxh);
        }
        tvCardxh.setText(cardxhStr);
        TextView tvTotalCnt = (TextView) holder.getView(R.id.tv_total_cnt);
        String total_cnt = cardBean.getTotal_cnt();
        // Shown as "/ " plus the decoded total, for example "/ 120". With an empty total only "/ "
        // is shown.
        tvTotalCnt.setText("/ " + (TextUtils.isEmpty(total_cnt) ? "" : URLDecoder.decode(total_cnt)));
        String xhyid = cardBean.getXhyid();
        LinearLayout llSc = (LinearLayout) holder.getView(R.id.ll_sc);
        ImageView ivSc = (ImageView) holder.getView(R.id.iv_sc);
        TextView tvSc = (TextView) holder.getView(R.id.tv_sc);
        // The database lookup runs on the thread pool and the views are updated back on the UI
        // thread. The collect row gets its click listener only after this first lookup finishes.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean hasCollection = DbService.getInstance(mActivity).hasCollectXhy(xhyid);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hasCollection){
                            ivSc.setImageResource(R.mipmap.index_ysc);
                            tvSc.setText("已收藏");
                        }else {
                            ivSc.setImageResource(R.mipmap.card_wsc);
                            tvSc.setText("收藏");
                        }
                        llSc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //点击收藏
                                ThreadPoolUtils.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The collected state is read again at click time rather
                                        // than taken from the label, so the toggle follows the
                                        // database.
                                        boolean hasCollectXhy = DbService.getInstance(mActivity).hasCollectXhy(xhyid);
                                        if (hasCollectXhy){
                                            CollectionUtils.getInstance().removeCollect(mActivity,xhyid);
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ivSc.setImageResource(R.mipmap.card_wsc);
                                                    tvSc.setText("收藏");
                                                }
                                            });
                                        }else {
                                            // The saved entry takes the card's id and mimian, and
                                            // stores midi as its tips.
                                            XhyBean xhyBean = new XhyBean();
                                            xhyBean.setXhyid(xhyid);
                                            xhyBean.setMimian(cardBean.getMimian());
                                            xhyBean.setTips(cardBean.getMidi());
                                            boolean addCollection = CollectionUtils.getInstance().addCollect(mActivity, xhyBean);
                                            if (addCollection){
                                                xhyBean.setHasCollection(true);
                                            }else {
                                                // When addCollect returns false, the label stays
                                                // unchanged and the activity is given a runnable
                                                // that clicks this row again. That rerun goes
                                                // through this same listener and tries the add once
                                                // more.
                                                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (llSc!=null){
                                                            llSc.performClick();
                                                        }
                                                    }
                                                });
                                            }
                                            if (addCollection){
                                                mActivity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ivSc.setImageResource(R.mipmap.index_ysc);
                                                        tvSc.setText("已收藏");
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                });

            }
        });



        ImageView ivBottomBg = (ImageView) holder.getView(R.id.iv_bottom_bg);
        // The card number modulo 4 picks one of four images. For example, 5 gives 1 and picture 1;
        // 8 gives 0 and falls to picture 4.
        int yu = Integer.parseInt(cardxhStr) % 4;
        if (yu==1){
            ivBottomBg.setImageResource(R.mipmap.card_bg_bottompic1);
        }else if (yu==2){
            ivBottomBg.setImageResource(R.mipmap.card_bg_bottompic2);
        }else if (yu==3){
            ivBottomBg.setImageResource(R.mipmap.card_bg_bottompic3);
        }else {
            ivBottomBg.setImageResource(R.mipmap.card_bg_bottompic4);
        }
        ((TextView)holder.getView(R.id.tv_mimian)).setText(TextUtils.isEmpty(cardBean.getMimian()) ?"": URLDecoder.decode(cardBean.getMimian()));
        FitSizeTextView tvMiDi = (FitSizeTextView) holder.getView(R.id.tv_midi);
        TextView tvSeeMidi = (TextView) holder.getView(R.id.tv_see_midi);
        // Revealing sets showAnswer on the bean so the branch below keeps the card revealed when
        // it is bound again. The button is hidden and made unclickable so it cannot be used a
        // second time.
        tvSeeMidi.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                tvMiDi.setTextColor(Color.parseColor("#ef8801"));
                tvMiDi.setText(TextUtils.isEmpty(cardBean.getMidi()) ?"": URLDecoder.decode(cardBean.getMidi()));
                tvMiDi.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                tvSeeMidi.setClickable(false);
                tvSeeMidi.setVisibility(View.INVISIBLE);
                cardBean.setShowAnswer(true);
            }
        });
        // Holders are reused, so both branches set colour, text, size, clickability and
        // visibility. Otherwise a hidden card could inherit a revealed card's text.
        if (cardBean.isShowAnswer()){
            tvMiDi.setTextColor(Color.parseColor("#ef8801"));
            tvMiDi.setText(TextUtils.isEmpty(cardBean.getMidi()) ?"": URLDecoder.decode(cardBean.getMidi()));
            tvMiDi.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            tvSeeMidi.setClickable(false);
            tvSeeMidi.setVisibility(View.INVISIBLE);
        }else {
            tvMiDi.setTextColor(Color.parseColor("#f8c99c"));
            tvMiDi.setText("? ? ? ? ?");
            tvMiDi.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
            tvSeeMidi.setClickable(true);
            tvSeeMidi.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPageVisible() {
        if (mActivity.isCanVercheck()){
            mActivity.versionCheck();
        }
        // queryXhyCardClass only selects a class and requests no cards, so cards load here once a
        // class exists.
        if (mTiKuClassBeanSelect!=null){
            String currentUserStatus = UserAccountUtil.canUseVip(mActivity) ? "1" : "0";
            //判断vip状态或用户是否改变   true是改变
            boolean isChange = !(mStringArrUserStatus[0].equals(currentUserStatus)&&mStringArrUserStatus[1].equals(SharedPreferencesUtil.getInstance(mActivity).getUserid()));
            if (mListData.size()<=0||isChange){
                mStringArrUserStatus[0] = currentUserStatus;
                mStringArrUserStatus[1] = SharedPreferencesUtil.getInstance(mActivity).getUserid();
                mStringCardXhKey = "key_cardxh_xhy_" + mTiKuClassBeanSelect.getClassid();
                // The request starts at the card number saved for this class, so reopening resumes
                // where the user left off.
                int cardXh = SharedPreferencesUtil.getInstance(mActivity).getCardXh(mStringCardXhKey);
                getCardData(cardXh,true,true, new IOnSuccess() {
                    @Override
                    public void onSuccess() {
                        // Scrolls to the saved card if the returned page contains it. If it is not
                        // found, the index stays -1 and the view is left at its current position.
                        int scrollToIndex=-1;
                        for (int i=0;i<mListData.size();i++){
                            String cardxh = mListData.get(i).getCardxh();
                            if (("" + cardXh).equals(cardxh)){
                                scrollToIndex = i;
                                break;
                            }
                        }
                        if (scrollToIndex>=0){
                            mCardView.scrollToPosition(scrollToIndex);
                        }
                    }
                });
            }
        }

    }

    /**
     * 请求歇后语卡片分类
     */
    private void queryXhyCardClass() {
        // Picks the class whose id was saved in preferences if the list contains it, else the
        // first class, and updates the picker label. An empty or unparsable result returns
        // quietly, and a network failure is ignored.
        HashMap<String, String> map = new HashMap<>();
        map.put("action","queryXhyCardClass");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.example//miniapp/xhy/xhy.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result))return;
                ClassListBean classListBean = mGson.fromJson(result, ClassListBean.class);
                if (classListBean==null)return;
                if (classListBean.getStatus()==0){
                    mListClasses = classListBean.getItems();
                    if (mListClasses!=null&&mListClasses.size()>0){
                        boolean hasTiKuClassBeanSelect = false;
                        //获取保存的 XhyClassId
                        String selectXhyClassId = SharedPreferencesUtil.getInstance(mActivity).getSelectXhyClassId();
                        if (!TextUtils.isEmpty(selectXhyClassId)) {
                            for (TiKuClassBean tiKuClassBean : mListClasses) {
                                if (selectXhyClassId.equals(tiKuClassBean.getClassid())) {
                                    mTiKuClassBeanSelect = tiKuClassBean;
                                    hasTiKuClassBeanSelect = true;
                                    break;
                                }
                            }
                        }
                        if (!hasTiKuClassBeanSelect){
                            mTiKuClassBeanSelect = mListClasses.get(0);
                        }
                        // The suffix is attached only in the non-empty branch, so an empty class
                        // name leaves the label blank.
                        mTextMode.setText(TextUtils.isEmpty(mTiKuClassBeanSelect.getClassname())?"": URLDecoder.decode(mTiKuClassBeanSelect.getClassname())+"歇后语");
                        mImageModeArrow.setImageResource(R.mipmap.card_icon_down);
                    }
                }else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity,result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }



    /**
     * 加载卡片数据
     * @param cardxh
     * @param isChangeClass
     * @param isNext
     * @param iOnSuccess
     */
    private void getCardData(int cardxh,boolean isChangeClass,boolean isNext,IOnSuccess iOnSuccess) {
        // Requests one page starting at cardxh for the selected class and merges it into
        // mListData. isChangeClass clears the list first; isNext chooses append over prepend.
        // iOnSuccess runs after the view is notified. When the call is dropped, whether by the
        // in-flight flag or for lack of a class, iOnSuccess is never called.
        if (mBooleanIsGetCardData)return;
        if (mTiKuClassBeanSelect==null||TextUtils.isEmpty(mTiKuClassBeanSelect.getClassid()))return;
        mBooleanIsGetCardData = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("action","queryXhyCardPage");
        map.put("classid",mTiKuClassBeanSelect.getClassid());
        map.put("cardxh",cardxh+"");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.example//miniapp/xhy/xhy.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Cleared first, so a load asked for by the scroll below (landing on the first or
                // last card) is not dropped, and a failed status does not block later loads.
                mBooleanIsGetCardData=false;
                CardInfoListBean cardInfoListBean = mGson.fromJson(result, CardInfoListBean.class);
                if (cardInfoListBean.getStatus()==0){
                    if (isChangeClass){
                        mListData.clear();
                    }
                    if (isNext){
                        // A trailing lock card is removed before appending so it does not end up
                        // between old and new real cards. A fresh lock card is added below if the
                        // server still reports a locked page.
                        if (mListData.size()>0){
                            //检查列表是否有解锁广告，如果有删除
                            CardBean cardBean = mListData.get(mListData.size() - 1);
                            if (CardUtil.isUnlockCard(cardBean.getResLayout())){
                                mListData.remove(cardBean);
                            }
                        }
                    }
                    List<CardInfoBean> items = cardInfoListBean.getItems();
                    // mListData里面可能已有 items 中的卡片，过滤重复数据后再插入 mListData
                    int scrollToIndex = -1; //要跳转位置index
                    // The range covered so far runs from the first item's number to the last real
                    // card's number. With an empty list both stay -1.
                    int startCardXh=-1; //mListData起始cardxh
                    int endCardXh=-1; //mListData结束cardxh
                    try {
                        if (mListData.size()>0){
                            CardBean startBean = mListData.get(0);
                            CardBean endBean = null;
                            for (int i=mListData.size()-1;i>=0;i--){
                                CardBean cardBean = mListData.get(i);
                                if (!CardUtil.isUnlockCard(cardBean.getResLayout())){
                                    endBean=cardBean;
                                    break;
                                }
                            }

                            startCardXh = Integer.parseInt(startBean.getCardxh());
                            if (endBean!=null){
                                endCardXh = Integer.parseInt(endBean.getCardxh());
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if (items!=null){
                        List<CardInfoBean> newItems = new ArrayList<>();
                        for (CardInfoBean item:items){
                            int currentCardxh = Integer.parseInt(item.getCardxh());
                            // Cards numbered inside the current range count as already present.
                            // For example, if the list holds 11 to 20 and the page returns 18 to
                            // 27, cards 18 to 20 are skipped and 21 to 27 are added. With -1
                            // bounds no positive number is skipped.
                            if (currentCardxh>=startCardXh&&currentCardxh<=endCardXh){
                                //重复的数据
                            }else {
                                // Each new card gets the real-card layout and copies the
                                // page-level total and unlock count that the card views display.
                                item.setResLayout(R.layout.item_xhy_card);
                                item.setTotal_cnt(cardInfoListBean.getTotal_cnt());
                                item.setAd_unlock_cnt(cardInfoListBean.getAd_unlock_cnt());
                                newItems.add(item);
                            }
                        }

                        if (isNext){
                            mListData.addAll(newItems);
                        }else {
                            mListData.addAll(0,newItems);
                            // Keeps the same card on screen after a prepend. For example, at index
                            // 0 on card 11 with 10 cards inserted, the view scrolls to index 10,
                            // which is card 11 again.
                            scrollToIndex = newItems.size()+mIntRecycCurrentIndex;
                        }
                    }

                    String nextpage_locktype = cardInfoListBean.getNextpage_locktype();
                    // "1" adds an ad-unlock card and "2" adds a VIP card; any other value adds
                    // nothing. The lock card is added at the end in both append and prepend mode.
                    if ("1".equals(nextpage_locktype)||"2".equals(nextpage_locktype)){
                        //添加广告或vip卡片
                        CardInfoBean cardInfoBean = new CardInfoBean();
                        cardInfoBean.setResLayout("1".equals(nextpage_locktype)?R.layout.item_xhy_card_ad:R.layout.item_xhy_card_vip);
                        cardInfoBean.setTotal_cnt(cardInfoListBean.getTotal_cnt());
                        cardInfoBean.setAd_unlock_cnt(cardInfoListBean.getAd_unlock_cnt());
                        mListData.add(cardInfoBean);
                    }
                    mCardView.notifyDataSetChanged();

                    if (scrollToIndex>=0){
                        mCardView.scrollToPosition(scrollToIndex);
                    }
                    // Runs after the prepend scroll, so a caller's own scroll to the saved card
                    // takes effect last.
                    if (iOnSuccess!=null){
                        iOnSuccess.onSuccess();
                    }

                }else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity,result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Clears the flag so a later request can run. The list is untouched and iOnSuccess
                // is not called.
                mBooleanIsGetCardData=false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /**
     * 点击事件
     * @param view
     */
    private void onClickView(View view) {
        // Every header click goes through mAntiShake before any action.
        if (mAntiShake.check(view))return;
        int id = view.getId();
        if (id == R.id.fl_select_mode){
            // The picker opens only once classes are loaded and one is selected.
            if (mListClasses != null && mListClasses.size() > 0) {
                if (mTiKuClassBeanSelect==null)return;
                mImageModeArrow.setImageResource(R.mipmap.card_icon_up);
                FloatShowUtil.showXhySelectClassFloat(mActivity, mActivity.getmFrameFloat(), mListClasses, mTiKuClassBeanSelect, new IOnBtnClick() {
                    @Override
                    public void onClick(Object... obj) {
                        if (obj != null && obj.length > 0) {
                            int index = (int) obj[0];
                            // A negative index means the picker closed without a choice, so only
                            // the arrow is reset.
                            if (index < 0) {
                                mImageModeArrow.setImageResource(R.mipmap.card_icon_down);
                                return;
                            }
                            mTiKuClassBeanSelect = mListClasses.get(index);
                            SharedPreferencesUtil.getInstance(mActivity).setSelectXhyClassId(mTiKuClassBeanSelect.getClassid());
                            mTextMode.setText(TextUtils.isEmpty(mTiKuClassBeanSelect.getClassname())?"": URLDecoder.decode(mTiKuClassBeanSelect.getClassname())+"歇后语");
                            mImageModeArrow.setImageResource(R.mipmap.card_icon_down);

                            // The progress key is switched before loading, so position saves made
                            // by the reload go under the new class.
                            mStringCardXhKey = "key_cardxh_xhy_" + mTiKuClassBeanSelect.getClassid();
                            int cardXh = SharedPreferencesUtil.getInstance(mActivity).getCardXh(mStringCardXhKey);

                            getCardData(cardXh, true, true, new IOnSuccess() {
                                @Override
                                public void onSuccess() {
                                    // Starts at 0 here, so if the saved card is not in the
                                    // returned page the deck scrolls to its first card.
                                    int scrollToIndex = 0;
                                    for (int i = 0; i < mListData.size(); i++) {
                                        String cardxh = mListData.get(i).getCardxh();
                                        if (("" + cardXh).equals(cardxh)) {
                                            scrollToIndex = i;
                                            break;
                                        }
                                    }
                                    if (scrollToIndex >= 0) {
                                        mCardView.scrollToPosition(scrollToIndex);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }else if (id == R.id.iv_last_card){
            //上一页
            if (mCardView!=null&&mListData!=null&&mListData.size()>0){
                // lastPage and nextPage are called only when cards exist.
                mCardView.lastPage();
            }
        }else if (id == R.id.iv_next_card){
            //下一页
            if (mCardView!=null&&mListData!=null&&mListData.size()>0){
                mCardView.nextPage();
            }
        }else if (id == R.id.iv_search){
            //搜索
            startActivity(new Intent(mActivity,SearchActivity.class));
        }
    }
}
