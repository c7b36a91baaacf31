/*
 * Shop home tab: a pull-to-refresh scroll page with an auto-rotating banner, category shortcuts
 * that open pages through WebViewApi, a paged goods grid and a cart badge. Each network call runs
 * on a plain thread, stores its result in a field (bannerList, goodsList, cartNum), then posts a
 * code to uiHandler. uiHandler binds the result on the main thread: 0 for banners, 1 for the goods
 * grid, 3 for the cart count. goodsList, pageIndex and hasMore together hold the paging state;
 * loadGoods advances it and a header refresh resets it. onCreateView must set rootView and
 * appContext before initViews, which wires every view and starts the first load.
 */
package com.torrotro.edm.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.torrotro.common.AppUtil;
import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.shop.view.MyGridView;
import com.torrotro.edm.activity.shop.view.PullToRefreshView;
import com.torrotro.edm.activity.shop.view.PullToRefreshView.OnFooterRefreshListener;
import com.torrotro.edm.activity.shop.view.PullToRefreshView.OnHeaderRefreshListener;
import com.torrotro.edm.activity.shop.view.RedPointImageView;
import com.torrotro.edm.activity.shop.view.adapter.GoodsGridAdapter;
import com.torrotro.edm.activity.shop.view.rollviewpager.BannerClickListener;
import com.torrotro.edm.activity.shop.view.rollviewpager.RollPagerView;
import com.torrotro.edm.activity.shop.view.rollviewpager.adapter.LoopPagerAdapter;
import com.torrotro.edm.activity.shop.view.rollviewpager.hintview.ColorDotHintView;
import com.torrotro.edm.base.BaseFragment;
import com.torrotro.edm.utils.NetworkUtils;
import com.torrotro.edm.utils.StatusBarUtil;
import com.torrotro.rest.command.CommandManagerShop;
import com.torrotro.rest.entity.AdDomain;
import com.torrotro.rest.entity.CartNum;
import com.torrotro.rest.entity.Goods;
import com.torrotro.rest.entity.NewsZC;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import szu.bdi.hybrid.core.WebViewApi;

public class Fragment1ECShop extends BaseFragment implements OnHeaderRefreshListener, OnFooterRefreshListener {
    /**
     * Set in onCreateView before initViews. Listeners, adapters and toasts all use it.
     */
    private Context appContext;
    /**
     * Static, so it is shared by every instance of this fragment. loadBanners replaces it
     * wholesale, and BannerAdapter and the banner click listener index it by position.
     */
    public static List<AdDomain> bannerList = new ArrayList<AdDomain>();
    /**
     * Static as well; a footer refresh also reads it to pick its toast.
     */
    public static boolean hasMore = true; //是否还有更多可加载的数据
    RelativeLayout topLayout;
    private NewsZC newsZc = null;

    private View rootView;

    private LinearLayout crowdfundLayout;//众筹

    private LinearLayout groupBuyLayout;//团购

    private LinearLayout hhMarketLayout;

    private LinearLayout deliciousFoodLayout;//美食饮品

    private LinearLayout skincareLayout;//护肤美妆

    private LinearLayout dailyUseLayout;//日常使用

    private LinearLayout clothesLayout;//服饰配件

    private LinearLayout nutritionLayout;//营养补品

    private EditText searchBox;

    private List<Goods> goodsList = new ArrayList<Goods>();

    private PullToRefreshView refreshView;

    private ScrollView scrollView;

    private View scrollContent;

    private RedPointImageView cartIcon;

    /**
     * Scroll offset recorded each time a touch-driven scroll comes to rest.
     */
    private int scrollY = 0;
    /**
     * Next page number for loadGoods; starts at 1 and goes back to 1 on a header refresh.
     */
    private int pageIndex = 1;

    private ImageView topButton;


    MyGridView goodsGrid;
    private RollPagerView mRollViewPager;
    private BannerAdapter bannerAdapter = null;
    private DisplayImageOptions bannerOptions;
    /**
     * Set true by a header refresh when banners already exist, so bindBannerView refreshes the
     * attached adapter instead of setting it again.
     */
    private boolean bannerLoaded = false;
    private GoodsGridAdapter goodsAdapter;
    private CartNum cartNum;

