/*
 * Main screen: hosts a three-tab pager backed by HomeFragment, VideoFragment and CallFragment, and
 * owns one interstitial ad that the fragments trigger through showAd. onCreate sets the layout,
 * starts loading the interstitial, wires the toolbar icons and the settings popup menu, then
 * builds the pager. Selecting a page asks the matching fragment to load its native ad. The popup
 * menu offers privacy-policy, share and rate actions, while onPause and onResume report to the
 * analytics agent.
 */
package com.dordero.messengerchat.fakeac;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dordero.messengerchat.R;
import com.dordero.messengerchat.ads.AdConfig;
import com.dordero.messengerchat.util.FragmentListAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ZhuActivity extends AppCompatActivity {

    FragmentListAdapter pagerAdapter;
    HomeFragment chatFragment;
    VideoFragment videoFragment;
    CallFragment callFragment;
    ArrayList<Fragment> fragments;
    ImageView settingsView;
    /**
     * The single interstitial shared by all tabs: created and first loaded in initAds, shown by
     * showAd, and reloaded after each close.
     */
    InterstitialAd interstitialAd;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // context must be assigned before initAds, which passes it to the InterstitialAd
        // constructor.
        context = this;
        initAds();

        viewPager = (ViewPager) findViewById(R.id.vp_content);
        tabLayout = (TabLayout) findViewById(R.id.tl_title);

        // iv_set is the same view as settingsView below, whose later setOnClickListener call
        // replaces this listener.
        findViewById(R.id.iv_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.iv_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ConversationActivity.class));
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Toast.makeText(context,"No Function",Toast.LENGTH_SHORT).show();
            }
        });

        settingsView = (ImageView) findViewById(R.id.iv_set);
        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MenuPopup menuPopupWindow = new MenuPopup(context);
                // The popup's width and height are WRAP_CONTENT, so wrapMeasureSpec turns each
                // into an UNSPECIFIED spec and the content view is measured at its natural size
                // before it is shown.
                menuPopupWindow.getContentView().measure(wrapMeasureSpec(menuPopupWindow.getWidth()), wrapMeasureSpec(menuPopupWindow.getHeight()));
                // xoff is the negative of the measured width, and showAsDropDown adds it to the
                // END-gravity position it computes from the settings icon.
                int xoff = -(menuPopupWindow.getContentView().getMeasuredWidth());

                PopupWindowCompat.showAsDropDown(menuPopupWindow, settingsView, xoff, 0, Gravity.END);
            }
        });

        setupViewPager();
    }

    public void initAds() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AdConfig.INTERSTITIAL_AD_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.v("kkkkk", "sueccess");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.v("kkkkk", "close");
                // An interstitial can be shown only once, so a new request after each close makes
                // a loaded ad available again for the next showAd.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.v("kkkkk", "click");

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.v("kkkkk", "open");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.v("kkkkk", "onAdImpression");
            }
        });
        // This first request starts right away in onCreate, so an ad may be ready by the time a
        // fragment first calls showAd.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAd() {
        // If no ad is loaded yet, or the load failed, nothing happens, so the fragments can call
        // this on every click.
        if (interstitialAd!=null && interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

    private void setupViewPager() {
        fragments = new ArrayList<>();
        // Each fragment gets this activity as its context. The list order fixes tab positions 0 to
        // 2, which the tab labels and the casts in onPageSelected depend on.
        chatFragment = new HomeFragment(this);
        videoFragment = new VideoFragment(this);
        callFragment = new CallFragment(this);
        fragments.add(chatFragment);
        fragments.add(videoFragment);
        fragments.add(callFragment);
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page, so the labels can only be set after
        // it and only for positions 0 to 2.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText("CHATS");
        tabLayout.getTabAt(1).setText("STATUS");
        tabLayout.getTabAt(2).setText("CALLS");
        viewPager.setCurrentItem(0);

        ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Each branch casts by position, so reordering the fragments list means changing
                // these casts to match.
                if (position == 0) {
                    ((HomeFragment) fragments.get(0)).loadNativeAd();
                } else if (position == 1) {
                    ((VideoFragment) fragments.get(1)).loadNativeAd();
                } else if (position == 2) {
                    ((CallFragment) fragments.get(2)).loadNativeAd();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        };
        viewPager.setOnPageChangeListener(changeListener);
    }

    /**
     * A non-static inner class, so its item handlers can call the activity's private helpers and
     * read its context field.
     */
    class MenuPopup extends PopupWindow {
        public MenuPopup(final Context context) {
            super(context);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setOutsideTouchable(true);
            setFocusable(true);
            // Together with focusable and outside-touchable, a non-null background lets touches
            // outside the popup dismiss it on older platform versions.
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LayoutInflater inflater = LayoutInflater.from(context);
            View contentView = inflater.inflate(R.layout.homepopview, null, false);
            setContentView(contentView);

            contentView.findViewById(R.id.pop_privacy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPrivacyPolicy();
                    dismiss();
                }
            });

            contentView.findViewById(R.id.pop_shared).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareApp();
                    dismiss();
                }
            });

            contentView.findViewById(R.id.pop_rated).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity's field is named explicitly because the constructor parameter
                    // context shadows it.
                    rateApp(ZhuActivity.this.context);
                    dismiss();
                }
            });
        }
    }
    /**
     * Opens the policy page through a VIEW intent, so whichever browser is registered handles it.
     */
    public void openPrivacyPolicy() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacypolicy"));
        context.startActivity(browserIntent);
    }
    /**
     * Tries three routes in order: the store app's launch intent turned into a VIEW of the market
     * URI, then any handler for the market URI, then the store's web page.
     * getLaunchIntentForPackage returns null when the store is absent, so the first call throws
     * and the code falls through to the next route. A failure of the last route is silently
     * swallowed.
     */
    private void rateApp(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        try {
            Intent myAppLinkToMarket = context.getPackageManager().getLaunchIntentForPackage("com.android.vending").setAction(Intent.ACTION_VIEW);
            myAppLinkToMarket.setData(uri);
            context.startActivity(myAppLinkToMarket);
        } catch (Exception e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e2) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                } catch (Exception e3) {
                }
            }
        }
    }

    /**
     * Builds a plain-text share with the app name as subject and a store link made from this
     * package name, offered through a system chooser.
     */
    private void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share, "Sheared"));
    }

    /**
     * The input is a layout-param size, not a real measure spec. WRAP_CONTENT (-2) maps to
     * UNSPECIFIED, where the size bits are ignored; any other value maps to EXACTLY with getSize
     * of that value, for example 300 gives EXACTLY 300.
     */
    private static int wrapMeasureSpec(int measureSpec) {
        int mode = measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics pause and resume calls are paired with the activity lifecycle so the agent
        // can track each session on this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
