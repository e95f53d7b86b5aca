/*
 * Drives the store's home screen. One home-data request (ServerData.getHomeData) returns JSON that
 * goodHandler splits into the banner, a flipping notice strip, a flash-sale block with a
 * per-second countdown, several promotional images whose relative links are kept in fields, a
 * horizontal best-seller list and a product list. Pulling the scroll view up requests a second
 * data set that likeHandler shows in a separate list, swapping the two views with slide
 * animations; pulling that list down swaps back through uiHandler. A one-shot location fix, or a
 * city picked in LyLocationActivity, is stored in LyPreference under default_location and posted
 * to the server.
 */
package com.brabenia.lyzbstore.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.adapter.HomeDayRecommendedAdapter;
import com.brabenia.lyzbstore.adapter.HomeGroupAdapter;
import com.brabenia.lyzbstore.adapter.HomeUserLikeAdapter;
import com.brabenia.lyzbstore.adapter.HomeUserRecommendedAdapter;
import com.brabenia.lyzbstore.base.BaseFragment;
import com.brabenia.lyzbstore.entity.HomeDataEntity;
import com.brabenia.lyzbstore.entity.HomeLikeEntity;
import com.brabenia.lyzbstore.serversdata.ServerData;
import com.brabenia.lyzbstore.ui.activity.LyGoodDetailActivity;
import com.brabenia.lyzbstore.ui.activity.LyLocationActivity;
import com.brabenia.lyzbstore.ui.activity.LyOtherActivity;
import com.brabenia.lyzbstore.util.NetworkReceiver;
import com.brabenia.tool.LyPreference;
import com.brabenia.lyzbstore.util.TimeUtils;
import com.brabenia.widgets.CdActionBar;
import com.brabenia.widgets.LyGridView;
import com.brabenia.lyzbstore.widget.LyListView;
import com.brabenia.lyzbstore.widget.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:首页Fragment
 */
public class HomeGoodFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        OnItemClickListener, android.view.View.OnClickListener, AMapLocationListener {
    /**
     * Container of all home content. showLoadSuccess shows it and both failure screens hide it,
     * while img_loading and txt_load_good cover the first load.
     */
    private LinearLayout lin_good;
    private TextView txt_load_good;
    private PullToRefreshScrollView home_pull_tv;
    private ScrollView homeScrollView;
    private Button btn_load_again, btn_load_refresh;
    private View view_load;
    private ConvenientBanner convenientBanner_good; //轮播图
    private LyGridView groupGridView_good; //分组的GridView
    private ImageView img_loading, img_loadHint; //loading以及异常提示的网址图片
    private FrameLayout frame_load, frame_location, frame_seach; //框架布局
    private ViewFlipper hot_news_content_vf; //热点新闻
    private LinearLayout lin_features_product; //当日特卖商品分布
    private RelativeLayout rela_sack; //当日特卖商品布袋
    private ImageView img_formTop; //点击显示到顶部
    private TextView txt_location, txt_one, txt_two, txt_three;//定位文本,内网背景,骚寡妇商品,布袋
    private TextView txt_day_number, txt_day, txt_hour_number, txt_hour;//倒计时文本,日,时,分
    private TextView txt_minute_number, txt_minute, txt_second_number; //倒计时文本,分,秒
    private ImageView img_features, img_new_product, img_you_product; //当日特卖商品布袋,,新品网址图片,由你定义商品网址图片
    private ImageView img_features_good, img_recommend_product; //好货专场网址图片,爆品推荐网址图片
    private ImageView img_optimization_right, img_optimization_left_one, img_optimization_left_two;  //优惠活动网址图片,左边1.2
    private ImageView img_optimization_good;//优选推荐网址图片
    private RecyclerView recy_recommendlist;//首日推荐的适配器
    private LyListView home_user_recommend_list;//首页用户推荐
    private CdActionBar actionbar_like;
    private PullToRefreshListView list_like;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. onKeyDown finishes
     * the activity only if the next press comes within 2000 ms of it.
     */
    private long exitTime = 0;

    /**
     * Request code used when the location frame opens LyLocationActivity. The location dialogs in
     * this class start the same activity with 11 instead.
     */
    public static final int CODE_LOCATION = 2; //定位值
    /**
     * Prefix joined to the relative links that come back from the server (banner, notices,
     * promotions, best sellers, search) before they are passed on to another screen.
     */
    private final static String HTML_URL = "https://shop.example"; //公共的url
    /**
     * Message code that makes uiHandler hide the like list and slide the home scroll view back in;
     * uiHandler ignores any other code.
     */
    private static final int toHome = 1122849; //到达首页

    private ServerData serverData = null; //返回的服务数据
    private Intent mIntent;
    /**
     * Scroll offset recorded at the last check. The touch listener sets it when the finger lifts,
     * and scrollorChangeHandler compares against it to detect when a fling has come to rest.
     */
    private int lastY = 0;
    private int position;

    /**
     * Relative links filled while parsing home data, each paired with the image that onClick maps
     * to it. They stay null until a load succeeds and are overwritten by every later one.
     */
    private String newsGood_url, youGood_url, img_recommend_product_url, optimizationOne_url,
            optimizationTwo_url, img_optimization_good_url, optimizationRight_url, img_features_good_url;//新的商品链接,投其所好的商品链接,推荐商品,优惠商品,优选商品

    /**
     * Created in initLoaction, which initView calls, so it exists before initData may start it.
     * onDestroy stops and releases it.
     */
    public AMapLocationClient mLocationClient = null; ///声明定定位客户端
    public AMapLocationClientOption mLocationOption = null; //声明定位参数

    //轮播图的布局
    private List<HomeDataEntity.RotatedAdListBean> rotatedAdListBeanList = new ArrayList<HomeDataEntity.RotatedAdListBean>();
    private List<HomeDataEntity.AppNoticeBean> appNoticeBeanList = new ArrayList<HomeDataEntity.AppNoticeBean>(); //app热点新闻模块
    /**
     * Replaced by each home load. The countdown setup and the flash-sale click both read this
     * field.
     */
    private HomeDataEntity.FlashSaleBean flashSaleBean = new HomeDataEntity.FlashSaleBean(); //当日特卖
    private List<HomeDataEntity.AppBuyingNoticeBean> appBuyingNoticeBeanList = new ArrayList<HomeDataEntity.AppBuyingNoticeBean>(); //投其所好
    private List<HomeDataEntity.AppInterludeBean> appInterludeBeanList = new ArrayList<HomeDataEntity.AppInterludeBean>(); //好货专场,爆品推荐,优选推荐
    private List<HomeDataEntity.BestSellerListBean> bestSellerListBeanList = new ArrayList<HomeDataEntity.BestSellerListBean>(); //首日推荐
    private List<HomeDataEntity.MarketsBean> marketsBeanList = new ArrayList<HomeDataEntity.MarketsBean>(); //专场
    //优惠活动
    private List<HomeDataEntity.MarketsBean.NoticeListBean> noticeListBeanList = new ArrayList<HomeDataEntity.MarketsBean.NoticeListBean>();
    //干货专场
    private List<HomeDataEntity.MarketsBean.ProductListBean> productListBeanList = new ArrayList<HomeDataEntity.MarketsBean.ProductListBean>();
    /**
     * Filled by likeHandler and handed to homeUserLikeAdapter. The like-list item click and
     * onClick index into this field, so it has to be the list the adapter currently shows.
     */
    private List<HomeLikeEntity.LikeCommodityListBean> homeLikeEntityList = new ArrayList<HomeLikeEntity.LikeCommodityListBean>(); //首页点击赞加商品列表

