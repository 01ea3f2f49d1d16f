/*
 * Shows a series of welcome pages, each with a caption and description read from the "welcome"
 * config section. Each page sits between a Facebook banner above and an AdMob banner below.
 * onCreate parses the pages first, because both banner setups create one view per page and the
 * text area reads the page list. The interstitial starts loading at the same time. Clicking the
 * bottom text or pressing back moves to the next page and swaps both banners. On the last page a
 * dialog appears, and a click or a 6-second timeout calls showAd. The flow ends in nextActivity,
 * which launches AppListActivity.
 */
package ad.activity;

import ad.Config;
import ad.Util;
import ad.def.AdInfo;
import ad.def.MobAdObserver;
import ad.impl.MobInterstitialAd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import static ad.Util.DEBUG;

/**
 * 欢迎页,需要显示3个广告
 */
public class WelcomeActivity extends Activity {
    /**
     * Also the config section key that getJsonforPagers reads the page texts from.
     */
    public static final String NAME = "welcome";


    /**
     * Filled by setTabView; mLastPageView also serves as the button that advances the pages.
     */
    private TextView mCaptionView;
    private TextView mDescriptionView;
    private TextView mLastPageView;

    private Context mContext;
    /**
     * A holds the Facebook banner and B holds the AdMob banner; C gets no child and only takes up
     * weighted space.
     */
    private FrameLayout mFrameLayoutA, mFrameLayoutB, mFrameLayoutC;
    /**
     * Page texts in config order; its size sets how many banner views of each kind are created.
     */
    private ArrayList<WelcomeTextEntity> mWelcomeTextList;
    /**
     * Banner ids in config order; page i uses id i modulo the list size, so these lists can be
     * shorter than the page list.
     */
    private ArrayList<String> mAdmobBannerList;
    private ArrayList<String> mFacebookBannerList;
    /**
     * One view per page, index-aligned with mWelcomeTextList, so mWelcomeNumber can pick a page's
     * banner directly.
     */
    private ArrayList<com.google.android.gms.ads.AdView> mAdmobViewList;
    private ArrayList<AdView> mFacebookViewList;
    private MobInterstitialAd mInterstitialAd;
    /**
     * Index of the page on screen, starting at 0; clicks on the last page still increment it, but
     * that path only opens the dialog and reads no list.
     */
    private int mWelcomeNumber = 0;
    private boolean mLastPage = false;
    /**
     * Stays true until showAd runs; onFailedLoad only acts once it is false.
     */
    private boolean mLoadSucceed = true;
    private LinearLayout MainLL;
    /**
     * Set by showNormalMoreButtonDialog; the dialog's button uses it to cancel the pending
     * timeout.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Must run before createMainLayout, which sizes the banner lists from mWelcomeTextList and
        // reads page 0 from it.
        getJsonforPagers();
        loadInterstitialAd();
        createMainLayout();
    }


    /**
     * 布局主LinearLayout
     */
    private void createMainLayout() {
        // Window flags and the no-title feature are set before setContentView at the end of this
        // method, where requestWindowFeature still takes effect.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏

        MainLL = new LinearLayout(this);
        MainLL.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        MainLL.setOrientation(LinearLayout.VERTICAL);

        // Every page's banners are created and start loading here, so later pages can show an ad
        // that has already loaded.
        initAdmob();
        initFacebook();
        mFrameLayoutA = new FrameLayout(this);
        mFrameLayoutB = new FrameLayout(this);
        mFrameLayoutC = new FrameLayout(this);
        // Children stack in the order they are added: A (weight 1), text area (3), C (2), B (1).
        // With zero heights the screen splits into 7 parts, e.g. each banner gets 1/7.
        createAdFrameLayout(MainLL, mFrameLayoutA, 1);
        if (DEBUG) {
            Log.e("第" + mWelcomeNumber + "个facebook-banner", "===ID===" + mFacebookBannerList.get(mWelcomeNumber % mFacebookBannerList.size()));
        }
        // mWelcomeNumber is still 0 here, so this is the first page's banner.
        mFrameLayoutA.addView(mFacebookViewList.get(mWelcomeNumber));
        createTabView(MainLL);
        createAdFrameLayout(MainLL, mFrameLayoutC, 2);
        createAdFrameLayout(MainLL, mFrameLayoutB, 1);
        if (DEBUG) {
            Log.e("第" + mWelcomeNumber + "个admob-banner", "===ID===" + mAdmobBannerList.get(mWelcomeNumber % mAdmobBannerList.size()));
        }
        mFrameLayoutB.addView(mAdmobViewList.get(mWelcomeNumber));

        setContentView(MainLL);
    }