    /**
     * Created on the main thread, so worker threads can post codes here and binding happens on the
     * UI thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (bannerList != null && bannerList.size() > 0) {
                        setupBanners();
                    }
                    break;
                case 1:
                    if (goodsList == null) {
                        goodsList = new ArrayList<Goods>();
                    }
                    // A new adapter is built on every code 1, because loadGoods may have replaced
                    // the goodsList object rather than changed it.
                    goodsAdapter = new GoodsGridAdapter(appContext, goodsList);
                    goodsGrid.setAdapter(goodsAdapter);
                    break;
                case 3://获取购物车数量
                    // The badge is left unchanged when the fetch produced no CartNum.
                    if (cartNum != null) {
                        cartIcon.setNumber(cartNum.getCartNum());
                    }
                    break;
            }
        }
    };

    private void initViews() {
        goodsGrid = (MyGridView) rootView.findViewById(R.id.gridview);
        mRollViewPager = (RollPagerView) rootView.findViewById(R.id.vp);
        // The banner advances on its own every 3000 ms.
        mRollViewPager.setPlayDelay(3000);
        // Created once here; bindBannerView attaches it on the first banner load.
        bannerAdapter = new BannerAdapter(mRollViewPager);
        goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes goodsList directly because the adapter was built from that
                // same list.
                String goods_id = goodsList.get(position).getGoods_id();

                // Opens the detail page at baseUrl plus "/item/" plus the goods id. For example,
                // id 42 gives a path ending in /item/42, titled with the product-detail label.
                WebViewApi.openPage(appContext, WebViewApi.baseUrl + "/item/" + goods_id, "商品详情");
            }

        });


        //众筹点击事件
        crowdfundLayout = (LinearLayout) rootView.findViewById(R.id.zhongChou);
        crowdfundLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Crowdfunding is handed to MainActivity's own button handler, with this layout as
                // the clicked view, instead of opening a web page.
                MainActivity.getInstance().btnOnClick(crowdfundLayout);

            }
        });

        groupBuyLayout = (LinearLayout) rootView.findViewById(R.id.tuanGou);
        groupBuyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewApi.openPage(appContext, WebViewApi.Type.Group);
            }
        });

        hhMarketLayout = (LinearLayout) rootView.findViewById(R.id.hhMarket);
        hhMarketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewApi.openPage(appContext, WebViewApi.Type.Moml);
            }
        });

        deliciousFoodLayout = (LinearLayout) rootView.findViewById(R.id.msDrick);
        deliciousFoodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewApi.openPage(appContext, WebViewApi.Type.Deliciousfood);
            }
        });

        skincareLayout = (LinearLayout) rootView.findViewById(R.id.hfmZhuang);
        skincareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewApi.openPage(appContext, WebViewApi.Type.Skincare);
            }
        });

        dailyUseLayout = (LinearLayout) rootView.findViewById(R.id.dailyNess);
        dailyUseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewApi.openPage(appContext, WebViewApi.Type.Dailyuse);
            }
        });

        clothesLayout = (LinearLayout) rootView.findViewById(R.id.clothes);
        clothesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewApi.openPage(appContext, WebViewApi.Type.Clothingaccessories);
            }
        });

        nutritionLayout = (LinearLayout) rootView.findViewById(R.id.Nutrition);
        nutritionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewApi.openPage(appContext, WebViewApi.Type.Healthfood);
            }
        });

        searchBox = (EditText) rootView.findViewById(R.id.search);
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewApi.openPage(appContext, WebViewApi.Type.Search);
            }
        });

        // Starts the first goods and banner fetch before the refresh view and scroll listeners are
        // wired.
        reload();

        refreshView = (PullToRefreshView) rootView.findViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        scrollView = (ScrollView) rootView.findViewById(R.id.my_scrollView);
        // Detects when a fling stops. After the finger lifts, h re-reads the scroll offset every 5
        // ms until two reads match.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            private int lastScrollY = 0;

            // Message code that tags this poll's messages; handleMessage ignores any other code.
            private int scrollMessage = -9983761;

            Handler h = new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);

                    View v = (View) msg.obj;
                    if (msg.what == scrollMessage) {
                        // Example: reads of 800, then 950, then 950; the second 950 matches
                        // lastScrollY, so the scroll counts as stopped and settleScroll runs.
                        if (lastScrollY == v.getScrollY()) {
                            // Deal with the end of the Scroll
                            settleScroll(v);
                        } else {
                            h.sendMessageDelayed(h.obtainMessage(scrollMessage, v), 5);
                            lastScrollY = v.getScrollY();
                        }
                    }
                }
            };

            private void settleScroll(Object o) {
                // Records the resting offset in the fragment's scrollY and re-evaluates the
                // back-to-top button.
                ScrollView v = (ScrollView) o;
                scrollY = v.getScrollY();

                updateTopButton();
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    h.sendMessageDelayed(h.obtainMessage(scrollMessage, v), 5);
                }

                // Returns false so the ScrollView still receives the touch and scrolls normally.
                return false;
            }

        });

        // The ScrollView's single child is its content; updateTopButton compares that child's
        // measured height with the scroll position.
        if (scrollContent == null) {
            scrollContent = scrollView.getChildAt(0);
        }

        topButton = (ImageView) rootView.findViewById(R.id.top_btn);
        topButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posted to the view's queue, so the jump to the top runs after the current click
                // has been handled.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });

                // Hidden at once rather than waiting for the next settled scroll to update it.
                topButton.setVisibility(View.GONE);
            }
        });

        cartIcon = (RedPointImageView) rootView.findViewById(R.id.llCart);
        cartIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                WebViewApi.openPage(appContext, WebViewApi.Type.Cart);
            }
        });
    }

    /**
     * Shows the button whenever the view is scrolled to the bottom, otherwise only past 500 px.
     * Example: content 3000 tall and view 1000 tall; at scrollY 2000, 3000 <= 3000, so it shows.
     */
    private void updateTopButton() {
        if (scrollContent != null) {
            if (scrollContent.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
                topButton.setVisibility(View.VISIBLE);
                return;
            }
        }

        // Not at the bottom: scrollY 0 or 300 hides the button, and 600 shows it.
        if (scrollView.getScrollY() == 0) {
            topButton.setVisibility(View.GONE);
        } else if (scrollView.getScrollY() > 500) {
            topButton.setVisibility(View.VISIBLE);
        } else if (scrollView.getScrollY() <= 500) {
            topButton.setVisibility(View.GONE);
        }
    }