    /**
     * Picture paths copied from rotatedAdListBeanList in the same order, so a banner page index
     * also indexes rotatedAdListBeanList in onItemClick.
     */
    private List<String> Imgs; //轮播图片地址
    private HomeGroupAdapter homeGroupAdapter = null; //分组适配器

    private HomeDayRecommendedAdapter homeRecommendedAdapter = null; //首日推荐的适配器
    private HomeUserRecommendedAdapter homeUserRecommendedAdapter = null; //好货专场的适配器
    private HomeUserLikeAdapter homeUserLikeAdapter = null; //首页点击赞加适配器

    /**
     * Carries the countdown Runnable. One Runnable instance reposts itself every 1000 ms, so
     * removing callbacks for mRunnable stops the whole chain.
     */
    private Handler timeHandler = new Handler(); //每个一秒倒计时
    private Runnable mRunnable = null; //每一秒执行的线程
    /**
     * Seconds left in the running countdown. Each tick displays it and then lowers it by one.
     */
    private int curr_time;
    /**
     * Wall-clock milliseconds taken at onPause, and zero when the fragment is not paused. onResume
     * uses it to take the paused seconds off curr_time.
     */
    private long pauseTime = 0; //暂停时的时间
    /**
     * Server time string from the latest home payload. The countdown is measured from it rather
     * than from the device clock.
     */
    private String nowTime; //服务的时间

    /**
     * Only one dialog reference is kept. Each prompt replaces it, and each button dismisses
     * whichever dialog the field holds at click time.
     */
    private MaterialDialog materialDialog = null; //对话框
    /**
     * Holds default_location, the chosen city (empty when none is chosen), and one_location, which
     * decides whether a location fix is requested at start.
     */
    private LyPreference pres_location = null; //本地数据库定位城市
    /**
     * Province name matched in onLocationChanged. The switch dialog's button reads it when
     * clicked, not when the dialog is built.
     */
    private String location_name = null; //定位的城市名

