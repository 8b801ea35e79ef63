/*
 * Shows the detail screen for one regular order: a map with markers for the device, customer,
 * rider and shop sits behind a scrolling list whose five header sections hold the status, the
 * goods and costs, the delivery data and the order data. getData fetches the order on a worker
 * thread, stores it in alldatainfo and posts CONTENT to handler, which fills every section on the
 * main thread. While the order is still in progress, handler also schedules a TimerTask that posts
 * REQUEST_DATA, so the order is fetched again every 5 or 10 seconds. Unpaid orders run a payment
 * countdown that ticks once a second. Buttons sent by the server either navigate or run a
 * confirmed order action, and the action's result re-fetches the page.
 */
package com.lorbetec.orderinformation;

import Plugclass.HttpConn;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.OrderDetailBean;
import bean.ShopListBean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.map3d.demo.util.AMapUtil;
import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.m6wmr.BaseActivity;
import com.example.m6wmr.MainActivity;
import com.example.m6wmr.PayBalanceAcivity;
import com.example.m6wmr.R;
import com.example.m6wmr.RunActivity3;
import com.example.m6wmr.ShopGoodListActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.Tencent;
import com.lorbetec.order.PingActivity;
import com.lorbetec.order.RefundActivity;
import com.lorbetec.order.RefundInformationActivity;

import data.OrderDetailRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import myapp.MyApp;
import myapp.Util;

import myview.PullLoadMoreRecyclerView;
import myview.StarView;

import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.DisplayUtil;
import util.GlideRoundTransform;
import util.HttpUtils;
import util.ShareUtil;
import util.SystemStatusManager;