    /**
     * Looping banner adapter that reads the static bannerList and uses position directly as the
     * list index.
     */
    private class BannerAdapter extends LoopPagerAdapter {


        public BannerAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        @Override
        public View getView(ViewGroup container, final int position) {


            ImageView view = new ImageView(container.getContext());
            // Reads the "economize_flow" preference and the Wi-Fi state each time a page view is
            // created.
            boolean faster = PrefsHelper.getPrefs(appContext).getBoolean("economize_flow", false);
            boolean isWifi = NetworkUtils.isWifi(appContext);
            // Pref off: load the image. Pref on with Wi-Fi: load it. Pref on without Wi-Fi: show
            // the bundled placeholder and skip the download.
            if (!faster || isWifi) {
                ImageLoader.getInstance().displayImage(bannerList.get(position).getPic(), view, bannerOptions);
            } else {
                view.setImageResource(R.mipmap.banner_img);
            }
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return view;
        }

        @Override
        public int getRealCount() {
            // Reports zero pages when no banner list has been loaded.
            return bannerList == null ? 0 : bannerList.size();
        }
    }


    private void loadBanners() {
        new Thread() {
            @Override
            public void run() {
                // Runs on a worker thread and replaces the list; uiHandler binds it only when it
                // is non-empty.
                bannerList = CommandManagerShop.banner();

                uiHandler.obtainMessage(0).sendToTarget();
            }
        }.start();
    }

    private void loadGoods() {
        // A list is appended only when it is non-empty and hasMore is true. Otherwise page 1 is
        // fetched only while pageIndex is 1. Example: page 1 returns 10, so pageIndex becomes 2.
        // Page 2 returns 4, so hasMore turns false and further calls do nothing until a header
        // refresh resets the state. A failed fetch (null) changes nothing, so the page can be
        // pulled again. The page is appended to a copy, so the shown adapter's list is never
        // changed from this worker thread.
        if (goodsList != null && goodsList.size() > 0 && hasMore) {
            List<Goods> goodList = CommandManagerShop.getGoodList(pageIndex);
            if (goodList == null) {
                return;
            }
            if (goodList.size() >= 10) {
                pageIndex++;
                hasMore = true;
            } else {
                hasMore = false;
            }
            List<Goods> moreGoods = new ArrayList<Goods>(goodsList);
            moreGoods.addAll(goodList);
            goodsList = moreGoods;

        } else if (pageIndex == 1) {
            // A failed page-1 fetch leaves goodsList null with hasMore false; uiHandler code 1
            // then binds an empty list instead.
            goodsList = CommandManagerShop.getGoodList(1);
            if (goodsList != null && goodsList.size() >= 10) {
                pageIndex++;
                hasMore = true;
            } else {
                hasMore = false;
            }
        }
    }