    //滚动或者改变的handler
    private Handler scrollorChangeHandler = new Handler() {
        // Polls the scroll view after the finger lifts. Message 250 carries the view, and while
        // its offset still differs from lastY the message is reposted after 1 ms, so handleStop
        // keeps updating the to-top button until the view stops. Example: lift at 900 sets lastY
        // to 900; a check at 650 reposts and stores 650; the next check at 650 matches and ends
        // the polling, leaving the button visible since 650 is at least 200.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 250) {
                View v = (View) msg.obj;
                if (v.getScrollY() == lastY) {
                    handleStop(v);
                } else {
                    Handler handler = scrollorChangeHandler;
                    handler.sendMessageDelayed(handler.obtainMessage(250, v), 1);
                    lastY = v.getScrollY();
                    handleStop(v);
                }
            }
        }

    };

    /**
     * Receives the home-data result and always ends the pull refresh first. What 100011 carries
     * the JSON text in msg.obj and rebuilds every section; what 100012 switches to the load-failed
     * screen. Any exception during parsing falls through to one toast, so sections parsed before
     * the failure keep their new content and the rest keep their old content.
     */
    private Handler goodHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            home_pull_tv.onRefreshComplete();
            switch (msg.what) {
                case 100011:
                    // A reload replaces the countdown. Removing the old Runnable first stops two
                    // chains from ticking the same text views.
                    timeHandler.removeCallbacks(mRunnable); //首先移除线程
                    showLoadSuccess(lin_good, img_loading, txt_load_good);
                    try {
                        // Keys read from this object: NowTime, RotatedAdList, AppNotice,
                        // FlashSale, AppBuyingNotice, AppInterlude, BestSellerList and Markets.
                        JSONObject jsonObject = JSONObject.parseObject(msg.obj.toString());
                        nowTime = jsonObject.getString("NowTime"); //获取当前时间
                        rotatedAdListBeanList = JSONObject.parseArray(jsonObject.getString("RotatedAdList"),
                                HomeDataEntity.RotatedAdListBean.class); //获取轮播图
                        // Built fresh on each load so the banner shows only the current pictures.
                        Imgs = new ArrayList<String>();
                        for (int i = 0; i < rotatedAdListBeanList.size(); i++) {
                            Imgs.add(rotatedAdListBeanList.get(i).getPicPath());
                        }
                        // Pages are created through networkImg, so each page is an ImageView
                        // loaded by Glide. The indicator uses the two banner drawables, and page
                        // clicks go to this fragment's onItemClick.
                        convenientBanner_good.setPages(new CBViewHolderCreator<networkImg>() {
                            @Override
                            public networkImg createHolder() {
                                return new networkImg();
                            }
                        }, Imgs)
                                .setPageIndicator(new int[]{R.drawable.banner_hide, R.drawable.banner_show})
                                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                                .setOnItemClickListener(HomeGoodFragment.this);
                        appNoticeBeanList = JSONObject.parseArray(jsonObject.getString("AppNotice"),
                                HomeDataEntity.AppNoticeBean.class); //热点新闻模块
                        showHotInfo(appNoticeBeanList); //展示热点咨询信息
                        flashSaleBean = JSONObject.parseObject(jsonObject.getString("FlashSale"),
                                HomeDataEntity.FlashSaleBean.class); //骚寡妇商品
                        loadImg(flashSaleBean.getPicture(), img_features);

                        //计算时间
                        long getTime = TimeUtils.getDifTime(flashSaleBean.getBuyingBeginTime(),
                                flashSaleBean.getBuyingEndTime()); //两时间差值
                        if ((int) getTime <= 0) {
                        }
                        //判断时间戳
                        long curr_bj_time = TimeUtils.getDifTime(flashSaleBean.getBuyingBeginTime(), nowTime);
                        if ((int) curr_bj_time > 0) {
                            // Counts down only while the end is still ahead of nowTime. Otherwise
                            // no Runnable is made, and the countdown views keep what they last
                            // showed.
                            long curr_end_time = TimeUtils.getDifTime(nowTime, flashSaleBean.getBuyingEndTime());
                            if ((int) curr_end_time > 0) { //距离最后结束时间
                                curr_time = (int) TimeUtils.getDifTime(nowTime, flashSaleBean.getBuyingEndTime());
                                mRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Tick for a running sale. At zero it draws the finished
                                        // state (final flag pair true, true) and reveals rela_sack
                                        // without reposting; otherwise it draws the time, steps
                                        // down and reposts one second later. Example: with 3
                                        // seconds left the views show 3, 2 and 1 on three ticks,
                                        // and the fourth tick draws the finished state.
                                        if (curr_time == 0) {
                                            TimeUtils.toFormatTime(curr_time, txt_one, txt_two, txt_three,
                                                    txt_day, txt_hour, txt_minute, txt_day_number, txt_hour_number,
                                                    txt_minute_number, txt_second_number, getActivity(), true,
                                                    true); //转换时间//时间作结
                                            rela_sack.setVisibility(View.VISIBLE); //骚寡妇显现
                                        } else {
                                            TimeUtils.toFormatTime(curr_time, txt_one, txt_two, txt_three,
                                                    txt_day, txt_hour, txt_minute, txt_day_number, txt_hour_number,
                                                    txt_minute_number, txt_second_number, getActivity(), false, true);
                                            curr_time--;
                                            if (curr_time >= 0) {
                                                timeHandler.postDelayed(mRunnable, 1000);
                                            }
                                        }
                                    }
                                };
                                // post rather than postDelayed, so the first value appears at once
                                // instead of after a second.
                                timeHandler.post(mRunnable);
                            }
                        } else {
                            // Sale not yet started: counts down to the start time instead, passing
                            // false, false to toFormatTime.
                            long curr_start_time = TimeUtils.getDifTime(nowTime, flashSaleBean.getBuyingBeginTime());
                            if ((int) curr_start_time > 0) {
                                curr_time = (int) TimeUtils.getDifTime(nowTime, flashSaleBean.getBuyingBeginTime());
                                mRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reaching the start time reloads home data instead of
                                        // reposting. The next payload then goes through the
                                        // comparison above again and can start the end countdown.
                                        if (curr_time == 0) {
                                            serverData.getHomeData("000", goodHandler);
                                        } else {
                                            TimeUtils.toFormatTime(curr_time, txt_one, txt_two,
                                                    txt_three, txt_day, txt_hour, txt_minute,
                                                    txt_day_number, txt_hour_number,
                                                    txt_minute_number, txt_second_number,
                                                    getActivity(), false, false); //转换时间//时间作结
                                            curr_time--;
                                            if (curr_time >= 0) {
                                                timeHandler.postDelayed(mRunnable, 1000);
                                            }
                                        }
                                    }
                                };
                                timeHandler.post(mRunnable);
                            }
                        }
                        appBuyingNoticeBeanList = JSONObject.parseArray(jsonObject.getString("AppBuyingNotice"),
                                HomeDataEntity.AppBuyingNoticeBean.class); //投其所好的列表
                        // Two slots: area 上 fills img_new_product and 下 fills img_you_product. If
                        // several entries share an area, the later one wins, and other area values
                        // are skipped.
                        for (int i = 0; i < appBuyingNoticeBeanList.size(); i++) {
                            if (appBuyingNoticeBeanList.get(i).getArea().equals("上")) { //新品推荐
                                loadImg(appBuyingNoticeBeanList.get(i).getPicture(), img_new_product);
                                newsGood_url = appBuyingNoticeBeanList.get(i).getLink();
                            } else if (appBuyingNoticeBeanList.get(i).getArea().equals("下")) { //由你
                                loadImg(appBuyingNoticeBeanList.get(i).getPicture(), img_you_product);
                                youGood_url = appBuyingNoticeBeanList.get(i).getLink();
                            }
                        }
                        appInterludeBeanList = JSONObject.parseArray(jsonObject.getString("AppInterlude"),
                                HomeDataEntity.AppInterludeBean.class); //好货专场,爆品推荐,优选推荐
                        // Area numbers 1, 2 and 3 fill the three interlude images and their links;
                        // any other number is ignored.
                        for (int i = 0; i < appInterludeBeanList.size(); i++) {
                            switch (appInterludeBeanList.get(i).getArea()) {
                                case 1:
                                    loadImg(appInterludeBeanList.get(i).getPicture(), img_features_good);
                                    img_features_good_url = appInterludeBeanList.get(i).getLink();
                                    break;
                                case 2:
                                    loadImg(appInterludeBeanList.get(i).getPicture(), img_recommend_product);
                                    img_recommend_product_url = appInterludeBeanList.get(i)
                                            .getLink();
                                    break;
                                case 3:
                                    loadImg(appInterludeBeanList.get(i).getPicture(), img_optimization_good);
                                    img_optimization_good_url = appInterludeBeanList.get(i).getLink();
                                    break;
                            }
                        }
                        //首页推荐
                        bestSellerListBeanList = JSONObject.parseArray(jsonObject.getString("BestSellerList"),
                                HomeDataEntity.BestSellerListBean.class);
                        // The adapter was built in initData with the list instance of that moment;
                        // updateListView hands it the freshly parsed one so clicks and rows agree.
                        homeRecommendedAdapter.updateListView(bestSellerListBeanList);
                        //优惠活动
                        marketsBeanList = JSONObject.parseArray(jsonObject.getString("Markets"),
                                HomeDataEntity.MarketsBean.class);
                        //显示优惠图片
                        for (int i = 0; i < marketsBeanList.size(); i++) {
                            if (marketsBeanList.get(i).getModelSerial().equals("二")) {
                                productListBeanList = marketsBeanList.get(i).getProductList();//干货专场
                            } else if (marketsBeanList.get(i).getModelSerial().equals("一")) {
                                noticeListBeanList = marketsBeanList.get(i).getNoticeList();
                            }
                        }
                        // Notices with area 一 fill the right image. Area 二 uses RightArea 上 or 下
                        // to choose between left_one and left_two.
                        for (int i = 0; i < noticeListBeanList.size(); i++) {
                            if (noticeListBeanList.get(i).getArea().equals("一")) {
                                loadImg(noticeListBeanList.get(i).getPic(), img_optimization_right); //优惠活动
                                optimizationRight_url = noticeListBeanList.get(i).getLink();
                            } else if (noticeListBeanList.get(i).getArea().equals("二")) {
                                if (noticeListBeanList.get(i).getRightArea().equals("上")) {
                                    loadImg(noticeListBeanList.get(i).getPic(), img_optimization_left_one);
                                    optimizationOne_url = noticeListBeanList.get(i).getLink();
                                } else if (noticeListBeanList.get(i).getRightArea().equals("下")) {
                                    loadImg(noticeListBeanList.get(i).getPic(), img_optimization_left_two);
                                    optimizationTwo_url = noticeListBeanList.get(i).getLink();
                                }
                            }
                        }
                        //好货专场的适配器
                        homeUserRecommendedAdapter.updateListData(productListBeanList);

                    } catch (Exception ex) {
                        // Parse failures only toast dataErrorHint; the page stays visible because
                        // showLoadSuccess already ran.
                        Toast.makeText(getActivity(), R.string.dataErrorHint, Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }
                    break;
                case 100012:
                    // The failure screen tags btn_load_again with Again, so its click goes to the
                    // retry branch of onClick.
                    showLoadFailed(lin_good, img_loading, txt_load_good, img_loadHint, btn_load_again);
                    Toast.makeText(getActivity(), R.string.networkErrorHint, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Handles the like-list request started by pulling the home view up. The view swap runs before
     * the result is checked, so the like list slides in from below and the home view slides up and
     * out even when what is 100012. On success LikeCommodityList refills homeUserLikeAdapter.
     */
    private Handler likeHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Hides the to-top button, which belongs to the home scroll view being swapped out.
            img_formTop.setVisibility(View.GONE);
            home_pull_tv.onRefreshComplete(); //首页动画停止
            actionbar_like.setVisibility(View.VISIBLE);
            list_like.startAnimation(mShowAction2); //喜欢列表打开
            list_like.setVisibility(View.VISIBLE);
            home_pull_tv.startAnimation(mHiddenAction1);
            home_pull_tv.setVisibility(View.GONE);// 首页关闭
            switch (msg.what) {
                case 100011:
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(msg.obj.toString());
                        Log.d("HomeGood", "猜你喜欢数据" + msg.obj.toString());
                        homeLikeEntityList = JSONObject.parseArray(jsonObject.getString("LikeCommodityList"),
                                HomeLikeEntity.LikeCommodityListBean.class);
                        //刷新点击赞加商品数据
                        homeUserLikeAdapter.updateLikeData(homeLikeEntityList);
                    } catch (Exception ex) {
                        Toast.makeText(getActivity(), R.string.dataErrorHint, Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }
                    break;
                case 100012:
                    Toast.makeText(getActivity(), R.string.networkErrorHint, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        ;
    };
    /**
     * Result of posting the city to the server. A true state only logs the payload, a false state
     * toasts the returned cityname text, and a network failure toasts networkErrorHint. Nothing
     * here changes the stored city.
     */
    private Handler locationHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100011:
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(msg.obj.toString());
                        boolean state = jsonObject.getBoolean("state"); //存在的状态
                        String cityName = jsonObject.getString("cityname");
                        if (state) {
                            Log.d("HomeGood", "位置信息" + msg.obj.toString());
                        } else {
                            Toast.makeText(getActivity(), cityName, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        Log.d("HomeGood", "定位接口异常---");
                        ex.printStackTrace();
                    }
                    break;
                case 100012:
                    Toast.makeText(getActivity(), R.string.networkErrorHint, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Reverses likeHandler's swap: the home view slides down into place and the like list slides
     * down out of view. The close button on actionbar_like runs the same steps directly.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case toHome:
                    list_like.onRefreshComplete(); //点击赞加动画停止
                    actionbar_like.setVisibility(View.GONE);
                    home_pull_tv.startAnimation(mShowAction1);
                    home_pull_tv.setVisibility(View.VISIBLE); //首页显示
                    list_like.startAnimation(mHiddenAction2);
                    list_like.setVisibility(View.GONE);
                    break;
            }
        }

        ;
    };
    /**
     * Request code for every detail-page launch from this fragment.
     */
    private static final int CODE_SETTING = 3; //返回服务界面设置值


    /**
     * Layout in which initView looks up every view below.
     */
    @Override
    protected int bindLayout() {
        return R.layout.fragment_good;
    }

    /**
     * Looks up every view once and stores it in fields. initData and the handlers dereference
     * these fields, so this has to run before any of them. It ends by building the location
     * client, which initData may start straight away.
     */
    @Override
    protected void initView() {
        //将各个块放到控件中
        lin_good = (LinearLayout) getView().findViewById(R.id.lin_good);
        txt_load_good = (TextView) getView().findViewById(R.id.txt_load_good);
        home_pull_tv = (PullToRefreshScrollView) getView().findViewById(R.id.home_pull_tv);
        img_loadHint = (ImageView) getView().findViewById(R.id.img_loadHint);
        btn_load_again = (Button) getView().findViewById(R.id.btn_load_again_good);
        view_load = getView().findViewById(R.id.view_load_good);
        btn_load_refresh = (Button) getView().findViewById(R.id.btn_load_refresh_good);
        convenientBanner_good = (ConvenientBanner) getView().findViewById(R.id.convenientBanner);
        groupGridView_good = (LyGridView) getView().findViewById(R.id.groud_gridview_good);
        img_loading = (ImageView) getView().findViewById(R.id.img_loading);
        frame_load = (FrameLayout) getView().findViewById(R.id.frame_load);
        hot_news_content_vf = (ViewFlipper) getView().findViewById(R.id.hot_news_content_vf); //热点新闻布局
        lin_features_product = (LinearLayout) getView().findViewById(R.id.lin_features_product);
        rela_sack = (RelativeLayout) getView().findViewById(R.id.rela_sack);
        img_formTop = (ImageView) getView().findViewById(R.id.img_formTop);
        frame_location = (FrameLayout) getView().findViewById(R.id.frame_location);
        frame_seach = (FrameLayout) getView().findViewById(R.id.frame_seach);
        txt_location = (TextView) getView().findViewById(R.id.txt_location);
        txt_one = (TextView) getView().findViewById(R.id.txt_one);
        txt_two = (TextView) getView().findViewById(R.id.txt_two);
        txt_three = (TextView) getView().findViewById(R.id.txt_three);
        txt_day_number = (TextView) getView().findViewById(R.id.txt_day_number);
        txt_day = (TextView) getView().findViewById(R.id.txt_day);
        txt_hour_number = (TextView) getView().findViewById(R.id.txt_hour_number);
        txt_hour = (TextView) getView().findViewById(R.id.txt_hour);
        txt_minute_number = (TextView) getView().findViewById(R.id.txt_minute_number);
        txt_minute = (TextView) getView().findViewById(R.id.txt_minute);
        txt_second_number = (TextView) getView().findViewById(R.id.txt_second_number);
        img_features = (ImageView) getView().findViewById(R.id.img_features_product); //当日特卖骚寡妇商品
        img_new_product = (ImageView) getView().findViewById(R.id.img_new_product); //新品上架
        img_you_product = (ImageView) getView().findViewById(R.id.img_you_product); //由你定义
        img_features_good = (ImageView) getView().findViewById(R.id.img_features_good); //好货专场
        recy_recommendlist = (RecyclerView) getView().findViewById(R.id.recy_recommendlist);
        img_recommend_product = (ImageView) getView().findViewById(R.id.img_recommend_product); //推荐商品
        img_optimization_right = (ImageView) getView().findViewById(R.id.img_optimization_right);
        img_optimization_left_one = (ImageView) getView().findViewById(R.id.img_optimization_left_one); //优惠的左边一
        img_optimization_left_two = (ImageView) getView().findViewById(R.id.img_optimization_left_two); //优惠的左边二
        img_optimization_good = (ImageView) getView().findViewById(R.id.img_optimization_good);//优选推荐
        home_user_recommend_list = (LyListView) getView().findViewById(R.id.home_user_recommend_list);
        //点击赞加
        actionbar_like = (CdActionBar) getView().findViewById(R.id.actionbar_like);
        list_like = (PullToRefreshListView) getView().findViewById(R.id.list_like);

        //初始化定位
        initLoaction();
    }

    /**
     * Wires the screen after initView. It starts the first home request or shows the offline
     * screen, sets up adapters, listeners, the like-list header and the animations, and handles
     * the first-run location prompt. Adapters start with the current list fields, and later loads
     * push new lists through the adapters' update methods.
     */
    @Override
    protected void initData() {
        // Animated loading GIF shown until the first home response arrives.
        Glide.with(this).load(R.drawable.loading).asGif().into(img_loading);
        pres_location = new LyPreference(getActivity());
        serverData = new ServerData(getActivity());
        //获取数据
        if (!NetworkReceiver.isNetwork(getActivity())) {
            // With no network the offline screen is shown and no request is sent. The Set tag that
            // screen puts on btn_load_again makes that button open network settings, and
            // btn_load_refresh retries.
            showLoadError(lin_good, img_loading, txt_load_good, img_loadHint, btn_load_again,
                    view_load, btn_load_refresh);
        } else {
            serverData.getHomeData("000", goodHandler);
        }
        // The inner ScrollView supplies scroll offsets and fullScroll; the wrapper only handles
        // the pull gestures.
        homeScrollView = home_pull_tv.getRefreshableView();
        //热点新闻动画
        hot_news_content_vf.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.flipper_in_bottom));
        hot_news_content_vf.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.flipper_out_top));

        // BOTH lets a pull down reload home data and a pull up open the like list. The like list
        // pulls only from the start, and that pull returns to home.
        home_pull_tv.setMode(PullToRefreshBase.Mode.BOTH);
        list_like.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //九宫格商品
        homeGroupAdapter = new HomeGroupAdapter(getActivity());
        groupGridView_good.setAdapter(homeGroupAdapter);
        //首日推荐的列表
        homeRecommendedAdapter = new HomeDayRecommendedAdapter(getActivity(), bestSellerListBeanList);
        // Horizontal layout so the best-seller items scroll sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy_recommendlist.setLayoutManager(linearLayoutManager);
        recy_recommendlist.setAdapter(homeRecommendedAdapter);
        //监听
        lin_features_product.setOnClickListener(this);
        img_new_product.setOnClickListener(this);
        img_you_product.setOnClickListener(this);
        img_features_good.setOnClickListener(this);
        img_recommend_product.setOnClickListener(this);
        img_optimization_right.setOnClickListener(this);
        img_optimization_left_one.setOnClickListener(this);
        img_optimization_left_two.setOnClickListener(this);
        img_optimization_good.setOnClickListener(this); //优选推荐的商品点击
        frame_location.setOnClickListener(this);
        frame_seach.setOnClickListener(this);
        img_formTop.setOnClickListener(this);
        //好货专场的适配器
        homeUserRecommendedAdapter = new HomeUserRecommendedAdapter(getActivity(), productListBeanList, this);
        home_user_recommend_list.setAdapter(homeUserRecommendedAdapter);

        // An empty default_location means no city has been chosen yet. The user is then asked once
        // whether to use the device location or to pick a city by hand (request 11).
        if (pres_location.getString("default_location").equals("")) {
            materialDialog = new MaterialDialog(getActivity());
            materialDialog.setTitle("定位提示")
                    .setMessage("是否允许定位到当前位置?")
                    .setPositiveButton("允许", new View.OnClickListener() { //第一次定位后续自行根据位置切换

                        @Override
                        public void onClick(View v) {
                            mLocationClient.startLocation();//允许到当前位置
                            materialDialog.dismiss();
                        }
                    }).setNegativeButton("不允许", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LyLocationActivity.class);
                    startActivityForResult(intent, 11);
                    materialDialog.dismiss();
                }
            }).setCanceledOnTouchOutside(true).show();
        } else {
            txt_location.setText(pres_location.getString("default_location"));
        }
        // A true one_location flag starts a fix without asking. onLocationChanged sets the flag to
        // false on its first non-null callback.
        if (pres_location.getBoolean("one_location")) {
            mLocationClient.startLocation();
        }

        //首日推荐
        homeRecommendedAdapter.setOnItemCLilckListener(new HomeDayRecommendedAdapter.OnItemCLilck() {
            @Override
            public void onItemCLickListener(View view, int position) { //首日推荐
                // Best-seller items carry relative URLs, so the prefix is added here. position
                // indexes bestSellerListBeanList, the list last given to the adapter.
                mIntent = new Intent(getActivity(), LyGoodDetailActivity.class);
                mIntent.putExtra("GoodDetail_url", HTML_URL + bestSellerListBeanList.get(position).getUrl());
                startActivityForResult(mIntent, CODE_SETTING);

            }
        });
        //好货专场
        home_user_recommend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Products whose id came back as the text null cannot be opened and only show
                // toGoodErrorHint. Others open the detail page built from the product id.
                if (productListBeanList.get(position).getProductID().equals("null")) {
                    Toast.makeText(getActivity(), R.string.toGoodErrorHint, Toast.LENGTH_SHORT).show();
                } else {
                    mIntent = new Intent(getActivity(), LyGoodDetailActivity.class);
                    mIntent.putExtra("GoodDetail_url", "https://shop.example/Product/Detail?id=" +
                            productListBeanList.get(position).getProductID());
                    startActivityForResult(mIntent, CODE_SETTING);
                }
            }
        });

        //点击赞加商品
        actionbar_like.setTitle("猜你喜欢");
        actionbar_like.hideLeftActionButton();
        //右边关闭事件
        actionbar_like.setRightIconActionButton(R.drawable.like_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list_like.onRefreshComplete(); //点击赞加动画停止
                actionbar_like.setVisibility(View.GONE);
                home_pull_tv.startAnimation(mShowAction1);
                home_pull_tv.setVisibility(View.VISIBLE); //首页显示
                list_like.startAnimation(mHiddenAction2);
                list_like.setVisibility(View.GONE);
            }
        });
        // Gets this fragment as a click listener. onClick's img_user_like_shop case then reads a
        // row index from the clicked view's tag.
        homeUserLikeAdapter = new HomeUserLikeAdapter(getActivity(), homeLikeEntityList, this);
        list_like.setAdapter(homeUserLikeAdapter);
        list_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position has one subtracted before it indexes homeLikeEntityList, because
                // the pull-to-refresh list counts its header row. Tapping the first product gives
                // position 1 and element 0.
                if (homeLikeEntityList.get(position - 1).getId().equals("null")) {
                    Toast.makeText(getActivity(), R.string.toGoodErrorHint, Toast.LENGTH_SHORT).show();
                } else {
                    mIntent = new Intent(getActivity(), LyGoodDetailActivity.class);
                    mIntent.putExtra("GoodDetail_url", "https://shop.example/Product/Detail?id="
                            + homeLikeEntityList.get(position - 1).getId());
                    startActivityForResult(mIntent, CODE_SETTING);
                }
            }
        });
        // Must run before any swap, because the handlers and the close button start these
        // animation fields. It also hides the like list so home shows first.
        initAnim(home_pull_tv, list_like);
        //首页的刷新监听处理
        home_pull_tv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                serverData.getHomeData("000", goodHandler);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                serverData.getLikeData("000", likeHandler);
            }
        });
        // Relabels the like list's top pull so it reads as a way back to home rather than as a
        // refresh.
        list_like.getLoadingLayoutProxy(true, false).setPullLabel("下拉,返回首页");
        list_like.getLoadingLayoutProxy(true, false).setReleaseLabel("释放,返回首页");
        list_like.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在返回..");
        list_like.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Goes through uiHandler instead of swapping inline, so the swap runs as a later
                // message on the same looper.
                uiHandler.sendEmptyMessage(toHome); //切换回首页

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        //判断当前的位置
        homeScrollView.setOnTouchListener(new View.OnTouchListener() {
            // While dragging, the to-top button shows from offset 100 upward. After the finger
            // lifts, the polling in scrollorChangeHandler takes over with a threshold of 200.
            // Returning false leaves the touch to the scroll view and to pull-to-refresh.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        lastY = v.getScrollY();
                        Handler handler = scrollorChangeHandler;
                        handler.sendMessageDelayed(handler.obtainMessage(250, v), 1);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (v.getScrollY() < 100) {
                            img_formTop.setVisibility(View.GONE);
                        } else {
                            img_formTop.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Applies a city picked in LyLocationActivity and does nothing without a location extra. Type
     * no fills in 重庆 only when no city is stored, so any saved choice is kept; any other type
     * stores and shows the returned location. Example: type no with default_location empty shows
     * and saves 重庆.
     */
    public void setLocation(Intent data) {
        if (data.getStringExtra("location") != null) {
            if (data.getStringExtra("type").equals("no")) {
                if (pres_location.getString("default_location").equals("")) { //保存的为空数值
                    txt_location.setText("重庆");
                    pres_location.setString("default_location", "重庆");
                }
            } else {
                txt_location.setText(data.getStringExtra("location"));
                pres_location.setString("default_location", data.getStringExtra("location"));
            }
        }
    }

    /**
     * Single dispatcher for the promo images, the location and search frames, the to-top button,
     * the adapters' row buttons and the two error-screen buttons. Promotion cases join HTML_URL
     * with the link saved by the last successful parse, so their targets change with each reload.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_formTop://点击图标到顶部
                // INVISIBLE keeps the button's space. The touch and scroll checks set it back to
                // GONE or VISIBLE on the next movement.
                img_formTop.setVisibility(View.INVISIBLE);
                homeScrollView.fullScroll(ScrollView.FOCUS_UP);
                break;
            case R.id.frame_location: //选择城市
                mIntent = new Intent(getActivity(), LyLocationActivity.class);
                startActivityForResult(mIntent, CODE_LOCATION);
                break;
            case R.id.frame_seach:
                // Search opens the general web screen rather than the detail screen and needs no
                // result, so it uses startActivity.
                mIntent = new Intent(getActivity(), LyOtherActivity.class);
                mIntent.putExtra("url", HTML_URL + "/Home/Search");
                startActivity(mIntent);
                break;
            case R.id.img_recommend_product://推荐商品
                mIntent = new Intent(getActivity(), LyGoodDetailActivity.class);
                mIntent.putExtra("GoodDetail_url", HTML_URL + img_recommend_product_url);
                startActivityForResult(mIntent, CODE_SETTING);
                break;
            case R.id.lin_features_product://当日特卖商品
                mIntent = new Intent(getActivity(), LyGoodDetailActivity.class);
                mIntent.putExtra("GoodDetail_url", HTML_URL + flashSaleBean.getLink());
                startActivityForResult(mIntent, CODE_SETTING);
                break;
            case R.id.img_new_product://新品上架
                mIntent = new Intent(getActivity(), LyGoodDetailActivity.class);
                mIntent.putExtra("GoodDetail_url", HTML_URL + newsGood_url);
                startActivityForResult(mIntent, CODE_SETTING);
                break;
            case R.id.img_you_product://由你定义
                mIntent = new Intent(getActivity(), LyGoodDetailActivity.class);
                mIntent.putExtra("GoodDetail_url", HTML_URL + youGood_url);
                startActivityForResult(mIntent, CODE_SETTING);
                break;
            case R.id.img_features_good://好货专场
                mIntent = new Intent(getActivity(), LyGoodDetailActivity.class);
                mIntent.putExtra("GoodDetail_url", HTML_URL + img_features_good_url);
                startActivityForResult(mIntent, CODE_SETTING);
                break;
            case R.id.img_optimization_right:
                mIntent = new Intent(getActivity(), LyGoodDetailActivity.class);
                mIntent.putExtra("GoodDetail_url", HTML_URL + optimizationRight_url);
                startActivityForResult(mIntent, CODE_SETTING);
                break;
            case R.id.img_optimization_left_one:
                mIntent = new Intent(getActivity(), LyGoodDetailActivity.class);
                mIntent.putExtra("GoodDetail_url", HTML_URL + optimizationOne_url);
                startActivityForResult(mIntent, CODE_SETTING);
                break;
            case R.id.img_optimization_left_two:
                mIntent = new Intent(getActivity(), LyGoodDetailActivity.class);
                mIntent.putExtra("GoodDetail_url", HTML_URL + optimizationTwo_url);
                startActivityForResult(mIntent, CODE_SETTING);
                break;
            case R.id.img_optimization_good: //优选商品
                mIntent = new Intent(getActivity(), LyGoodDetailActivity.class);
                mIntent.putExtra("GoodDetail_url", HTML_URL + img_optimization_good_url);
                startActivityForResult(mIntent, CODE_SETTING);
                break;
            case R.id.img_user_like_shop: //点击赞加
                // The row index is stored as a String tag under R.string.img_InCart, so it is
                // parsed back to an int here. A non-numeric tag would throw NumberFormatException.
                int index_like = Integer.parseInt((String) v.getTag(R.string.img_InCart));
                if (homeLikeEntityList.get(index_like).getId().equals("null")) {
                    Toast.makeText(getActivity(), R.string.toGoodErrorHint, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_user_recommend_shop:
                // Same tag scheme as above under R.string.btn_GoodShop. The index refers to
                // productListBeanList, the list last given to homeUserRecommendedAdapter.
                int index_good = Integer.parseInt((String) v.getTag(R.string.btn_GoodShop));
                if (productListBeanList.get(index_good).getProductID().equals("null")) {
                    Toast.makeText(getActivity(), R.string.toGoodErrorHint, Toast.LENGTH_SHORT).show();
                } else {
                    mIntent = new Intent(getActivity(), LyGoodDetailActivity.class);
                    mIntent.putExtra("GoodDetail_url", "https://shop.example/Product/Detail?id="
                            + productListBeanList.get(index_good).getProductID());
                    startActivityForResult(mIntent, CODE_SETTING);
                }
                break;
            case R.id.btn_load_again_good://异常处理加载
                // The tag tells which error screen is showing. Again, set by showLoadFailed,
                // retries the request; Set, set by showLoadError, opens network settings through
                // NetworkReceiver.
                String Tag = (String) v.getTag(R.string.btn_load);
                if (Tag.equals("Again")) { //再一次刷新
                    if (!NetworkReceiver.isNetwork(getActivity())) {
                        Toast.makeText(getActivity(), "请检查你的网络", Toast.LENGTH_SHORT).show();
                    } else {
                        // The hint and button are hidden while the new request is pending.
                        // goodHandler then shows either the content or the failure screen again.
                        serverData.getHomeData("000", goodHandler); //再一次加载
                        img_loadHint.setVisibility(View.GONE);
                        btn_load_again.setVisibility(View.GONE);
                    }
                } else if (Tag.equals("Set")) {
                    NetworkReceiver.setNetworkInfo(mIntent, getActivity());
                }
                break;
            case R.id.btn_load_refresh_good: //首页的刷新监听处理
                // Same network check as the retry path, but this button belongs to the offline
                // screen, so it also hides view_load and itself.
                if (!NetworkReceiver.isNetwork(getActivity())) {
                    Toast.makeText(getActivity(), "请检查你的网络", Toast.LENGTH_SHORT).show();
                } else {
                    serverData.getHomeData("000", goodHandler); //再一次加载
                    img_loadHint.setVisibility(View.GONE);
                    btn_load_again.setVisibility(View.GONE);
                    view_load.setVisibility(View.GONE);
                    btn_load_refresh.setVisibility(View.GONE);
                }
                break;

        }
    }
    //初始化定位
    private void initLoaction() {
        // The options below ask for a single low-power fix that includes address fields, which
        // onLocationChanged needs for getProvince.
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        //设置定位回调
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }

    //接收定位数据
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) { //位置的改变
        // Handles the single fix. Any non-null callback clears one_location, so startup stops
        // requesting a fix automatically even after an error. On success an empty stored city is
        // filled directly, a different stored city triggers a switch prompt, and the stored city
        // is then posted to the server. On failure with no stored city, a dialog offers a manual
        // choice or falls back to 重庆.
        if (aMapLocation != null) {
            pres_location.setBoolean("one_location", false); //不再是一次运行了
            if (aMapLocation.getErrorCode() == 0) { //定位成功
                // The province is matched by substring against the provincesInfo array, so a full
                // province name can match a shorter entry. If several entries match, the loop
                // keeps the last one.
                String[] provinces = getResources().getStringArray(R.array.provincesInfo);
                for (int i = 0; i < provinces.length; i++) {
                    if (aMapLocation.getProvince().contains(provinces[i])) {
                        location_name = provinces[i];
                    }
                }
                if (pres_location.getString("default_location").equals("")) { //默认城市为空
                    pres_location.setString("default_location", location_name);
                    txt_location.setText(location_name);
                } else {
                    // show() returns at once, so the post that follows sends the city stored at
                    // this moment, before the user answers the prompt.
                    if (!pres_location.getString("default_location").equals(location_name)) { //不相等
                        materialDialog = new MaterialDialog(getActivity());
                        materialDialog.setTitle("定位提示")
                                .setMessage("系统判断你在" + location_name + ",是否切换到" + location_name + "?")
                                .setPositiveButton("切换", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        txt_location.setText(location_name);
                                        pres_location.setString("default_location", location_name);
                                        materialDialog.dismiss();
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                            }
                        }).setCanceledOnTouchOutside(true).show();
                    }
                }
                //将定位的城市信息传递给服务
                serverData.postLocationInfo("000", pres_location.getString("default_location"), locationHandler);
            } else {
                // With a stored city, a failed fix changes nothing. Without one, the user either
                // picks a city (request 11) or cancels, which stores 重庆 and posts it.
                if (pres_location.getString("default_location").equals("")) { //定位失败
                    materialDialog = new MaterialDialog(getActivity());
                    materialDialog.setTitle("定位提示")
                            .setMessage("定位失败,请手动选择城市进行定位")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    materialDialog.dismiss();
                                    Intent intent = new Intent(getActivity(), LyLocationActivity.class);
                                    startActivityForResult(intent, 11);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (pres_location.getString("default_location").equals("")) {
                                pres_location.setString("default_location", "重庆");
                                txt_location.setText("重庆");
                            }
                            materialDialog.dismiss();
                            serverData.postLocationInfo("000", pres_location.getString("default_location"),
                                    locationHandler);
                        }
                    }).setCanceledOnTouchOutside(true).show();
                }
            }
        }
    }

    /**
     * Uses 200 as its visibility threshold while the drag check uses 100. Between offsets 100 and
     * 199 the button can show while dragging and then hide once scrolling stops.
     */
    private void handleStop(View view) { //滑动到达顶部
        if (view.getScrollY() < 200) {
            img_formTop.setVisibility(View.GONE);
        } else {
            img_formTop.setVisibility(View.VISIBLE);
        }
    }

    //显示热点咨询消息
    private void showHotInfo(List<HomeDataEntity.AppNoticeBean> noticeBeanList) {
        // Clears the previous notices so a reload does not stack duplicates, then adds one text
        // row per notice. Each click listener captures its own index and reads the link from
        // appNoticeBeanList, the field assigned just before this call. Flipping starts even when
        // the list is empty.
        hot_news_content_vf.removeAllViews();
        for (int i = 0; i < noticeBeanList.size(); i++) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).
                    inflate(R.layout.home_viewfilpper_item, null); //获取item
            TextView txt_title = (TextView) view.findViewById(R.id.item_vf_tv);
            txt_title.setText(noticeBeanList.get(i).getNoticeName()); //获取名字
            position = i;
            final int index = i;
            txt_title.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(getActivity(), LyGoodDetailActivity.class);
                    mIntent.putExtra("GoodDetail_url", HTML_URL + appNoticeBeanList.get(index).getNoticeLink());
                    startActivityForResult(mIntent, CODE_SETTING);
                }
            });
            hot_news_content_vf.addView(view, i);
        }
        hot_news_content_vf.startFlipping();
    }

    //加载图片
    private void loadImg(String url, ImageView imageView) {
        // Shared by every promotional image: good_default shows while loading and good_error if
        // Glide fails.
        Glide.with(this).load(url).placeholder(R.drawable.good_default).
                error(R.drawable.good_error).into(imageView);
    }

    //成功加载界面
    private void showLoadSuccess(LinearLayout lin_good, ImageView img_loading, TextView txt_load_good) {
        // Reveals the content and hides the loading indicator. It leaves the error hint and
        // buttons alone; the retry paths hide those themselves.
        lin_good.setVisibility(View.VISIBLE);
        img_loading.setVisibility(View.GONE);
        txt_load_good.setVisibility(View.GONE);
    }

    //加载失败界面
    private void showLoadFailed(LinearLayout lin_good, ImageView ima_load, TextView txt_load, ImageView img_loadHint,
                                Button btn_load_again) {
        // Screen for a failed request, with only the retry button. Tagging it Again sends its
        // click to the retry branch of onClick.
        lin_good.setVisibility(View.GONE);
        ima_load.setVisibility(View.GONE);
        txt_load.setVisibility(View.GONE);
        img_loadHint.setBackgroundResource(R.drawable.load_error);
        img_loadHint.setVisibility(View.VISIBLE);
        btn_load_again.setVisibility(View.VISIBLE);
        btn_load_again.setTag(R.string.btn_load, "Again");
        btn_load_again.setOnClickListener(this);
    }

    //加载网络错误
    private void showLoadError(LinearLayout lin_good, ImageView ima_load, TextView txt_load, ImageView img_loadHint,
                               Button btn_load_again, View view_load, Button btn_load_refresh) {
        // Offline screen shown before any request: the load_network picture plus both buttons.
        // btn_load_again is tagged Set so it opens network settings, while btn_load_refresh
        // retries.
        lin_good.setVisibility(View.GONE);
        ima_load.setVisibility(View.GONE);
        txt_load.setVisibility(View.GONE);
        img_loadHint.setBackgroundResource(R.drawable.load_network);
        img_loadHint.setVisibility(View.VISIBLE);
        btn_load_again.setVisibility(View.VISIBLE);
        view_load.setVisibility(View.VISIBLE);
        btn_load_refresh.setVisibility(View.VISIBLE);
        btn_load_again.setTag(R.string.btn_load, "Set");
        btn_load_again.setOnClickListener(this);
        btn_load_refresh.setOnClickListener(this);
    }

    /**
     * Restarts the banner rotation every 3000 ms and resumes a paused countdown. The subtracted
     * time is floored at zero and truncated to whole seconds, and the Runnable is posted at once.
     * Example: curr_time 120 and a pause of 30.7 s gives 120 - 30 = 90.
     */
    @Override
    public void onResume() {
        super.onResume();
        convenientBanner_good.startTurning(3000); //3秒轮播
        if (mRunnable != null && pauseTime > 0) {
            curr_time = Math.max(0, curr_time - (int) ((System.currentTimeMillis() - pauseTime) / 1000));
            pauseTime = 0;
            timeHandler.removeCallbacks(mRunnable);
            timeHandler.post(mRunnable);
        }
    }

    /**
     * 加载网络图片实现接口的方法
     */
    private class networkImg implements Holder<String> {
        /**
         * Banner page holder. createView makes one full-stretch ImageView per holder, and UpdateUI
         * loads that page's picture into it, with banner_default and banner_error as placeholders.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            Glide.with(context).load(data).placeholder(R.drawable.banner_default).
                    error(R.drawable.banner_error).
                    into(imageView);
        }

    }

    /**
     * Banner clicks. position indexes rotatedAdListBeanList because Imgs was built from it in the
     * same order.
     */
    @Override
    public void onItemClick(int position) {
        mIntent = new Intent(getActivity(), LyGoodDetailActivity.class);
        mIntent.putExtra("GoodDetail_url", HTML_URL + rotatedAdListBeanList.get(position).getAdUrl());
        startActivityForResult(mIntent, CODE_SETTING);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //点击赞加的动画
    TranslateAnimation mHiddenAction1, mHiddenAction2, mShowAction1, mShowAction2;

    /**
     * Builds four 500 ms slides measured in the view's own height. mShowAction1 moves home down
     * from -100% to 0, mHiddenAction1 moves it up to -100%, mShowAction2 brings the like list up
     * from +100%, and mHiddenAction2 drops it to +100%. Together they make the like list appear to
     * push the home view upward.
     */
    private void initAnim(PullToRefreshScrollView refreshScrollView, PullToRefreshListView listView) {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setVisibility(View.GONE);
        mShowAction1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction1.setDuration(500);

        mHiddenAction1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction1.setDuration(500);

        mShowAction2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction2.setDuration(500);

        mHiddenAction2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction2.setDuration(500);
    }

    /**
     * Stops the banner turning. The countdown's remaining seconds stay in curr_time, and pauseTime
     * is what onResume later subtracts from.
     */
    @Override
    public void onPause() {
        super.onPause();
        convenientBanner_good.stopTurning();
        // This stops the countdown on pause. onResume reposts it, less the seconds spent
        // paused.
        timeHandler.removeCallbacks(mRunnable); //移除这个线程
        pauseTime = System.currentTimeMillis();
    }

    /**
     * Removes any pending tick, then stops and destroys the location client created in
     * initLoaction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timeHandler.removeCallbacks(mRunnable); //移除这个线程
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    /**
     * 按下返回键退出
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms finish the activity; the first press only shows a hint
        // and records exitTime. Example: presses at t and t+1500 exit, while presses at t and
        // t+2500 show the hint again. Every key, back or not, returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getActivity(), "再点击一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                getActivity().finish();
            }
        }
        return true;
    }
}