    /**
     * 中间的LinearLayout,承载图标、标题、说明和翻页按钮
     *
     * @param MainLL
     */
    private void createTabView(ViewGroup MainLL) {
        LayoutParams layoutParams;


        LinearLayout MainView = new LinearLayout(this);
        // Zero height with weight 3 gives the text area 3/7 of MainLL.
        MainView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 3.0f));
        MainView.setOrientation(LinearLayout.VERTICAL);

        LinearLayout iconLayout = new LinearLayout(this);
        // Rows inside MainView weigh 4, 3, 2, 1 and 1 (11 in total), so the icon row gets 4/11 of
        // the text area.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 4.0f);
        iconLayout.setPadding(0, 20, 0, 0);
        iconLayout.setLayoutParams(layoutParams);
        iconLayout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(this);

        // getImgDrawable returns null when the asset cannot be opened, and the icon is then left
        // blank.
        imageView.setImageDrawable(getImgDrawable("icon.png"));
        // A 60 dp square, converted to pixels by Util.dpiToPixels.
        layoutParams = new LayoutParams(Util.dpiToPixels(mContext, 60), Util.dpiToPixels(mContext, 60));
        imageView.setLayoutParams(layoutParams);
        iconLayout.addView(imageView);
        MainView.addView(iconLayout);

        LinearLayout captionLayout = new LinearLayout(this);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 3.0f);
        captionLayout.setLayoutParams(layoutParams);
        captionLayout.setGravity(Gravity.CENTER);
        mCaptionView = new TextView(this);
        mCaptionView.setPadding(6, 0, 6, 0);
        mCaptionView.setTextSize(30.0f);
        mCaptionView.setGravity(Gravity.CENTER);
        captionLayout.addView(mCaptionView);
        MainView.addView(captionLayout);

        LinearLayout describeLayout = new LinearLayout(this);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 2.0f);
        describeLayout.setLayoutParams(layoutParams);
        describeLayout.setGravity(Gravity.CENTER);
        mDescriptionView = new TextView(this);
        mDescriptionView.setGravity(Gravity.CENTER);
        mDescriptionView.setPadding(6, 0, 6, 0);
        mDescriptionView.setTextSize(20f);
        mCaptionView.setGravity(Gravity.CENTER);
        describeLayout.addView(mDescriptionView);
        MainView.addView(describeLayout);


        LinearLayout lastLayout = new LinearLayout(this);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
        lastLayout.setLayoutParams(layoutParams);
        lastLayout.setGravity(Gravity.CENTER);
        mLastPageView = new TextView(this);
        mLastPageView.setPadding(6, 0, 6, 0);
        mLastPageView.setTextSize(20);
        lastLayout.addView(mLastPageView);
        MainView.addView(lastLayout);

        // Empty row of weight 1 below the advance text.
        LinearLayout spaceLayout = new LinearLayout(this);
        spaceLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        MainView.addView(spaceLayout);


        // With a single pager, page 0 is already the last one.
        mLastPage = mWelcomeTextList.size() == 1;
        // Called only after all three text views exist, since setTabView writes to each of them.
        setTabView(mWelcomeTextList.get(mWelcomeNumber).getText1(), mWelcomeTextList.get(mWelcomeNumber).getText2(), mLastPage);
        MainLL.addView(MainView);
        // Trace with 3 pages: click 1 gives index 1 (not 2, so not last), click 2 gives index 2
        // and sets mLastPage, showing Go, and click 3 opens the dialog.
        mLastPageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWelcomeNumber++;
                if (!mLastPage) {
                    if (mWelcomeNumber == mWelcomeTextList.size() - 1) {
                        mLastPage = true;
                    }
                    setTabView(mWelcomeTextList.get(mWelcomeNumber).getText1(), mWelcomeTextList.get(mWelcomeNumber).getText2(), mLastPage);
                    // The old banners are detached first, because Android throws when a view that
                    // still has a parent is added to another.
                    mFrameLayoutA.removeAllViews();
                    mFrameLayoutB.removeAllViews();
                    if (DEBUG) {
                        Log.e("第" + mWelcomeNumber + "个facebook-banner", "===ID===" + mFacebookBannerList.get(mWelcomeNumber % mFacebookBannerList.size()));
                    }
                    // The modulo gives mWelcomeNumber itself here, since the view lists have one
                    // entry per page.
                    mFrameLayoutA.addView(mFacebookViewList.get(mWelcomeNumber % mFacebookViewList.size()));
                    if (DEBUG) {
                        Log.e("第" + mWelcomeNumber + "个admob-banner", "===ID===" + mAdmobBannerList.get(mWelcomeNumber % mAdmobBannerList.size()));
                    }
                    mFrameLayoutB.addView(mAdmobViewList.get(mWelcomeNumber % mAdmobViewList.size()));
                } else {
                    // Each further click on the last page builds and shows a new dialog.
                    showNormalMoreButtonDialog();
                }


            }
        });

    }


    /**
     * 根据图片名，取得图片的Drawable格式文件
     *
     * @param imgName 图片名
     * @return Drawable格式文件
     */
    private Drawable getImgDrawable(String imgName) {
        // Stays null if the asset cannot be opened; the exception is only printed.
        Drawable imgDrawable = null;
        AssetManager am = getAssets();
        // The asset path comes from Config.getSdkFilePath, and try-with-resources closes the
        // stream.
        try (InputStream is = am.open(Config.getSdkFilePath(imgName))) {
            imgDrawable = Drawable.createFromStream(is, "null");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imgDrawable;
    }


    /**
     * 解析"ads"段的json数据
     */
    private void getJsonforADbanner(ArrayList<String> list, String adType) {
        // Expects config of the form ads → adType → banner, an array of objects with an "id" each.
        JSONObject json = Config.getJSONObject("ads");
        json = json.optJSONObject(adType);
        JSONArray js = json.optJSONArray("banner");
        int length = js.length();
        for (int i = 0; i < length; i++) {
            json = js.optJSONObject(i);
            // optString yields an empty string when "id" is absent; ids are appended in array
            // order.
            list.add(json.optString("id"));
        }
    }

    /**
     * 解析"welcome"段的json数据,获得文字信息.
     */
    private void getJsonforPagers() {
        JSONObject json = Config.getJSONObject(NAME);
        // The order of the "pagers" array is the order in which pages are shown.
        JSONArray js = json.optJSONArray("pagers");
        int length = js.length();
        mWelcomeTextList = new ArrayList<WelcomeTextEntity>();
        for (int i = 0; i < length; i++) {
            json = js.optJSONObject(i);
            // A missing text1 or text2 becomes an empty string through optString.
            mWelcomeTextList.add(new WelcomeTextEntity(json.optString("text1"), json.optString("text2")));
        }
    }

    /**
     * 根据JSON配置文件,创建Admob广告条数量,填充Arraylist
     */
    private void initAdmob() {
        mAdmobBannerList = new ArrayList<>();
        getJsonforADbanner(mAdmobBannerList, "admob");
        mAdmobViewList = new ArrayList<com.google.android.gms.ads.AdView>();
        // One view per page, with ids reused in a cycle: 2 ids and 3 pages give id0, id1, id0.
        for (int i = 0; i < mWelcomeTextList.size(); i++) {
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
            // SMART_BANNER lets the ad size itself to the screen width.
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(mAdmobBannerList.get(i % mAdmobBannerList.size()));
            AdRequest adRequest = new AdRequest.Builder().build();
            // 开始加载广告
            adView.loadAd(adRequest);
            mAdmobViewList.add(adView);
        }
    }

    /**
     * 根据JSON配置文件,创建Facebook广告条数量,填充Arraylist
     */
    private void initFacebook() {
        mFacebookBannerList = new ArrayList<>();
        getJsonforADbanner(mFacebookBannerList, "facebook");
        mFacebookViewList = new ArrayList<AdView>();
        for (int i = 0; i < mWelcomeTextList.size(); i++) {
            // Same cycling of ids as the AdMob loop, with a fixed 90-pixel-high Facebook banner.
            AdView facebookView = new AdView(this, mFacebookBannerList.get(i % mFacebookBannerList.size()), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
            facebookView.loadAd();
            facebookView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // A load error is only logged, and only when DEBUG is set; the empty banner
                    // slot stays in the layout.
                    if (DEBUG) {
                        Log.d("loadFrameFacebook", "加载广告失败,错误码:" + adError.getErrorCode() +
                                "," + adError.getErrorMessage());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Unlike onError, these callbacks log whether or not DEBUG is set.
                    Log.e("loadFrameFacebook", "onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e("loadFrameFacebook", "onAdClicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e("loadFrameFacebook", "onLoggingImpression");
                }
            });
            mFacebookViewList.add(facebookView);
        }
    }

    /**
     * 加载插屏广告,在欢迎页结束时显示
     */
    private void loadInterstitialAd() {
        // Reuses an interstitial that already exists; otherwise it creates one from config.
        if (mInterstitialAd != null) {
            mInterstitialAd.load();
        } else {
            // Without a "welcome_interstitial" entry of type "interstitial", mInterstitialAd stays
            // null, and showAd then goes straight to nextActivity.
            AdInfo adInfo = Config.getModuleAdInfo("mob", "welcome_interstitial");
            if (adInfo == null || !"interstitial".equals(adInfo.type)) {
                return;
            }
            mInterstitialAd = new MobInterstitialAd(this, adInfo.platform, adInfo.platformAdName);
            mInterstitialAd.setObserver(new MobAdObserver() {
                @Override
                public void onClose() {
                    // Closing the interstitial ends the welcome pages.
                    nextActivity();
                }

                @Override
                public void onFailedLoad(int code) {
                    // mLoadSucceed starts true, so load failures before the user reaches the end
                    // are ignored. Once showAd has cleared it, a failure leaves the welcome pages
                    // instead of stranding the user.
                    if (!mLoadSucceed) {
                        nextActivity();
                    }
                }
            });
            mInterstitialAd.load();
        }
    }

    /**
     * 广告容器布局
     */
    private void createAdFrameLayout(ViewGroup parent, FrameLayout frameLayout, int weight) {
        // Zero height with a weight means the frame's share of MainLL depends only on its weight
        // relative to its siblings.
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, weight));
        parent.addView(frameLayout);
    }

    /**
     * 将欢迎页的文字信息(即:标题和说明),显示在tabView上
     *
     * @param caption
     * @param description
     */
    private void setTabView(String caption, String description, boolean lastpage) {
        mCaptionView.setText(caption);
        mDescriptionView.setText(description);
        if (lastpage) {//最后一页显示Go,语言配置中存在"welcome_go_it"时显示其文字
            mLastPageView.setText("Go");
            if (Config.lang("welcome_go_it") == null) {
                return;
            }
            mLastPageView.setText(Config.lang("welcome_go_it"));
        } else
            mLastPageView.setText(">>");
    }

    /**
     * 欢迎页结束
     */
    private void nextActivity() {
        if (DEBUG) {
            Log.d(getClass().getName(), "欢迎页结束,启动主界面.===" + AppListActivity.class.getSimpleName());
        }
        Intent nextIntent = new Intent(this, AppListActivity.class);
        startActivity(nextIntent);
        // Finishing this activity keeps back navigation from AppListActivity from returning to the
        // welcome pages.
        this.finish();
    }

    /**
     * 显示插屏广告
     */
    private void showAd() {
        // This must be cleared before show(), so a failure reported while showing still goes on to
        // nextActivity. Without a configured interstitial there is no ad, and the welcome pages end.
        mLoadSucceed = false;
        if (mInterstitialAd == null) {
            nextActivity();
            return;
        }
        // From here the observer set in loadInterstitialAd moves on, either through onClose or
        // through onFailedLoad, now that mLoadSucceed is false.
        mInterstitialAd.show();
    }

    /**
     * 显示继续对话框,点击或超时后显示插屏广告
     */
    private void showNormalMoreButtonDialog() {
        // The dialog's message is the "dialog_title" language entry; its one button goes on to the
        // interstitial.
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setMessage(Config.lang("dialog_title"))
                .setPositiveButton("Countine",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the pending what-0 messages from the timeout handler
                                // before calling showAd.
                                if (handler.hasMessages(0)) {
                                    handler.removeMessages(0);
                                }
                                showAd();
                            }
                        }).create();


        //dialog显示6秒后,如果未点击continue,则直接跳过
        handler = Util.setTimeout(6000, new Runnable() {
            @Override
            public void run() {
                dlg.dismiss();
                showAd();
            }
        });
        dlg.show();
    }

    @Override
    protected void onDestroy() {
        // Banner views hold this activity's context, so they are released with it.
        for (AdView view : mFacebookViewList) {
            view.destroy();
        }
        for (com.google.android.gms.ads.AdView view : mAdmobViewList) {
            view.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back behaves like the advance text: it moves to the next page, or opens the
                // dialog on the last page. Returning true consumes the key, so back never closes
                // this activity directly.
                mLastPageView.callOnClick();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * One welcome page: text1 is shown as the caption and text2 as the description.
     */
    class WelcomeTextEntity {
        private String text1;
        private String text2;

        public WelcomeTextEntity() {
        }

        public WelcomeTextEntity(String text1, String text2) {
            this.text1 = text1;
            this.text2 = text2;
        }

        public String getText1() {
            return text1;
        }

        public String getText2() {
            return text2;
        }

        public void setText1(String text1) {
            this.text1 = text1;
        }

        public void setText2(String text2) {
            this.text2 = text2;
        }

        @Override
        public String toString() {
            // Produces, for example, WelcomeTextEntity{text1='Hi', text2='Start'} for those two
            // texts.
            final StringBuilder sb = new StringBuilder("WelcomeTextEntity{");
            sb.append("text1='").append(text1).append('\'');
            sb.append(", text2='").append(text2).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }


}