    private void setupBanners() {
        // One placeholder covers loading, an empty URL and failure. Images are cached in memory
        // and on disk, decoded as RGB_565 and scaled exactly.
        bannerOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.banner_img)
                .showImageForEmptyUri(R.mipmap.banner_img)
                .showImageOnFail(R.mipmap.banner_img)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        bindBannerView();
    }

    private void bindBannerView() {

        // The first bind attaches the adapter; after a header refresh that found banners, only a
        // data-changed notice is sent.
        if (!bannerLoaded) {
            mRollViewPager.setAdapter(bannerAdapter);
        } else {
            bannerAdapter.notifyDataSetChanged();
        }


        // A new dot hint view and a new item click listener are set on every bind.
        mRollViewPager.setHintView(new ColorDotHintView(appContext, Color.WHITE, Color.GRAY));
        
        mRollViewPager.setOnItemClickListener(new BannerClickListener() {
            @Override
            public void onItemClick(int position) {
                // Each click reads the URL and title from bannerList at the clicked position, so
                // it follows whichever list is current.
                WebViewApi.openPage(appContext, bannerList.get(position).getUrl(), bannerList.get(position).getTitle());
            }
        });

    }

    /**
     * Goods and banners load on separate threads, so their codes 1 and 0 can reach uiHandler in
     * either order.
     */
    public void reload() {
        new Thread() {
            @Override
            public void run() {
                loadGoods();
                // Posted even when the fetch failed, so the grid is always rebuilt from whatever
                // goodsList holds.
                uiHandler.obtainMessage(1).sendToTarget();
            }
        }.start();

        loadBanners();
    }

    /**
     * Called from onResume, so the badge is refetched each time the tab comes back.
     */
    public void loadCartNum() {
        new Thread() {
            @Override
            public void run() {
                cartNum = CommandManagerShop.getCartNum();

                uiHandler.obtainMessage(3).sendToTarget();
            }
        }.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's params are not resolved against
        // container.
        rootView = inflater.inflate(R.layout.shop_activity_main, null);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.shop_top_real);
        // Must be set before initViews, whose listeners, adapters and first load all use it.
        appContext = getActivity();
        setupStatusBar();
        initViews();
        return rootView;
    }

    public void setupStatusBar() {
        int color = getResources().getColor(R.color.myTitle);//主题颜色
        // The same theme color is applied to the status bar and the top bar so the two match.
        StatusBarUtil.setColor(getActivity(), color, 0);
        topLayout.setBackgroundColor(color);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 加载更多数据
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {

        // After 3000 ms the page fetch starts on a new thread. The footer completion and the toast
        // run right after it starts, without waiting for the fetch, so the toast reads hasMore as
        // it stands then.
        refreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                new Thread() {
                    @Override
                    public void run() {
                        loadGoods();
                        uiHandler.obtainMessage(1).sendToTarget();
                    }
                }.start();

                refreshView.onFooterRefreshComplete();
                if (hasMore) {
                    AppUtil.showToast(appContext, "加载更多数据");
                } else {
                    AppUtil.showToast(appContext, "没有更多数据");
                }
            }

        }, 3000);

    }

    /**
     * 刷新
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        refreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Refetches both goods and banners; the header is marked complete as soon as the
                // threads are started.
                reload();
                refreshView.setLastUpdated("更新于:" + Calendar.getInstance().getTime().toLocaleString());
                refreshView.onHeaderRefreshComplete();
                AppUtil.showToast(appContext, "数据刷新完成");
            }
        }, 3000);
        // This runs at once, before the delayed reload. With an empty list and pageIndex 1,
        // loadGoods takes the page-1 branch. The grid is told, so it shows no goods to tap.
        if (goodsList != null) {
            goodsList.clear();
            if (goodsAdapter != null) {
                goodsAdapter.notifyDataSetChanged();
            }
        }
        // Resets paging so the delayed loadGoods fetches page 1 again.
        pageIndex = 1;
        hasMore = true;
        // With banners already present, the next bind only notifies the attached adapter.
        if (bannerList != null && bannerList.size() > 0) {
            bannerLoaded = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart badge count is refetched each time the tab resumes.
        loadCartNum();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    
}