/**
 * 订单详情的总页面（普通订单）
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imvshare;
    public static double latitude = 0;
    public static double longitude = 0;
    private ImageView imgcallphone;
    private View viewbg;
    private LinearLayout top;
    private LinearLayout closebtn;
    private TextView tvorderstatus;
    private TextView tvsendtime;
    private PullLoadMoreRecyclerView orderRclv;
    private LinearLayout llgoshop;
    private TextView tvshopname;
    private LinearLayout llgoods;
    private TextView tvbtn;
    private TextView tvpsservice;
    private TextView tvhopetime;
    private TextView tvnamephone;
    private TextView tvaddress;
    private View viewps;
    private View vieworderinfo;
    private View vieworderstate;
    private LinearLayout llbuttons;
    private ImageView imguser;
    private TextView tvusername;
    private StarView rbevaluatestar;
    private TextView tvpingfen;
    private LinearLayoutManager layoutManager;
    private TextView tvbagcost;
    private LinearLayout llbagcost;
    private LinearLayout llpscost;
    private TextView tvpscost;
    private TextView tvshouinfo;
    private TextView tvtimeinfo;
    private TextView tvordernum;
    private TextView tvmakeordertime;
    private TextView tvpaytype;
    private LinearLayout llpsinfo;
    private View viewshopandgoods;
    private View viewnull;
    private AMap aMap;
    private LinearLayout lljiancost;
    private LinearLayout lladdcost;
    private MapView orderdetailmap;
    private View markerView;
    private ImageView friendTouxiang;
    private TextView tvordertotal;
    private LinearLayout llcallshop;
    private CustomProgressDialog2 customProgressDialog;
    private MyApp m;
    private int width;
    private int heightPixels;
    /**
     * Comes from the launching Intent and is passed on to the payment screen when the pay button
     * is tapped.
     */
    private String shopname = "";
    /**
     * True while a goods list longer than three items is folded to its first three rows. The field
     * outlives each refresh, so the polling re-fetch keeps whatever the user chose.
     */
    private boolean ismore = true;
    /**
     * Running sum of the scroll deltas reported by onScrollChanged, in pixels. It is only updated
     * when the order shows the map, and scrolling back lowers it again.
     */
    int alldis = 0;//滑动的总距离
    /**
     * Last header alpha produced by scrolling. The map-click handler restores the header to this
     * value instead of to full opacity.
     */
    float alphaall = 0;//透明度
    /**
     * Share link used by all four share rows. getPopwindow rebuilds it each time the sheet opens.
     */
    String link = "";


    /**
     * Order matters here. The MapView must receive onCreate before getMap is used. initView must
     * run before initTopView, because setHeader inside initView inflates the header sections that
     * initTopView searches. initLiner comes last because it attaches listeners to views found by
     * both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("新普通订单详情页面","---------");
        setContentView(R.layout.acitivity_detailorder);
        m = (MyApp)getApplicationContext();
        setTranslucentStatus();
        orderid = getIntent().getStringExtra("orderid");
        shopname = getIntent().getStringExtra("shopname");
        WindowManager manager = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        heightPixels = outMetrics.heightPixels;
        // A 0.7 window alpha and a dimAmount of 0 make the progress dialog see-through without
        // darkening the screen behind it.
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
        params.alpha = 0.7f;
        params.dimAmount = 0.0f;
        customProgressDialog.getWindow().setAttributes(params);

        orderdetailmap = (MapView) findViewById(R.id.orderdetailmap);
        orderdetailmap.onCreate(savedInstanceState);// 此方法必须重写
        if (aMap == null) {
            // 初始化地图
            aMap = orderdetailmap.getMap();
        }
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                aMap.showBuildings(false);
            }
        });
        // m.getLat and m.getLng must hold numeric strings, otherwise parseDouble throws here.
        // pPoint is kept because addMarkerInScreenCenter re-adds the device marker from it on
        // every refresh.
        pPoint = new LatLonPoint(Double.parseDouble(m.getLat()), Double.parseDouble(m.getLng()));
        //设置地图缩放级别
        LatLng latLng = new LatLng(Double.valueOf(m.getLat()), Double.valueOf(m.getLng()));
        // Zoom level 19 centres the camera closely on the device position. CONTENT never moves the
        // camera, so this stays the initial view.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                latLng, 19.0f, 0, 0)));
        // Places the device marker at once, before any order data arrives.
        addMarkerInScreenCenter();

        initView();
        initTopView();
        initLiner();
        getAppId();

    }
    /**
     * Every return to the screen re-fetches the order. The Timer is cancelled and replaced because
     * a cancelled java.util.Timer cannot schedule again. getData starts before the swap, but its
     * CONTENT message is handled later on the main thread, when timer is already the new instance
     * that receives the polling task.
     */
    @Override
    protected void onResume() {
        super.onResume();
        context = this;
        getData();
        timer.cancel();
        timer = new Timer();
        orderdetailmap.onResume();
    }

    /**
     * Cancelling the polling task stops the REQUEST_DATA fetches while the screen is hidden.
     * onResume starts them again through getData and CONTENT.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != task) task.cancel();
        orderdetailmap.onPause();
    }
    /**
     * 初始化顶部布局
     */
    private void initTopView() {
        // viewnull is the spacer in the banner header. CONTENT sets its height, and tapping it
        // slides the list away to expose the map.
        viewnull = bannerView.findViewById(R.id.view_null);
        // These lookups search the header views inflated in setHeader rather than the activity
        // layout, because those sections live inside the adapter's rows.
        tvorderstatus = (TextView) vieworderstate.findViewById(R.id.tv_order_status);
        tvsendtime = (TextView) vieworderstate.findViewById(R.id.tv_sendtime);
        llbuttons = (LinearLayout) vieworderstate.findViewById(R.id.ll_buttons);
        imguser = (ImageView) vieworderstate.findViewById(R.id.img_user);
        tvusername = (TextView) vieworderstate.findViewById(R.id.tv_username);
        rbevaluatestar = (StarView) vieworderstate.findViewById(R.id.rb_evaluate_star);
        tvpingfen = (TextView) vieworderstate.findViewById(R.id.tv_pingfen);
        imgcallphone = (ImageView) vieworderstate.findViewById(R.id.img_callphone);
        llpsinfo = (LinearLayout) vieworderstate.findViewById(R.id.ll_psinfo);

        llgoshop = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_go_shop);
        tvshopname = (TextView) viewshopandgoods.findViewById(R.id.tv_shopname);
        llgoods = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_goods);
        lladdcost = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_add_cost);
        llbagcost = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_bagcost);
        tvbagcost = (TextView) viewshopandgoods.findViewById(R.id.tv_bagcost);
        llpscost = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_pscost);
        tvpscost = (TextView) viewshopandgoods.findViewById(R.id.tv_pscost);
        lljiancost = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_jian_cost);
        llcallshop = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_callshop);
        tvordertotal = (TextView) viewshopandgoods.findViewById(R.id.tv_order_total);

        tvpsservice = (TextView) viewps.findViewById(R.id.tv_ps_service);
        tvhopetime = (TextView) viewps.findViewById(R.id.tv_hope_time);
        tvnamephone = (TextView) viewps.findViewById(R.id.tv_name_phone);
        tvaddress = (TextView) viewps.findViewById(R.id.tv_address);
        tvshouinfo = (TextView) viewps.findViewById(R.id.tv_shouinfo);
        tvtimeinfo = (TextView) viewps.findViewById(R.id.tv_time_info);

        tvordernum = (TextView) vieworderinfo.findViewById(R.id.tv_order_num);
        tvmakeordertime = (TextView) vieworderinfo.findViewById(R.id.tv_makeorder_time);
        tvpaytype = (TextView) vieworderinfo.findViewById(R.id.tv_paytype);
    }

    /**
     * @Title: initLiner
     * @Description: 初始化所有点击事件
     */
    private void initLiner() {
        // Every handler below returns early until the first successful fetch has filled
        // alldatainfo. Opening the shop passes the layout type: a goodlistmodule of "0" sends
        // "single", and any other value sends "even".
        llgoshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alldatainfo == null) return;
                intent.putExtra("shopId", alldatainfo.getShopid());
                intent.putExtra("shopType", alldatainfo.getShoptype());
                intent.putExtra("shopLogo", alldatainfo.getShoplogo());
                if (alldatainfo.getGoodlistmodule().equals("0")){
                    intent.putExtra("type", "single");
                }else {
                    intent.putExtra("type", "even");
                }
                intent.setClass(context, ShopGoodListActivity.class);
                startActivity(intent);
            }
        });
        // Tapping the status text opens the status timeline built from getStatuslist.
        tvorderstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alldatainfo == null) return;
                initpstimeWindow();
            }
        });
        imgcallphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alldatainfo == null) return;
                // 用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + alldatainfo.getPsyinfo().getPsemail()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        llcallshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alldatainfo == null) return;
                // 用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + alldatainfo.getShopphone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The empty listener makes the top bar clickable, so taps on it are consumed instead of
        // reaching the views below.
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // Pull-to-refresh re-fetches the whole order. Load-more completes at once, because the
        // list has no further pages.
        orderRclv.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {
                orderRclv.setPullLoadMoreCompleted();
            }

            @Override
            public void onScrollChanged(int heightTotal) {

                if (alldatainfo!=null){
                    //控制滑动距离影响透明度
                    if ("1".equals(""+alldatainfo.getIs_show_map())){
                        alldis += heightTotal;
                        // alldis is divided by 10 as an int first. An alldis of 255 gives 25 *
                        // 0.02 = 0.5, so the alpha rises by 0.02 for every whole 10 px and reaches
                        // 1 from an alldis of 500 on, where it is clamped.
                        float i = (alldis / 10) * 0.02f;
                        if ((i == 1) || (i > 1)) {
                            top.setAlpha(1);
                            viewbg.setAlpha(1);
                        } else {
                            top.setAlpha(i);//整个布局
                            viewbg.setAlpha(i);//布局背景透明度变化
                        }
                        alphaall = i;
                        Log.e("滑动距离", alldis + "      " + i);
                    }else {
                        top.setAlpha(1);//整个布局
                        viewbg.setAlpha(1);//布局背景透明度变化
                    }
                }

            }

            @Override
            public void onScrollState(int type) {
            }
        });


        // Tapping the map spacer hides the top bar, clears the background alpha and slides the
        // list down by the screen height so the map can be used. A map tap reverses these steps.
        viewnull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewbg.setAlpha(0);
                top.setVisibility(View.GONE);
                moveout();
            }
        });
        // Slides the list back up and restores the alpha that scrolling had reached, so the header
        // looks as it did before the map was opened.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                moveinto();
                viewbg.setAlpha(alphaall);
                top.setVisibility(View.VISIBLE);
            }
        });
        //分享
        imvshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alldatainfo == null) return;
                getPopwindow();
            }
        });
    }
    private PopupWindow popWin;
    private View popView;

    /**
     * Builds the share sheet again on each tap. The BitmapDrawable background together with
     * setFocusable lets an outside touch or the back key dismiss the PopupWindow.
     */
    private void getPopwindow() {
        popView = LayoutInflater.from(context).inflate(R.layout.popwindow_cx, null);
        popWin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWin.setFocusable(true);
        popWin.setBackgroundDrawable(new BitmapDrawable());
        popWin.showAtLocation(imvshare, Gravity.BOTTOM, 0, 0);

        View viewzhezhao = popView.findViewById(R.id.view_zhezhao);



        TextView tvcancleshare = (TextView) popView.findViewById(R.id.tv_cancle_share);
        viewzhezhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        tvcancleshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });

        LinearLayout ll_qq = (LinearLayout) popView.findViewById(R.id.llqq);
        LinearLayout ll_qqo = (LinearLayout) popView.findViewById(R.id.llqqo);
        LinearLayout llwx = (LinearLayout) popView.findViewById(R.id.llwx);
        LinearLayout llwxp = (LinearLayout) popView.findViewById(R.id.llwxp);

        // An empty qqAppID hides both QQ rows; this happens when getAppId has not yet stored a
        // value or the server sent an empty one. Otherwise a Tencent instance is created for the
        // QQ share calls below. The WeChat rows follow the same rule with wxAppID.
        if (qqAppID.equals("")) {
            ll_qq.setVisibility(View.GONE);
            ll_qqo.setVisibility(View.GONE);
        }else {
            mTencent = Tencent.createInstance(qqAppID, context);
        }
        if (wxAppID.equals("")) {
            llwx.setVisibility(View.GONE);
            llwxp.setVisibility(View.GONE);
        }
        link=alldatainfo.getShareinfo().getLink();
        // The version is appended only when the link already has a query. For example, a?b=1
        // becomes a?b=1&version=..., while a link without "?" is left as it is.
        if (link.contains("?")){
            link = link+"&version="+myApp.getVersion();
        }
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShareUtil.qqfx(OrderDetailActivity.this,link,alldatainfo.getShareinfo().getTitle(),
                        alldatainfo.getShareinfo().getDescribe(),alldatainfo.getShareinfo().getImg(),
                        mTencent,ShareUtil.qqShareListener,myApp.getComnayname());
            }
        });

        ll_qqo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShareUtil.shareToQzone(OrderDetailActivity.this,link,alldatainfo.getShareinfo().getTitle(),
                        alldatainfo.getShareinfo().getDescribe(),alldatainfo.getShareinfo().getImg(),
                        mTencent,ShareUtil.qqShareListener);
            }
        });
        llwx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both WeChat rows use thumb, the Bitmap that the background download started at
                // the end of CONTENT handling loaded.
                ShareUtil.shareToweixin(OrderDetailActivity.this,link,alldatainfo.getShareinfo().getTitle(),
                        alldatainfo.getShareinfo().getDescribe(),thumb,wxAppID);
            }
        });
        llwxp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                ShareUtil.shareToweixinp(OrderDetailActivity.this,link,alldatainfo.getShareinfo().getTitle(),
                        alldatainfo.getShareinfo().getDescribe(),thumb,wxAppID);
            }
        });


    }

    /**
     * @Title: initView
     * @Description: 初始化页面
     */
    private void initView() {
        imvshare = (ImageView) findViewById(R.id.imv_share);
        viewbg = findViewById(R.id.view_bg);
        top = (LinearLayout) findViewById(R.id.top);
        closebtn = (LinearLayout) findViewById(R.id.closebtn);

        orderRclv = (PullLoadMoreRecyclerView) findViewById(R.id.rclv_order);
        // setRefreshing(true) shows the refresh spinner until the first CONTENT message calls
        // setPullLoadMoreCompleted.
        orderRclv.setLinearLayout();
        // The adapter receives the five header sections through setHeader before it is attached.
        // shopList starts empty, so those headers make up the visible list.
        adapter = new OrderDetailRecyclerViewAdapter(shopList, context, myApp);
        setHeader(orderRclv);
        orderRclv.setAdapter(adapter);
        orderRclv.setRefreshing(true);
        layoutManager = (LinearLayoutManager) orderRclv.getLayoutManager();
        // The top bar background uses the colour string held in color, which Color.parseColor must
        // be able to parse.
        top.setBackgroundColor(Color.parseColor(color));
    }

    private View bannerView;

    /**
     * Inflates the five header sections with the recycler as parent, not attached, so that their
     * layout params are built for it. Each section is then handed to an adapter slot: banner for
     * the map spacer, classification for the status and rider, special for the shop, goods and
     * costs, advert for the delivery data, and preferred for the order number, time and payment.
     */
    private void setHeader(PullLoadMoreRecyclerView view) {
        bannerView = LayoutInflater.from(this).inflate(R.layout.item_detailorder, view, false);
        adapter.setBannerView(bannerView);
        // Makes the banner background fully transparent so the map behind the list shows through
        // the spacer.
        bannerView.getBackground().setAlpha(0);
        vieworderstate = LayoutInflater.from(this).inflate(R.layout.item_detailorder2, view, false);
        adapter.setClassificationView(vieworderstate);

        viewshopandgoods = LayoutInflater.from(this).inflate(R.layout.item_detailorder3, view, false);
        adapter.setSpecialView(viewshopandgoods);

        viewps = LayoutInflater.from(this).inflate(R.layout.item_detailorder4, view, false);
        adapter.setAdvertView(viewps);
        vieworderinfo = LayoutInflater.from(this).inflate(R.layout.item_detailorder5, view, false);
        adapter.setPreferredView(vieworderinfo);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    //分享
    public void getAppId() {
        // Fetches the QQ and WeChat share app ids. On success they are written straight to qqAppID
        // and wxAppID, where getPopwindow later reads them. A server error goes through handler as
        // an ERROR toast, and JSON that cannot be parsed becomes NETWORK_ERROR.
        final String url = myApp.getWebConfig()+ "/index.php?ctrl=app&action=sharesetxxx&uid=" + account + "&pwd=" + password+"&datatype=json";
        // The request runs on its own thread, because Android does not allow network access on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, myApp);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String error = jsonObject.getString("error");
                    if (error.equals("false")) {
                        JSONObject msgObject=jsonObject.getJSONObject("msg");
                       qqAppID=  msgObject.getString("qqshareappid");
                        wxAppID=  msgObject.getString("wxshareappid");
                    } else {
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();
    }
    /**
     * @Title: numberDateFormat
     * @Description: 将时间戳（秒或13位毫秒）转化为指定格式的String类型
     */
    public static String numberDateFormat(String timestamp, String simpleDateFormatType) {
        // A 13-character value is read as epoch milliseconds. Any other length is read as seconds
        // and multiplied by 1000, so a 10-digit value becomes milliseconds before formatting. A
        // non-numeric string makes parseLong throw.
        SimpleDateFormat sdf = new SimpleDateFormat(simpleDateFormatType);
        String d;
        if (timestamp.length() == 13) {
            d = sdf.format(Long.parseLong(timestamp));
        } else {
            d = sdf.format(Long.parseLong(timestamp) * 1000);
        }

        return d;
    }

    private LatLonPoint pPoint;

    /**
     * 在地图上添加当前位置marker
     */
    private void addMarkerInScreenCenter() {
        // 清除所有单个marker
        aMap.clear();
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(pPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_blue_loca)));

    }

    /**
     * Values of what that worker threads and timer tasks post to handler, which dispatches them
     * below.
     */
    private static final int CONTENT = 1;//成功更新数据操作
    private static final int ERROR = 0;      //后台返回错误信息
    private static final int SHARE_SUCCESS = 2;      //分享成功
    private static final int SHARE_FAILED = 3;      //分享失败
    private static final int NETWORK_ERROR = 4;    //网络波动
    private static final int IMAGE_SUCCESS = 5;    //图片获取成功
    private static final int ORDER_OPERATION = 6;    //订单操作
    private static final int REQUEST_DATA = 7;
    /**
     * 处理后台返回数据，更新页面
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isDestroyed()) return false;
            switch (msg.what) {
                case CONTENT:
                    orderRclv.setPullLoadMoreCompleted();
                    // An is_show_map of 1 makes the spacer 350 dp tall, leaving a window onto the
                    // map above the list. Any other value shrinks it to 64 dp, the height of the
                    // top bar, and forces the bar to full opacity because no scroll fade applies.
                    int is_show_map = alldatainfo.getIs_show_map();

                    RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) viewnull.getLayoutParams();
                    if ("1".equals(""+is_show_map)){
                        viewnull.setVisibility(View.VISIBLE);
                        layoutParams.height=DensityUtil.dip2px(context,350);
                    }else {

                        viewnull.setVisibility(View.GONE);
                        layoutParams.height=DensityUtil.dip2px(context,64);
                        top.setAlpha(1);//整个布局
                        viewbg.setAlpha(1);//布局背景透明度变化

                    }
                    viewnull.setLayoutParams(layoutParams);
                    tvorderstatus.setText(alldatainfo.getOrderstatus().getOrdtitle() + " ");
                    // getEndtime is in epoch seconds, so paytime becomes the number of seconds
                    // left. For example, an end time 125 s ahead gives paytime 125, and the first
                    // tick shows 02:04.
                    paytime = alldatainfo.getEndtime();
                    int nowSeconds = (int) (System.currentTimeMillis() / 1000);
                    paytime = paytime - nowSeconds;
                    //交易时间因为现在是秒计算，所以粗略的计算时间
                    if ("0".equals(alldatainfo.getPaystatus()) && "0".equals(alldatainfo.getStatus())) {
                        // 只保留一个倒计时
                        timehandler.removeCallbacks(update_thread);
                        handler.removeCallbacks(update_thread);
                        timehandler.postDelayed(update_thread, 1000);
                    } else if ("1".equals(alldatainfo.getPaystatus()) || "4".equals(alldatainfo.getStatus())) {
                        paytime=0;
                        tvsendtime.setText(alldatainfo.getOrderstatus().getDescribe());
                    }
                    // The buttons are rebuilt from getBtnarr on every refresh, so the set of
                    // actions always matches the latest server state.
                    llbuttons.removeAllViews();
                    for (int i=0;i<alldatainfo.getBtnarr().size();i++){
                        initFlowLayoutView(llbuttons, alldatainfo.getBtnarr().get(i));
                    }

                    // A psuid of "0" hides the rider block. Otherwise the rider photo, name and
                    // rating are shown, and the rating string must parse as a float for the star
                    // view.
                    if ("0".equals(alldatainfo.getPsyinfo().getPsuid())) {
                        llpsinfo.setVisibility(View.GONE);
                    } else {
                        llpsinfo.setVisibility(View.VISIBLE);

                        Glide.with(context)
                                .load(alldatainfo.getPsyinfo().getPsyimgurl())
                                .into(imguser);
                        tvusername.setText(alldatainfo.getPsyinfo().getPsusername());
                        tvpingfen.setText(alldatainfo.getPsyinfo().getPsyping());//骑士评分
                        rbevaluatestar.setCurrentChoose(Float.parseFloat(alldatainfo.getPsyinfo().getPsyping()));
                    }
                    tvshopname.setText(alldatainfo.getShopname());

                    // The goods rows are rebuilt from scratch on each refresh, one inflated row
                    // per item in getGoodlist.
                    llgoods.removeAllViews();
                    for (int i=0;i<alldatainfo.getGoodlist().size();i++) {
                        final View view = View.inflate(context, R.layout.item_cart_goodlist, null);
                        view.setBackgroundColor(Color.parseColor("#ffffff"));
                        ImageView imggood = (ImageView) view.findViewById(R.id.img_good);
                        TextView tv_good_name = (TextView) view.findViewById(R.id.tv_good_name);
                        TextView tv_good_guige = (TextView) view.findViewById(R.id.tv_good_guige);
                        TextView tv_good_count = (TextView) view.findViewById(R.id.tv_good_count);
                        TextView tv_cost = (TextView) view.findViewById(R.id.tv_cost);
                        TextView tv_oldcost = (TextView) view.findViewById(R.id.tv_oldcost);
                        TextView tv_cuxiao = (TextView) view.findViewById(R.id.tv_cuxiao);
                        imggood.setScaleType(ImageView.ScaleType.FIT_XY);
                        Glide.with(getApplicationContext())
                                .load(alldatainfo.getGoodlist().get(i).getGoodimg())
                                .into(imggood);
                        tv_good_name.setText(alldatainfo.getGoodlist().get(i).getGoodsname());
                        tv_good_guige.setText(alldatainfo.getGoodlist().get(i).getAttrname());
                        tv_good_count.setText("×" + alldatainfo.getGoodlist().get(i).getGoodscount());
                        tv_cost.setText(m.getMoneysign()+alldatainfo.getGoodlist().get(i).getNewcost());
                        tv_oldcost.setText(m.getMoneysign()+alldatainfo.getGoodlist().get(i).getOldcost());
                        if ("".equals(alldatainfo.getGoodlist().get(i).getAttrname())) {
                            tv_good_guige.setVisibility(View.GONE);
                        } else {
                            tv_good_guige.setVisibility(View.VISIBLE);
                        }
                        // The prices are compared as strings, so the old price is struck through
                        // only when its text differs from the new price. For example, "10" and
                        // "10.00" count as different.
                        if (alldatainfo.getGoodlist().get(i).getNewcost().equals(alldatainfo.getGoodlist().get(i).getOldcost())){
                            tv_oldcost.setVisibility(View.GONE);
                        }else {
                            tv_oldcost.setVisibility(View.VISIBLE);
                            tv_oldcost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);   //加删除线
                        }
                        llgoods.addView(view);
                    }
                    // With five goods, children 0 to 4 are the goods rows and child 5 is the new
                    // toggle button. The loop hides children 0 to 4, and then either the first
                    // three rows or all five are shown again, depending on ismore.
                    if (alldatainfo.getGoodlist().size()>3){
                        View view = View.inflate(context, R.layout.item_btn, null);
                        tvbtn = (TextView) view.findViewById(R.id.tv_btn);
                        llgoods.addView(view);
                        for (int i=0;i<llgoods.getChildCount()-1;i++){
                            llgoods.getChildAt(i).setVisibility(View.GONE);
                        }

                        if (ismore){
                            llgoods.getChildAt(0).setVisibility(View.VISIBLE);
                            llgoods.getChildAt(1).setVisibility(View.VISIBLE);
                            llgoods.getChildAt(2).setVisibility(View.VISIBLE);
                        }else {
                            for (int i = 0; i < llgoods.getChildCount() - 1; i++) {
                                llgoods.getChildAt(i).setVisibility(View.VISIBLE);
                            }
                        }
                        // A fresh listener is attached to each refresh's button. It flips ismore,
                        // changes the button text and shows either every goods row or only the
                        // first three.
                        tvbtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ismore){
                                        ismore=false;
                                        tvbtn.setText(getString(R.string.click_shou));
                                       for (int i=0;i<llgoods.getChildCount()-1;i++){
                                           llgoods.getChildAt(i).setVisibility(View.VISIBLE);
                                       }
                                    }else {
                                        ismore=true;
                                         tvbtn.setText(getString(R.string.see_more));
                                        for (int i=0;i<llgoods.getChildCount()-1;i++){
                                            llgoods.getChildAt(i).setVisibility(View.GONE);
                                        }
                                        llgoods.getChildAt(0).setVisibility(View.VISIBLE);
                                        llgoods.getChildAt(1).setVisibility(View.VISIBLE);
                                        llgoods.getChildAt(2).setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                    }else {
                        // With three goods or fewer, there is no toggle button and every row stays
                        // visible.
                        for (int i=0;i<llgoods.getChildCount();i++){
                            llgoods.getChildAt(i).setVisibility(View.VISIBLE);
                        }
                    }
                    //减后的费用
                    if (alldatainfo.getCxlist().size() == 0) {
                        lljiancost.setVisibility(View.GONE);
                    } else {
                        lljiancost.setVisibility(View.VISIBLE);
                    }
                    lljiancost.removeAllViews();
                    for (int i = 0; i < alldatainfo.getCxlist().size(); i++) {
                        final View view = View.inflate(context, R.layout.item_cart_cxm, null);
                        ImageView img = (ImageView) view.findViewById(R.id.imageView1);
                        TextView name = (TextView) view.findViewById(R.id.textView1);
                        TextView cost = (TextView) view.findViewById(R.id.textView2);
                        Glide.with(context)
                                .load(alldatainfo.getCxlist().get(i).getImg())
                                .into(img);
                        name.setText(alldatainfo.getCxlist().get(i).getName());
                        cost.setText(alldatainfo.getCxlist().get(i).getDowncost());
                        lljiancost.addView(view);
                    }
                    //加上的费用
                    lladdcost.removeAllViews();
                    if (alldatainfo.getOthercostlist().size() == 0) {
                        lladdcost.setVisibility(View.GONE);
                    } else {
                        lladdcost.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < alldatainfo.getOthercostlist().size(); i++) {
                        final View view = View.inflate(context, R.layout.item_cart_cxm, null);
                        ImageView img = (ImageView) view.findViewById(R.id.imageView1);
                        TextView name = (TextView) view.findViewById(R.id.textView1);
                        TextView cost = (TextView) view.findViewById(R.id.textView2);
                        img.setVisibility(View.GONE);
                        cost.setTextColor(Color.parseColor("#333333"));
                        name.setText(alldatainfo.getOthercostlist().get(i).getGoodsname());
                        cost.setText(alldatainfo.getOthercostlist().get(i).getGoodscost());
                        lladdcost.addView(view);
                    }

                    tvordertotal.setText(m.getMoneysign()+alldatainfo.getAllcost());
                    // For self-pickup orders, the delivery section shows the pickup time and the
                    // shop's phone and address, and its labels switch to pickup wording. Otherwise
                    // it shows the buyer's name, phone and address.
                    if (alldatainfo.getIs_ziti()){
                        tvpsservice.setText(getString(R.string.inshop_zt));
                        tvhopetime.setText(alldatainfo.getZiti_time());
                        tvnamephone.setText(alldatainfo.getShopphone());
                        tvaddress.setText(alldatainfo.getShopaddress());
                        tvshouinfo.setText(getString(R.string.qv_phone_nosign));
                        tvtimeinfo.setText(getString(R.string.qv_time));
                    }else {
                        tvpsservice.setText(alldatainfo.getPstypedesc());
                        tvhopetime.setText(alldatainfo.getPosttime());
                        tvnamephone.setText(alldatainfo.getBuyername()+"  "+alldatainfo.getBuyerphone());
                        tvaddress.setText(alldatainfo.getBuyeraddress());
                        tvshouinfo.setText(getString(R.string.shou_info));
                        tvtimeinfo.setText(getString(R.string.hope_time));
                    }
                    tvordernum.setText(alldatainfo.getDno());
                    tvmakeordertime.setText(alldatainfo.getAddtime());
                    tvpaytype.setText(alldatainfo.getPaystatusintro());
                    // The marker set is rebuilt: the device marker first, then one marker for each
                    // of user, rider and shop whose logo is not empty. setGeniusIcon loads the
                    // images asynchronously, so those markers appear once each image has loaded or
                    // failed.
                    addMarkerInScreenCenter();
                    if (!"".equals(alldatainfo.getMapinfo().getUser().getUserlogo())){
                        setGeniusIcon(alldatainfo.getMapinfo().getUser().getUserlogo(),alldatainfo.getMapinfo().getUser().getUserlat(),alldatainfo.getMapinfo().getUser().getUserlng());
                    }
                    if (!"".equals(alldatainfo.getMapinfo().getPsy().getPsylogo())){
                        setGeniusIcon(alldatainfo.getMapinfo().getPsy().getPsylogo(),alldatainfo.getMapinfo().getPsy().getPsylat(),alldatainfo.getMapinfo().getPsy().getPsylng());
                    }
                    if (!"".equals(alldatainfo.getMapinfo().getShop().getShoplogo())){
                        setGeniusIcon(alldatainfo.getMapinfo().getShop().getShoplogo(),alldatainfo.getMapinfo().getShop().getShoplat(),alldatainfo.getMapinfo().getShop().getShoplng());
                    }

                    // These fields arrive as strings and must be numeric, otherwise parseInt
                    // throws inside the handler.
                    int status = Integer.parseInt(alldatainfo.getStatus());
                    int paytype = Integer.parseInt(alldatainfo.getPaytype());
                    int paystatus = Integer.parseInt(alldatainfo.getPaystatus());
                    int psstatus = alldatainfo.getPsstatus();
                    int ismake = Integer.parseInt(alldatainfo.getIs_make());
                    //已付款或者是未付款货到付款
                    if ((status <=3 && paytype==1 && paystatus==1) || (status<=3 && paytype == 0)) {
                        // When the delivery type equals the fixed label, the order polls every 10
                        // s once psstatus is above 0 and every 5 s while it is 0. Other delivery
                        // types poll every 5 s while is_make is 0 and every 10 s once it is 1. Any
                        // other value of these fields schedules nothing.
                        if ("平台".equals(alldatainfo.getPstypedesc())) {
                            if (psstatus > 0) {
                                // 通过定时器和Handler来开启轮询任务
                                if (task != null) {
                                    task.cancel();
                                }
                                task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.sendEmptyMessage(REQUEST_DATA);// 向Handler发消息
                                    }
                                };
                                timer.schedule(task, 10000, 10000);
                            }else if (psstatus == 0) {
                                // 通过定时器和Handler来开启轮询任务
                                if (task != null) {
                                    task.cancel();
                                }
                                task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.sendEmptyMessage(REQUEST_DATA);// 向Handler发消息
                                    }
                                };
                                timer.schedule(task, 5000, 5000);
                            }
                        } else {
                            if (ismake==0){
                                // 通过定时器和Handler来开启轮询任务
                                if (task != null) {
                                    task.cancel();
                                }
                                task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.sendEmptyMessage(REQUEST_DATA);// 向Handler发消息
                                    }
                                };
                                timer.schedule(task, 5000, 5000);
                            }else if (ismake == 1){
                                // 通过定时器和Handler来开启轮询任务
                                if (task != null) {
                                    task.cancel();
                                }
                                task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.sendEmptyMessage(REQUEST_DATA);// 向Handler发消息
                                    }
                                };
                                timer.schedule(task, 10000, 10000);
                            }


                        }
                    } else {
                        // Finished orders stop polling. The timer is cancelled and replaced, so a
                        // later refresh that qualifies can still schedule on it.
                        if (timer != null) {
                            timer.cancel();
                            timer = new Timer();
                        }
                        if (task != null) {
                            task.cancel();
                        }
                    }
                    //分享信息
                    if ("".equals(alldatainfo.getShareinfo().getTitle())){
                        imvshare.setVisibility(View.GONE);
                    }else {
                        imvshare.setVisibility(View.VISIBLE);
                    }
                    // The share thumbnail is loaded on a separate thread so the main thread is not
                    // blocked. When the load yields null, the bundled send_music_thumb drawable is
                    // used instead.
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            thumb = HttpUtils.returnBitMap(alldatainfo.getShareinfo().getImg());
                            if (thumb==null){
                                thumb = BitmapFactory.decodeResource(getResources(), R.drawable.send_music_thumb);
                            }
                        }
                    }.start();
                    break;
                // Sent by the polling TimerTask from the timer thread. getData then starts its own
                // worker thread for the request.
                case REQUEST_DATA:
                    getData();
                    break;
                case ORDER_OPERATION:
                    // Reached after orderOperation succeeds. "delorder" closes the screen, and any
                    // other action shows a success toast and re-fetches the order to show its new
                    // state.
                    alertDialog.dismiss();
                    if (order_ctrol_code.equals("delorder"))
                    {finish();
                    }else {
                        ToastUtil.showToastByThread(context, orderOperation+getString(R.string.success));
                        getData();
                    }
                    break;

                case ERROR:          //后台返回错误信息
                    // Both error paths dismiss the progress dialog if it is showing before they
                    // toast, either the server's msg or a retry hint.
                    if (null!=customProgressDialog&&customProgressDialog.isShowing())customProgressDialog.dismiss();
                    ToastUtil.showToastByThread(context, msg.obj + "");
                    break;
                case NETWORK_ERROR:    //网络波动
                    if (null!=customProgressDialog&&customProgressDialog.isShowing())customProgressDialog.dismiss();
                    ToastUtil.showToastByThread(context, getString(R.string.network_delay_retry));
                    break;
            }
            return false;
        }
    });


    //显示订单状态列表弹窗
    private void initpstimeWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupWindow = inflater.inflate(R.layout.popup_window_orderstate, null);
        final LinearLayout llstates = (LinearLayout) popupWindow.findViewById(R.id.ll_states);
        final View view_zhezhao = popupWindow.findViewById(R.id.view_zhezhao);

        TextView tv_pop_canale = (TextView) popupWindow.findViewById(R.id.tv_pop_canale);
        tv_pop_canale.setBackgroundColor(Color.parseColor(color));
        llstates.removeAllViews();
        for (int i = 0; i < alldatainfo.getStatuslist().size(); i++) {
            View view = View.inflate(context, R.layout.item_order_state, null);
            View view_line1 = view.findViewById(R.id.view_line1);
            View view_circle = view.findViewById(R.id.view_circle);
            View view_line2 = view.findViewById(R.id.view_line2);
            TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            if (i == 0) {
                view_line1.setVisibility(View.INVISIBLE);
            } else {
                view_line1.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_circle.getLayoutParams();
            if (i == alldatainfo.getStatuslist().size() - 1) {
                view_line2.setVisibility(View.INVISIBLE);
                layoutParams.width = DensityUtil.dip2px(context, 15);
                layoutParams.height = DensityUtil.dip2px(context, 15);
                view_circle.setBackgroundResource(R.drawable.icon_time_orange);
            } else {
                view_line2.setVisibility(View.VISIBLE);
                layoutParams.width = DensityUtil.dip2px(context, 8);
                layoutParams.height = DensityUtil.dip2px(context, 8);
            }
            view_circle.setLayoutParams(layoutParams);
            tv_status.setText(alldatainfo.getStatuslist().get(i).getName());
            tv_time.setText(alldatainfo.getStatuslist().get(i).getTime());
            llstates.addView(view);
        }
        // The fourth constructor argument makes the popup focusable, so it takes key and touch
        // input. Tapping the dimmed area or the cancel text dismisses it.
        final PopupWindow mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(bannerView, Gravity.BOTTOM, 0, 0);
        view_zhezhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        tv_pop_canale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });


    }

    /**
     * Written by getData's worker thread and read on the main thread by handler and the click
     * handlers. It stays null until the first successful fetch, which is why every handler checks
     * it first.
     */
    private OrderDetailBean.MsgBean alldatainfo = null;
    private OrderDetailRecyclerViewAdapter adapter;  //订单详情的适配器
    private String orderid = "";         //订单编号
    /**
     * Intent shared by the shop-open and button handlers. Each handler sets its extras and target
     * class on this one instance before calling startActivity.
     */
    private Intent intent = new Intent();  //意图器
    private Message message = new Message();
    private AlertDialog alertDialog;
    /**
     * Replaced rather than reused after each cancel, because a cancelled Timer rejects new tasks.
     */
    private Timer timer = new Timer();
    /**
     * The current polling task. It is cancelled before a new one is scheduled, in onPause and in
     * onDestroy.
     */
    TimerTask task = null;

    Handler timehandler = new Handler();
    /**
     * Each tick lowers paytime by one and, while time is left, shows it as mm:ss. For example, 124
     * gives 124/60 = 2 and 124%60 = 4, so "02:04", and the tick reposts itself one second later.
     * When paytime reaches 0, the order is fetched again instead, so the screen picks up the
     * expired state.
     */
    Runnable update_thread = new Runnable() {
        public void run() {
            --paytime;
            if (paytime > 0) {
                String time = String.format("%02d:%02d", paytime / 60, paytime % 60);
                tvsendtime.setText(getString(R.string.pay_time) + time + getString(R.string.pay_send));
                handler.postDelayed(this, 1000);
            } else {

                getData();
            }
        }
    };
    /**
     * Seconds left to pay, in whole seconds as used by update_thread.
     */
    int paytime = 0;

    private List<ShopListBean.MsgBean.ShoplistBean> shopList = new ArrayList<>();
    /**
     * The doname sent by orderOperation, set by the button handler before the confirmation dialog
     * opens. "delorder" makes the ORDER_OPERATION case finish the activity.
     */
    private String order_ctrol_code = "";//订单操作
    /**
     * Label of the chosen action. It is shown in the dialog and prefixed to the success toast.
     */
    private String orderOperation = "";
    private String wxAppID = "";
    private String qqAppID = "";
    private Tencent mTencent;


    //1. 获取订单详情
    public void getData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=lastorderdet" +
                        "&orderid=" + orderid + "&uid=" + account + "&pwd=" + password + "&datatype=json&version=" + MyApp.Codeversion;
                String result = HttpConn.getStr(url, myApp);
                Message message = new Message();
                try {
                    JSONObject json = new JSONObject(result);
                    String error = json.getString("error");
                    if (error.equals("true")) {
                        message.what = ERROR;
                        message.obj = json.get("msg");
                        handler.sendMessage(message);
                    } else {
                        //获取数据成功
                        JSONObject msgArray = json.getJSONObject("msg");
                        Gson gson = new Gson();
                        alldatainfo = gson.fromJson(msgArray.toString(),
                                new TypeToken<OrderDetailBean.MsgBean>() {
                                }.getType());
                        handler.sendEmptyMessage(CONTENT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }.start();
    }


    /**
     * 设置沉浸式通知栏
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);//通知栏所需颜色
    }

    /**
     * 地图隐藏
     */
    public void moveout() {
        float curTranslationY = orderRclv.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(orderRclv, "translationY",
                curTranslationY, curTranslationY + heightPixels);
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * 地图显现
     */
    public void moveinto() {
        float curTranslationY = orderRclv.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(orderRclv, "translationY",
                curTranslationY, curTranslationY - heightPixels);
        animator.setDuration(1000);
        animator.start();
    }

    // 添加订单操作按钮
    private void initFlowLayoutView(LinearLayout myFlowLayout, final OrderDetailBean.MsgBean.BtnarrBean operation) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 7), 0, DensityUtil.dip2px(context, 10));
        lp.height = DensityUtil.dip2px(context, 30);
        lp.width = DensityUtil.dip2px(context, 70);

        TextView tv = new TextView(context);
        tv.setText(operation.getText());
        if (operation.getStyle().equals("1")) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.black));
            tv.setBackgroundResource(R.drawable.line2);
        } else if (operation.getStyle().equals("2")) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.white));
            if (null != colorName) {
                if ( colorName.equals("_green")){
                    tv.setBackgroundResource(R.drawable.line3_green);
                }else if ( colorName.equals("_yellow")){
                    tv.setBackgroundResource(R.drawable.line3_yellow);
               }else {
                    tv.setBackgroundResource(R.drawable.line3);
                }
            } else {
                tv.setBackgroundResource(R.drawable.line3);
            }
        } else if (operation.getStyle().equals("3")) {
            tv.setTextColor(Color.parseColor(color));
            if (null != colorName) {
                if ( colorName.equals("_green")){
                    tv.setBackgroundResource(R.drawable.order_border_green);
                }else if ( colorName.equals("_yellow")){
                    tv.setBackgroundResource(R.drawable.order_border_yellow);
                }else {
                    tv.setBackgroundResource(R.drawable.order_border_normal);
                }
            } else {
                tv.setBackgroundResource(R.drawable.order_border_normal);
            }
        }
        tv.setTextSize(12);
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tv.setLayoutParams(lp);
        myFlowLayout.addView(tv);


        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getDotype selects the action. Cases "1", "3", "5", "6", "7" and "8" navigate to
                // another screen. Cases "2" and "9" ask for confirmation and then call
                // orderOperation. Case "4" and unknown values do nothing.
                switch (operation.getDotype()) {
                    case "1": //立即购买
                        // A shoptype of "100" opens RunActivity3 with lowercase extra keys. Other
                        // shops open ShopGoodListActivity with the same keys and layout type as
                        // the shop-name handler.
                        if ("100".equals(alldatainfo.getShoptype())) {
                            intent.putExtra("shopid", alldatainfo.getShopid());
                            intent.putExtra("shopname", alldatainfo.getShopname());
                            intent.putExtra("shoptype", alldatainfo.getShoptype());
                            intent.putExtra("flag", "");
                            intent.setClass(context, RunActivity3.class);
                            context.startActivity(intent);
                        } else {
                            intent.putExtra("shopId", alldatainfo.getShopid());
                            intent.putExtra("shopname", alldatainfo.getShopname());
                            intent.putExtra("shopType", alldatainfo.getShoptype());
                            intent.putExtra("shopLogo", alldatainfo.getShoplogo());
                            if (alldatainfo.getGoodlistmodule().equals("0")){
                                intent.putExtra("type", "single");
                            }else {
                                intent.putExtra("type", "even");
                            }
                            intent.setClass(context, ShopGoodListActivity.class);
                            context.startActivity(intent);
                        }
                        break;
                    // Cancelling an order sends doname "closeorder" once the dialog's OK is
                    // tapped.
                    case "2": //取消订单
                        message.what = ORDER_OPERATION;
                        order_ctrol_code = "closeorder";
                        orderOperation = getString(R.string.canale_order);
                        operationAlert(orderOperation, getString(R.string.app_ok));
                        break;
                    case "3": //去付款
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("paytype", "order");
                        intent.putExtra("waitpay_cost", "");
                        intent.putExtra("shopname", shopname);
                        intent.putExtra("shopid", alldatainfo.getShopid());
                        intent.setClass(context, PayBalanceAcivity.class);
                        context.startActivity(intent);
                        break;
                    case "5": //退款信息
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, RefundInformationActivity.class);
                        context.startActivity(intent);
                        break;
                    case "6": //申请退款
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("allcost", alldatainfo.getAllcost());
                        intent.setClass(context, RefundActivity.class);
                        context.startActivity(intent);
                        break;
                    case "7": //去评价
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, PingActivity.class);
                        context.startActivity(intent);
                        break;
                    case "8": //继续购买
                        intent.setClass(context, MainActivity.class);
                        context.startActivity(intent);
                        break;
                    // Confirming receipt sends "sureorder". The dialog and toast text differ for
                    // self-pickup orders, which confirm picking the food up rather than receiving
                    // it.
                    case "9": //确认送达
                        order_ctrol_code = "sureorder";
                        if (alldatainfo.getIs_ziti()) {
                            orderOperation = getString(R.string.sure_already_getfood);
                            operationAlert(getString(R.string.sure_getfood), getString(R.string.app_ok));
                        } else {
                            orderOperation = getString(R.string.sure_shoufood);
                            operationAlert(getString(R.string.sure_shoufood), getString(R.string.app_ok));
                        }
                        break;
                    case "4":

                        break;
                }
            }

        });
    }


    /**
     * Shows a confirmation dialog with a custom layout. The layout is set on the window only after
     * show(), because the AlertDialog installs its own content when it is shown. Clearing the two
     * focus flags lets the window take focus and the soft keyboard. show() is skipped if the
     * activity is finishing.
     */
    private void operationAlert(String noticeStr, String okStr) {
        alertDialog = new AlertDialog.Builder(context).create();
        if (!((Activity) context).isFinishing())
            alertDialog.show();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.alert_operation);
        TextView okTv = (TextView) window.findViewById(R.id.tv_ok);
        TextView cancelTv = (TextView) window.findViewById(R.id.tv_cancel);
        TextView noticeTv = (TextView) window.findViewById(R.id.tv_notice);
        noticeTv.setText(noticeStr);
        okTv.setText(okStr);

        okTv.setTextColor(Color.parseColor(color));
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick filters rapid repeat taps, so one confirmation sends one
                // request.
                if (!Util.isFastDoubleClick()) {
                    alertDialog.dismiss();
                    orderOperation();
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * 3.订单操作
     */
    public void orderOperation() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=newordercontrol" + "&doname=" + order_ctrol_code + "&orderid=" + orderid + "&uid=" + account + "&pwd=" + password+"&datatype=json";
                String result = HttpConn.getStr(url, myApp);
                try {
                    JSONObject json = new JSONObject(result);
                    String error = json.getString("error");
                    if (error.equals("true")) {
                        Message message = new Message();
                        message.what = ERROR;
                        message.obj = json.get("msg");
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(ORDER_OPERATION);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }.start();
    }

    private Bitmap thumb = null;

    /*
    设置地图标记的头像
     * @param url 头像url
   */
    public void setGeniusIcon(String url, final String lat, final String lng) {
        markerView = LayoutInflater.from(this).inflate(R.layout.item_marker, null);
        friendTouxiang = (ImageView) markerView.findViewById(R.id.img_marker);
        Glide.with(getApplicationContext()).load(url).asBitmap().transform(new CenterCrop(context), new GlideRoundTransform(context)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                Bitmap newBmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher),
                        DisplayUtil.dip2px(context, 30), DisplayUtil.dip2px(context, 30), true);
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), newBmp);
                circularBitmapDrawable.setCircular(true);
                friendTouxiang.setImageDrawable(circularBitmapDrawable);
                Bitmap bitmap = getViewBitmap(markerView);
                BitmapDescriptor geniusIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
                addMarker(lat, lng, geniusIcon);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                friendTouxiang.setImageDrawable(circularBitmapDrawable);

                Bitmap bitmap = getViewBitmap(markerView);
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                addMarker(lat, lng, bitmapDescriptor);
            }
        });


    }

    private Bitmap getViewBitmap(View addViewContent) {

        // The view is not attached to a window, so it is measured UNSPECIFIED to take its natural
        // size. It is then laid out at that size, because the drawing cache can only be built
        // after layout.
        addViewContent.setDrawingCacheEnabled(true);

        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight());

        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        // The marker receives a Bitmap created from the cache instead of the cache object itself.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        return bitmap;
    }

    private void addMarker(String lat, String lng, BitmapDescriptor genius) {
        // lat and lng arrive as strings from the order data and must be numeric. The marker is
        // draggable and has an empty title and no snippet.
        LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        MarkerOptions markerOption = new MarkerOptions()
                .icon(genius)
                .position(latLng)
                .title("").snippet(null)
                .draggable(true);
        aMap.addMarker(markerOption);
    }

    /**
     * Stops the polling timer and task and clears the countdown from both handlers, because each
     * tick may be queued on either one. Setting paytime to 0 and calling the MapView's own
     * onDestroy complete the teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != timer) timer.cancel();
        if (null != task) task.cancel();
        paytime=0;
        handler.removeCallbacks(update_thread);
        timehandler.removeCallbacks(update_thread);
        orderdetailmap.onDestroy();
    }

}
