/*
 * Shows one delivery-errand order on a map-backed screen and keeps it current by polling the
 * server. The order is fetched on a background thread and parsed into alldatainfo, and a CONTENT
 * message to the main-thread handler then rebuilds every view. The same pass starts the payment
 * countdown, the action buttons, the courier and destination markers, the drive-route search and
 * the polling TimerTask. onResume creates the Timer and triggers the first fetch, so views must be
 * bound in onCreate before any CONTENT message arrives. Button actions post a confirmed operation
 * to the server and re-fetch when it succeeds.
 */
package com.lorbetec.orderinformation;

import Plugclass.HttpConn;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.text.TextUtils;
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

import bean.RunOrderDetailBean;
import bean.ShopListBean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbetec.order.PingActivity;
import com.lorbetec.order.RefundActivity;
import com.lorbetec.order.RefundInformationActivity;

import data.RunOrderDetailRecyclerViewAdapter;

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
import util.DrivingRouteOverlay;
import util.GlideRoundTransform;
import util.SystemStatusManager;

/**
 * 新版订单详情页
 */
public class RunOrderDetailActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {
    public static double latitude = 0.0;
    public static double longitude = 0.0;
    private View viewbg;
    private LinearLayout top;
    private LinearLayout closebtn;
    private PullLoadMoreRecyclerView orderRclv;
    private RunOrderDetailRecyclerViewAdapter adapter;
    private View bannerView;
    private LinearLayoutManager layoutManager;
    private TextView tvorderstatus, tvsendtime, tvusername, tvpingfen,
            tvruntypr, tvruntype_desc, tvtime, tvtimedesc, tvaddress1,
            tvaddress1dis, tvaddress1desc, tvnamephone1, tvaddress2, tvaddress2desc, tvnamephone2
            , tvremark, tvremarkdesc, tvordernum, tvmakeordertime, tvordertotal;
    private LinearLayout lladdcost, llremark, llbuttons, llcostdetail;
    private LinearLayout llpsinfo;
    private View vieworderstate, viewshopandgoods, viewps, viewnull;
    private ImageView imgcallphone, imgshowcost, imgshowtypedesc, imguser;
    private StarView rbevaluatestar;
    private CustomProgressDialog2 customProgressDialog;
    /**
     * Screen height in pixels, taken in onCreate; moveout and moveinto slide the list by exactly
     * this distance.
     */
    private int heightPixels;
    private MyApp m;

    private AMap aMap;
    /**
     * 订单ID
     */
    private String orderid = "";
    private MapView orderdetailmap;
    private RouteSearch mRouteSearch;
    private DriveRouteResult mDriveRouteResult;
    private int width;
    /**
     * The only route type searchRouteResult handles; the handler always passes this value.
     */
    private final int ROUTE_TYPE_DRIVE = 2;
    private Message message = new Message();
    /**
     * 店铺名称
     */
    private String shopname = "";
    /**
     * Running total of scroll deltas reported by the list, used to fade in the top bar; it is
     * never reset when the data refreshes.
     */
    int alldis = 0;
    /**
     * Last top-bar alpha computed while scrolling, kept so a map tap can restore the bar to the
     * same transparency it had before it was hidden.
     */
    float alphaall = 0;
    /**
     * Handed to the adapter at creation; nothing in this activity adds to it, so the list shows
     * only the header views set in setHeader.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> shopList = new ArrayList<>();
    /**
     * what-codes for the handler below; values not in its switch are ignored.
     */
    private static final int ERROR = 0;
    private static final int CONTENT = 1;
    private static final int SHARE_SUCCESS = 0X02;
    private static final int SHARE_FAILED = 0X03;
    private static final int NETWORK_ERROR = 0X04;
    private static final int IMAGE_SUCCESS = 0X05;
    private static final int ORDER_OPERATION = 0X06;
    private static final int REQUEST_DATA = 0X07;
    /**
     * Holds the confirmation dialog from operationAlert so the ORDER_OPERATION case can dismiss it
     * after the server replies.
     */
    private AlertDialog alertDialog;
    /**
     * pPoint is the device location from MyApp; mStartPoint and mEndPoint are set by the CONTENT
     * case and read by searchRouteResult.
     */
    private LatLonPoint pPoint, mStartPoint, mEndPoint;
    /**
     * Created in onResume and replaced after cancel, because a cancelled Timer refuses new
     * schedule calls.
     */
    private Timer timer;
    Handler timehandler = new Handler();
    /**
     * Ticks once per second while an order waits for payment. It decrements paytime, shows the
     * rest as minutes and seconds, and re-fetches the order when the time runs out.
     */
    Runnable update_thread = new Runnable() {
        public void run() {
            paytime--;
            if (paytime > 0) {
                // Example: paytime 125 gives 125/60 = 2 and 125%60 = 5, so the text reads "02:05".
                String formatLongToTimeStr = String.format("%02d:%02d", paytime / 60, paytime % 60);
                tvsendtime.setText(getString(R.string.please_in) + formatLongToTimeStr + getString(R.string.pay_cancle));
                //将动作继续投递到消息队列
                handler.postDelayed(this, 1000);
            } else {
                // At zero the server is asked again, so the screen switches to whatever state the
                // expired order now has.
                getData();
            }
        }
    };
    /**
     * Seconds left to pay, computed in CONTENT as the order's endtime minus the current Unix time
     * in seconds.
     */
    int paytime = 0;
    /**
     * Created on the main thread, so its callback runs there and may touch views. It receives the
     * results of the background requests and the polling ticks.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Requests can finish after the activity is gone; skipping then avoids touching
            // released views and the destroyed map.
            if (isDestroyed()) {
                return false;
            }
            switch (msg.what) {
                case ERROR:
                    if (null != customProgressDialog && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    // msg.obj holds the server's "msg" value; concatenating with an empty string
                    // turns it into toast text.
                    ToastUtil.showToastByThread(context, msg.obj + "");
                    break;
                case CONTENT:
                    // Clears every marker and route line, including the blue location marker from
                    // onCreate, so each refresh redraws markers from the new data without piling
                    // up duplicates.
                    aMap.clear();
                    orderRclv.setPullLoadMoreCompleted();
                    int is_show_map = alldatainfo.getIs_show_map();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewnull.getLayoutParams();
                    // With the map shown, the header placeholder is 350dp tall so the map behind
                    // the list stays visible and the top bar fades in while scrolling. Without the
                    // map it shrinks to 64dp, and the bar and its background are made fully
                    // opaque.
                    if ("1".equals(is_show_map + "")) {
                        viewnull.setVisibility(View.VISIBLE);
                        layoutParams.height = DensityUtil.dip2px(context, 350);

                    } else {
                        viewnull.setVisibility(View.GONE);
                        layoutParams.height = DensityUtil.dip2px(context, 64);
                        top.setAlpha(1);
                        viewbg.setAlpha(1);
                    }
                    viewnull.setLayoutParams(layoutParams);
                    tvorderstatus.setText(alldatainfo.getOrderstatus().getOrdtitle() + " ");
                    // Example: endtime 1000 seconds after now gives paytime 1000, and the first
                    // tick one second later shows "16:39".
                    paytime = alldatainfo.getEndtime();
                    int nowSeconds = (int) (System.currentTimeMillis() / 1000);
                    paytime -= nowSeconds;
                    // An unpaid order with status "0" starts a single countdown. Removing any
                    // pending tick first keeps repeated refreshes from running several countdowns
                    // at once.
                    if ("0".equals(alldatainfo.getPaystatus()) && "0".equals(alldatainfo.getStatus())) {//等待支付
                        // 只保留一个倒计时
                        timehandler.removeCallbacks(update_thread);
                        handler.removeCallbacks(update_thread);
                        timehandler.postDelayed(update_thread, 1000);
                    } else if ("1".equals(alldatainfo.getPaystatus()) || "4".equals(alldatainfo.getStatus())) {
                        //支付成功和已完成
                        paytime = 0;
                        // For a paid or finished order the countdown line shows the server's
                        // status description instead; paytime is zeroed, but a tick already queued
                        // still runs once more.
                        tvsendtime.setText(alldatainfo.getOrderstatus().getDescribe());
                    }


                    //循环添加订单状态按钮
                    llbuttons.removeAllViews();
                    // The button row is cleared first so each refresh shows only the server's
                    // current action list; each entry becomes a styled TextView wired to its
                    // dotype action.
                    for (int i = 0; i < alldatainfo.getBtnarr().size(); i++) {
                        initFlowLayoutView(llbuttons, alldatainfo.getBtnarr().get(i));
                    }

                    // An empty courier name means no courier is assigned, so the courier block is
                    // hidden. Otherwise the grade string is shown as text and parsed as a float
                    // for the star view, so it must be numeric.
                    if ("".equals(alldatainfo.getPsyinfo().getName())) {
                        llpsinfo.setVisibility(View.GONE);
                    } else {
                        llpsinfo.setVisibility(View.VISIBLE);
                        Glide.with(context).load(alldatainfo.getPsyinfo().getLogo()).into(imguser);
                        tvusername.setText(alldatainfo.getPsyinfo().getName());
                        tvpingfen.setText(alldatainfo.getPsyinfo().getGrade());
                        rbevaluatestar.setCurrentChoose(Float.parseFloat(alldatainfo.getPsyinfo().getGrade()));
                    }

                    //type
                    tvruntypr.setText(alldatainfo.getPttype());
                    tvruntype_desc.setText(alldatainfo.getDemand());
                    // Demands over 20 characters collapse to one ellipsized line and show the
                    // expand arrow handled in initLiner; shorter ones are shown in full with no
                    // arrow.
                    if (alldatainfo.getDemand().length() > 20) {
                        imgshowtypedesc.setVisibility(View.VISIBLE);
                        tvruntype_desc.setSingleLine(true);
                        tvruntype_desc.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        imgshowtypedesc.setVisibility(View.GONE);
                        tvruntype_desc.setSingleLine(false);
                    }

                    // The two literal pttype values choose the layout of the address block. The
                    // first shows the buy address with its distance and no contact line. The
                    // second shows the pickup address with name and phone and hides the distance.
                    // Any other value leaves these fields as they were.
                    if ("帮我买".equals(alldatainfo.getPttype())) {
                        tvtime.setText(getString(R.string.send_time));
                        tvtimedesc.setText(alldatainfo.getOperate_time());
                        tvaddress1.setText(getString(R.string.buy_addr_nosign));
                        tvaddress1desc.setText(alldatainfo.getBuyaddress().getBuyaddress());
                        tvaddress1dis.setText(alldatainfo.getBuyaddress().getDistance());
                        tvaddress1dis.setVisibility(View.VISIBLE);
                        tvnamephone1.setVisibility(View.GONE);

                        tvaddress2.setText(getString(R.string.shouhuo_addr));
                        tvaddress2desc.setText(alldatainfo.getReceiving_addressinfo().getAddress());
                        tvnamephone2.setText(alldatainfo.getReceiving_addressinfo().getUsername() + "   " + alldatainfo.getReceiving_addressinfo().getPhone());
                    } else if ("帮我送".equals(alldatainfo.getPttype())) {
                        // Same receiving-address layout as the branch above, but the first address
                        // is the pickup point with its contact.
                        tvtime.setText(getString(R.string.qv_time));
                        tvtimedesc.setText(alldatainfo.getOperate_time());
                        tvaddress1.setText(getString(R.string.qv_addr_nosign));
                        tvaddress1desc.setText(alldatainfo.getPick_addressinfo().getAddress());
                        tvaddress1dis.setVisibility(View.GONE);
                        tvnamephone1.setVisibility(View.VISIBLE);
                        tvnamephone1.setText(alldatainfo.getPick_addressinfo().getUsername() + "   " + alldatainfo.getPick_addressinfo().getPhone());

                        tvaddress2.setText(getString(R.string.shouhuo_addr));
                        tvaddress2desc.setText(alldatainfo.getReceiving_addressinfo().getAddress());
                        tvnamephone2.setText(alldatainfo.getReceiving_addressinfo().getUsername() + "   " + alldatainfo.getReceiving_addressinfo().getPhone());
                    }


                    // Fee rows are rebuilt from ptcostdet on each refresh, reusing the cart item
                    // layout with its image hidden. The list is then collapsed; the arrow in
                    // initLiner opens it.
                    llcostdetail.removeAllViews();
                    for (int i = 0; i < alldatainfo.getPtcostdet().size(); i++) {
                        View view = View.inflate(context, R.layout.item_cart_cxm, null);
                        ImageView img = view.findViewById(R.id.imageView1);
                        TextView name = view.findViewById(R.id.textView1);
                        TextView cost = view.findViewById(R.id.textView2);
                        img.setVisibility(View.GONE);//隐藏图片
                        cost.setTextColor(Color.parseColor("#333333"));
                        name.setText(alldatainfo.getPtcostdet().get(i).getName());
                        cost.setText(alldatainfo.getPtcostdet().get(i).getCost());
                        llcostdetail.addView(view);
                    }
                    llcostdetail.setVisibility(View.GONE);

                    // An empty remarks string hides the remark row completely.
                    if ("".equals(alldatainfo.getRemarks())) {
                        llremark.setVisibility(View.GONE);
                    } else {
                        llremark.setVisibility(View.VISIBLE);
                        tvremarkdesc.setText(alldatainfo.getRemarks());
                    }

                    tvordertotal.setText(alldatainfo.getPtcost());

                    //详情
                    tvordernum.setText(alldatainfo.getOrdernumber());
                    tvmakeordertime.setText(alldatainfo.getAddtime());

                    // status and paystatus must be integer strings, or parseInt throws on the main
                    // thread. A null psstatus counts as 0.
                    int status = Integer.parseInt(alldatainfo.getStatus());
                    int paystatus = Integer.parseInt(alldatainfo.getPaystatus());
                    int psstatus = 0;
                    if (alldatainfo.getPsstatus() != null) {
                        psstatus = Integer.parseInt(alldatainfo.getPsstatus());
                    }
                    // Only a paid order with status 3 or lower is polled. It is refreshed every 5
                    // seconds while psstatus is 0 and every 10 seconds once it is positive. Any
                    // earlier task is cancelled first, so after each refresh exactly one periodic
                    // task is pending. Its REQUEST_DATA message leads back here through getData.
                    if (status <= 3 && paystatus == 1) {
                        if (psstatus > 0) {
                            if (null != task) {
                                task.cancel();
                            }
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(REQUEST_DATA);
                                }
                            };
                            // timer is created in onResume, so this depends on onResume having run
                            // before the first CONTENT message.
                            timer.schedule(task, 10000, 10000);

                        } else if (psstatus == 0) {
                            if (null != task) {
                                task.cancel();
                            }
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(REQUEST_DATA);
                                }
                            };
                            timer.schedule(task, 5000, 5000);
                        }
                    } else {
                        // Any other state stops polling. The timer is replaced after cancel
                        // because a cancelled Timer throws on later schedule calls, which would
                        // happen if the order returned to a polled state.
                        if (null != timer) {
                            timer.cancel();
                            timer = new Timer();
                        }
                        if (null != task) {
                            task.cancel();
                        }
                    }
                    // A marker is added only when both the logo URL and the latitude are
                    // non-empty. The songda point is shown only while status is "2". Markers are
                    // added asynchronously once their images load.
                    if (!"".equals(alldatainfo.getPsy_coordinate().getLogo()) && !"".equals(alldatainfo.getPsy_coordinate().getLat())) {
                        setGeniusIcon(alldatainfo.getPsy_coordinate().getLogo(), alldatainfo.getPsy_coordinate().getLat(), alldatainfo.getPsy_coordinate().getLng());
                    }
                    if (!"".equals(alldatainfo.getReceiving_coordinate().getLogo()) && !"".equals(alldatainfo.getReceiving_coordinate().getLat())) {
                        setGeniusIcon(alldatainfo.getReceiving_coordinate().getLogo(), alldatainfo.getReceiving_coordinate().getLat(), alldatainfo.getReceiving_coordinate().getLng());
                    }
                    if ("2".equals(alldatainfo.getStatus()) && !"".equals(alldatainfo.getSongda_coordinate().getLogo()) && !"".equals(alldatainfo.getSongda_coordinate().getLat())) {
                        setGeniusIcon(alldatainfo.getSongda_coordinate().getLogo(), alldatainfo.getSongda_coordinate().getLat(), alldatainfo.getSongda_coordinate().getLng());
                    }
                    // Status "1" routes the courier to the receiving address. Status "2" routes
                    // the courier to the songda point. Both need non-empty coordinates that parse
                    // as doubles. The result arrives in onDriveRouteSearched.
                    if (alldatainfo.getStatus().equals("1")) {
                        //已接单
                        if (!"".equals(alldatainfo.getPsy_coordinate().getLat()) && !"".equals(alldatainfo.getReceiving_coordinate().getLat())) {
                            mStartPoint = new LatLonPoint(Double.parseDouble(alldatainfo.getPsy_coordinate().getLat()), Double.parseDouble(alldatainfo.getPsy_coordinate().getLng()));
                            mEndPoint = new LatLonPoint(Double.parseDouble(alldatainfo.getReceiving_coordinate().getLat()), Double.parseDouble(alldatainfo.getReceiving_coordinate().getLng()));

                            // Mode 0 is passed straight to the drive query as its driving mode.
                            searchRouteResult(ROUTE_TYPE_DRIVE, 0);
                        }
                    } else if ("2".equals(alldatainfo.getStatus())) {
                        //已取货
                        if (!"".equals(alldatainfo.getPsy_coordinate().getLat()) && !"".equals(alldatainfo.getSongda_coordinate().getLat())) {
                            mStartPoint = new LatLonPoint(Double.parseDouble(alldatainfo.getPsy_coordinate().getLat()), Double.parseDouble(alldatainfo.getPsy_coordinate().getLng()));
                            mEndPoint = new LatLonPoint(Double.parseDouble(alldatainfo.getSongda_coordinate().getLat()), Double.parseDouble(alldatainfo.getSongda_coordinate().getLng()));
                            searchRouteResult(ROUTE_TYPE_DRIVE, 0);
                        }
                    }
                    break;
                case NETWORK_ERROR:
                    if (null != customProgressDialog && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    ToastUtil.showToastByThread(context, getString(R.string.network_delay_retry));
                    break;
                case ORDER_OPERATION:
                    // Reached only after the server reports success for order_ctrol_code.
                    // "delorder" closes the page. Any other code shows a success toast and
                    // re-fetches so the buttons and status match the new state.
                    alertDialog.dismiss();
                    if (order_ctrol_code.equals("delorder")) {
                        //如果是删除订单，直接finish当前页面
                        finish();
                    } else {
                        ToastUtil.showToastByThread(context, orderOperation + getString(R.string.success));
                        getData();
                    }
                    break;
                // Posted by the polling TimerTask from its timer thread; the fetch itself runs on
                // a new background thread.
                case REQUEST_DATA:
                    getData();
                    break;
            }
            return false;
        }
    });

    /**
     * Sets up the window, map and views in a fixed order. The MapView needs onCreate before
     * getMap. initView must run before initTopView, because setHeader inflates the header views
     * that initTopView searches. initLiner comes last since it wires listeners on views from both
     * and on aMap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("新普通订单详情页面", "---------");
        setContentView(R.layout.acitivity_detailorder);
        m = (MyApp) getApplicationContext();
        setTranslucentStatus();
        // Both extras may be absent, leaving null; orderid is then placed into the request URL as
        // "null".
        orderid = getIntent().getStringExtra("orderid");
        shopname = getIntent().getStringExtra("shopname");
        WindowManager manager = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        heightPixels = dm.heightPixels;

        // The progress dialog window is made 70 percent opaque with no dimming; the error paths
        // dismiss it only if it is showing.
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
        params.alpha = 0.7f;
        params.dimAmount = 0f;
        customProgressDialog.getWindow().setAttributes(params);

        orderdetailmap = findViewById(R.id.orderdetailmap);
        orderdetailmap.onCreate(savedInstanceState);
        // Drive-route results come back to this activity through onDriveRouteSearched.
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
        if (aMap == null) {
            aMap = orderdetailmap.getMap();
        }
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                aMap.showBuildings(false);
            }
        });
        // MyApp's latitude and longitude strings must parse as doubles, or onCreate throws; they
        // place the initial camera at zoom 19 and the blue marker.
        pPoint = new LatLonPoint(Double.parseDouble(m.getLat()), Double.parseDouble(m.getLng()));
        //高德地图类
        LatLng latLng = new LatLng(Double.valueOf(m.getLat()), Double.valueOf(m.getLng()));
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 19, 0, 0)));
        addMarkerInScreenCenter();
        initView();
        initTopView();
        initLiner();
    }

    /**
     * Binds the header widgets. Each field is looked up in the inflated header view that contains
     * it, not in the activity layout, so it only works after setHeader.
     */
    private void initTopView() {
        viewnull = bannerView.findViewById(R.id.view_null);
        tvorderstatus = vieworderstate.findViewById(R.id.tv_order_status);
        tvsendtime = vieworderstate.findViewById(R.id.tv_sendtime);
        llbuttons = vieworderstate.findViewById(R.id.ll_buttons);
        imguser = vieworderstate.findViewById(R.id.img_user);
        tvusername = vieworderstate.findViewById(R.id.tv_username);
        rbevaluatestar = vieworderstate.findViewById(R.id.rb_evaluate_star);
        tvpingfen = vieworderstate.findViewById(R.id.tv_pingfen);
        imgcallphone = vieworderstate.findViewById(R.id.img_callphone);
        llpsinfo = vieworderstate.findViewById(R.id.ll_psinfo);

        tvruntypr = viewshopandgoods.findViewById(R.id.tv_runtypr);
        tvruntype_desc = viewshopandgoods.findViewById(R.id.tv_runtype_desc);
        imgshowtypedesc = viewshopandgoods.findViewById(R.id.img_show_typedesc);

        tvtime = viewshopandgoods.findViewById(R.id.tv_time);
        tvtimedesc = viewshopandgoods.findViewById(R.id.tv_time_desc);

        tvaddress1 = viewshopandgoods.findViewById(R.id.tv_address1);
        tvaddress1dis = viewshopandgoods.findViewById(R.id.tv_address1_dis);
        tvaddress1desc = viewshopandgoods.findViewById(R.id.tv_address1_desc);
        tvnamephone1 = viewshopandgoods.findViewById(R.id.tv_name_phone1);

        tvaddress2 = viewshopandgoods.findViewById(R.id.tv_address2);
        tvaddress2desc = viewshopandgoods.findViewById(R.id.tv_address2_desc);
        tvnamephone2 = viewshopandgoods.findViewById(R.id.tv_name_phone2);

        llremark = viewshopandgoods.findViewById(R.id.ll_remark);
        tvremark = viewshopandgoods.findViewById(R.id.tv_remark);
        tvremarkdesc = viewshopandgoods.findViewById(R.id.tv_remarkdesc);

        tvordertotal = viewshopandgoods.findViewById(R.id.tv_order_total);
        imgshowcost = viewshopandgoods.findViewById(R.id.img_show_cost);
        llcostdetail = viewshopandgoods.findViewById(R.id.ll_cost_detail);

        tvordernum = viewps.findViewById(R.id.tv_order_num);
        tvmakeordertime = viewps.findViewById(R.id.tv_makeorder_time);
    }

    /**
     * Wires the expand toggles, the dial and close buttons, pull-to-refresh and the scroll-driven
     * fade of the top bar. It also wires the map/list switch: tapping the header placeholder
     * slides the list off screen to reveal the map, and tapping the map slides it back.
     */
    private void initLiner() {
        imgshowtypedesc.setTag("0");
        imgshowtypedesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view tag stores the toggle state as "0" collapsed or "1" expanded; each
                // click flips it and swaps the arrow drawable.
                if ("0".equals(v.getTag())) {
                    v.setTag("1");
                    tvruntype_desc.setSingleLine(false);
                    imgshowtypedesc.setBackgroundResource(R.drawable.icon_up1);
                } else if ("1".equals(v.getTag())) {
                    v.setTag("0");
                    tvruntype_desc.setSingleLine(true);
                    tvruntype_desc.setEllipsize(TextUtils.TruncateAt.END);
                    imgshowtypedesc.setBackgroundResource(R.drawable.botton);
                }
            }
        });
        imgshowcost.setTag("0");
        imgshowcost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(v.getTag())) {
                    v.setTag("1");
                    llcostdetail.setVisibility(View.VISIBLE);
                    imgshowcost.setBackgroundResource(R.drawable.icon_up1);
                } else if ("1".equals(v.getTag())) {
                    v.setTag("0");
                    llcostdetail.setVisibility(View.GONE);
                    imgshowcost.setBackgroundResource(R.drawable.botton);
                }
            }
        });

        // The status popup needs the order's status list, so taps before the first successful
        // fetch are ignored.
        tvorderstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == alldatainfo) {
                    return;
                }
                initpstimeWindow();
            }
        });

        imgcallphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == alldatainfo) {
                    return;
                }
                // Opens the dialer with the courier's phone number instead of calling directly.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + alldatainfo.getPsyinfo().getPhone()));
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


        // An empty listener makes the top bar consume taps.
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        orderRclv.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {
                // There is no next page, so a load-more request is ended at once.
                orderRclv.setPullLoadMoreCompleted();
            }

            @Override
            public void onScrollChanged(int heightTotal) {
                if (null == alldatainfo) {
                    return;
                }
                if ("1".equals(alldatainfo.getIs_show_map() + "")) {
                    alldis += heightTotal;
                    // Integer division runs first, so alpha rises in steps of 0.02 per 10 scrolled
                    // units. Example: alldis 237 gives 23 * 0.02 = 0.46, and full opacity is
                    // reached at 500.
                    float i = alldis / 10 * 0.02F;
                    if (i == 1 || i > 1) {
                        top.setAlpha(1);
                        viewbg.setAlpha(1);
                    } else {
                        top.setAlpha(i);
                        viewbg.setAlpha(i);
                    }
                    // alphaall keeps the uncapped value, so it can exceed 1 after long scrolling.
                    alphaall = i;
                    Log.e("滑动距离", alldis + "      " + i);
                } else {
                    top.setAlpha(1);
                    viewbg.setAlpha(1);
                }

            }

            @Override
            public void onScrollState(int type) {

            }
        });

        // Hides the top bar and slides the list down by a screen height to expose the map.
        viewnull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewbg.setAlpha(0);
                top.setVisibility(View.GONE);
                moveout();
            }
        });

        // Any map tap slides the list up by a screen height and restores the bar. Each slide is
        // relative to the current offset, so it undoes one moveout.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                moveinto();
                viewbg.setAlpha(alphaall);
                top.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Binds the activity-level views and creates the list adapter with the header views.
     */
    private void initView() {
        viewbg = findViewById(R.id.view_bg);
        top = findViewById(R.id.top);
        closebtn = findViewById(R.id.closebtn);

        orderRclv = findViewById(R.id.rclv_order);
        //默认是LinearLayout,这里没写的话必须加上,不然不显示
        orderRclv.setLinearLayout();
        // context and myApp come from the base class.
        adapter = new RunOrderDetailRecyclerViewAdapter(shopList, context, myApp);

        setHeader(orderRclv);
        orderRclv.setAdapter(adapter);
        // Shows the refreshing indicator until the first CONTENT message calls
        // setPullLoadMoreCompleted.
        orderRclv.setRefreshing(true);
        layoutManager = (LinearLayoutManager) orderRclv.getLayoutManager();

        // color is a color string from the base class and must be parseable by Color.parseColor.
        top.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Inflates the four header sections against the list as parent, without attaching them, and
     * hands each to the adapter, which places them.
     */
    private void setHeader(PullLoadMoreRecyclerView view) {
        bannerView = LayoutInflater.from(this).inflate(R.layout.item_detailorder, view, false);
        adapter.setBannerView(bannerView);
        // The placeholder background is fully transparent so the map beneath shows through it.
        bannerView.getBackground().setAlpha(0);

        vieworderstate = LayoutInflater.from(this).inflate(R.layout.item_detailorder2, view, false);
        adapter.setClassificationView(vieworderstate);

        viewshopandgoods = LayoutInflater.from(this).inflate(R.layout.item_rundetailorder3, view, false);
        adapter.setSpecialView(viewshopandgoods);

        viewps = LayoutInflater.from(this).inflate(R.layout.item_rundetailorder4, view, false);
        adapter.setAdvertView(viewps);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * 获取分享的配置信息
     */
    public void getAppId() {
        String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=sharesetxxx" + "&uid="
                + account + "&pwd=" + password + "&datatype=json";

        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, myApp);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("error").equals("false")) {
                        JSONObject msgObject = jsonObject.getJSONObject("msg");
                        msgObject.getString("qqshareappid");
                        msgObject.getString("wxshareappid");
                    } else {
                        Message message = new Message();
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
     * 时间戳转化为时间
     *
     * @param timestamp
     * @param simpleDateFormatType //例：yyyyMMdd
     * @return
     */
    public static String numberDateFormat(String timestamp, String simpleDateFormatType) {
        // Values of exactly 13 characters are treated as milliseconds; any other length is taken
        // as seconds and multiplied by 1000. The string must parse as a long.
        SimpleDateFormat sdf = new SimpleDateFormat(simpleDateFormatType);
        String date;
        if (timestamp.length() == 13) {
            date = sdf.format(Long.parseLong(timestamp));
        } else {
            date = sdf.format(Long.parseLong(timestamp) * 1000);
        }

        return date;
    }


    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(int routeType, int mode) {
        // Does nothing until both points are set by the CONTENT case.
        if (mStartPoint == null || mEndPoint == null) {
            return;
        }
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        // Only driving is searched; the call is asynchronous and reports back to
        // onDriveRouteSearched.
        if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode,
                    null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }


    /**
     * Clears the map before adding the blue marker at the device location; the next CONTENT
     * refresh clears it again.
     */
    private void addMarkerInScreenCenter() {
        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(pPoint)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_blue_loca)));
    }

    /**
     * Fetches the order on a new thread and stores the parsed MsgBean in alldatainfo before
     * posting CONTENT, so the handler reads the new data on the main thread.
     */
    public void getData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The installed app version is sent as a query parameter with the order id.
                String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=ptorderdet&orderid=" + orderid + "&uid=" + account + "&pwd=" + password + "&datatype=json&version=" + MyApp.Codeversion;
                String str = HttpConn.getStr(url, myApp);
                Message message = new Message();
                JSONObject json = null;
                try {
                    json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        message.what = ERROR;
                        message.obj = json.get("msg");
                        handler.sendMessage(message);
                    } else {
                        JSONObject msgArray = json.getJSONObject("msg");
                        // Only the "msg" object is parsed into the bean; any field missing from it
                        // is left at its default.
                        alldatainfo = new Gson().fromJson(msgArray.toString(), new TypeToken<RunOrderDetailBean.MsgBean>() {
                        }.getType());
                        handler.sendEmptyMessage(CONTENT);
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON, or lacks "error" or "msg", ends up here
                    // and is reported as a network error.
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }

            }
        }.start();

    }

    /**
     * On KitKat and later the status bar is made translucent and the layout extends under it with
     * dark status icons; the tint manager then runs on every version.
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);
            // 设置状态栏的字体颜色
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }


    /**
     * Animates the list's translationY from its current value one screen height down over one
     * second.
     */
    public void moveout() {
        float curTranslationY = orderRclv.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(orderRclv, "translationY", curTranslationY,
                curTranslationY + heightPixels);
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Mirror of moveout: moves the list one screen height up from wherever it currently sits.
     */
    public void moveinto() {
        float curTranslationY = orderRclv.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(orderRclv, "translationY", curTranslationY,
                curTranslationY - heightPixels);
        animator.setDuration(1000);
        animator.start();
    }


    /**
     * 初始化FlowLayout子View
     *
     * @param myFlowLayout
     * @param operation
     */
    private void initFlowLayoutView(LinearLayout myFlowLayout, RunOrderDetailBean.MsgBean.BtnarrBean operation) {
        // Each action button is a fixed 70 by 30 dp TextView with 10dp left, 7dp top and 10dp
        // bottom margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置外边距
        lp.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 7), 0, DensityUtil.dip2px(context, 10));
        lp.height = DensityUtil.dip2px(context, 30);
        lp.width = DensityUtil.dip2px(context, 70);
        TextView tv = new TextView(context);
        tv.setText(operation.getText());
        // Style "1" is a black outline button. Style "2" has white text on a filled background.
        // Style "3" has text in the theme color on a bordered background. For "2" and "3",
        // colorName "_green" or "_yellow" picks the matching drawable, and any other or null value
        // uses the default. Other styles keep the TextView defaults.
        if (operation.getStyle().equals("1")) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.black));
            tv.setBackgroundResource(R.drawable.line2);
        } else if (operation.getStyle().equals("2")) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.white));
            if (null != colorName) {
                if (colorName.equals("_green")) {
                    tv.setBackgroundResource(R.drawable.line3_green);
                } else if (colorName.equals("_yellow")) {
                    tv.setBackgroundResource(R.drawable.line3_yellow);
                } else {
                    tv.setBackgroundResource(R.drawable.line3);
                }
            } else {
                tv.setBackgroundResource(R.drawable.line3);
            }
        } else if (operation.getStyle().equals("3")) {
            tv.setTextColor(Color.parseColor(color));
            if (null != colorName) {
                if (colorName.equals("_green")) {
                    tv.setBackgroundResource(R.drawable.order_border_green);
                } else if (colorName.equals("_yellow")) {
                    tv.setBackgroundResource(R.drawable.order_border_yellow);
                } else {
                    tv.setBackgroundResource(R.drawable.order_border_normal);
                }
            } else {
                tv.setBackgroundResource(R.drawable.order_border_normal);
            }
        }
        // 设置字体大小
        tv.setTextSize(12);
        // 设置居中
        tv.setGravity(Gravity.CENTER);
        // 设置布局参数
        tv.setLayoutParams(lp);
        myFlowLayout.addView(tv);

        // operation is captured per button, so each click acts on the entry it was built from.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (operation.getDotype()) {
                    case "1"://我也要跑腿
                        // The shared intent field is used for every navigation, so extras from
                        // earlier clicks remain on it.
                        intent.putExtra("flag", "");
                        intent.setClass(context, RunActivity3.class);
                        context.startActivity(intent);
                        break;
                    // Cancel only records the operation code and label here; nothing is sent until
                    // the dialog's confirm button calls orderOperation.
                    case "2"://取消订单
                        message.what = ORDER_OPERATION;
                        order_ctrol_code = "closeorder";
                        orderOperation = getString(R.string.canale_order);
                        operationAlert(orderOperation, getString(R.string.app_ok));
                        break;
                    case "3"://支付
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("paytype", "order");
                        intent.putExtra("waitpay_cost", "");
                        intent.putExtra("shopname", getString(R.string.run_order));
                        intent.setClass(context, PayBalanceAcivity.class);
                        context.startActivity(intent);
                        break;
                    // Dials the consultation phone number from the order data.
                    case "4":
                        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + alldatainfo.getConsultphone()));
                        dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(dial);
                        break;
                    case "5":
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, RefundInformationActivity.class);
                        context.startActivity(intent);
                        break;
                    // Refund request: passes the order id and the total cost string.
                    case "6":
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("allcost", alldatainfo.getPtcost());
                        intent.setClass(context, RefundActivity.class);
                        context.startActivity(intent);
                        break;
                    case "7":
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, PingActivity.class);
                        context.startActivity(intent);
                        break;
                    // Returns to the main screen.
                    case "8":
                        intent.setClass(context, MainActivity.class);
                        context.startActivity(intent);
                        break;
                    // Confirm receipt follows the same confirm-then-send path as cancel, with the
                    // "sureorder" code.
                    case "9":
                        order_ctrol_code = "sureorder";
                        orderOperation = getString(R.string.sure_shoufood);
                        operationAlert(getString(R.string.sure_shoufood), getString(R.string.app_ok));
                        break;
                }
            }
        });
    }

    /**
     * 显示操作确认的alertDialog
     */
    private void operationAlert(String noticeStr, String okStr) {
        // Builds a fresh confirmation dialog on each call and keeps it in alertDialog.
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        // These flags let the dialog window take focus and input-method interaction.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = alertDialog.getWindow();
        // The custom layout is set only after show(), so it replaces the content AlertDialog
        // installs when first shown; the views are then looked up in the window.
        window.setContentView(R.layout.alert_operation);
        TextView okTv = window.findViewById(R.id.tv_ok);
        TextView cancelTv = window.findViewById(R.id.tv_cancel);
        TextView noticeTv = window.findViewById(R.id.tv_notice);
        noticeTv.setText(noticeStr);
        okTv.setText(okStr);
        okTv.setTextColor(Color.parseColor(color));
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Util.isFastDoubleClick filters rapid repeat taps, so one confirmation sends one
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
     * Set by an action button just before the dialog opens, then read by orderOperation for the
     * request and by the handler to decide finish or refresh.
     */
    private String order_ctrol_code = "";
    private String orderOperation = "";

    /**
     * Sends order_ctrol_code for this order on a background thread. A server success posts
     * ORDER_OPERATION. An error reply posts the server's message, and an unparseable reply posts
     * NETWORK_ERROR.
     */
    public void orderOperation() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=newordercontrol&doname=" + order_ctrol_code + "&orderid=" + orderid + "&uid=" + account + "&pwd=" + password + "&datatype=json";
                String str = HttpConn.getStr(url, myApp);
                JSONObject json = null;
                try {
                    json = new JSONObject(str);
                    // Only an "error" value of "true" counts as failure; any other value is
                    // treated as success.
                    if (json.getString("error").equals("true")) {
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

    /**
     * 订单状态弹窗
     */
    private void initpstimeWindow() {
        // Builds a vertical timeline from the order's status list and shows it as a bottom popup.
        // Tapping the dimmed area or the cancel text closes it.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View popupWindow = layoutInflater.inflate(R.layout.popup_window_orderstate, null);
        LinearLayout llstates = popupWindow.findViewById(R.id.ll_states);
        View view_zhezhao = popupWindow.findViewById(R.id.view_zhezhao);
        TextView tv_pop_canale = popupWindow.findViewById(R.id.tv_pop_canale);
        tv_pop_canale.setBackgroundColor(Color.parseColor(color));
        llstates.removeAllViews();
        for (int i = 0; i < alldatainfo.getOrderstatuslist().size(); i++) {
            View view = View.inflate(context, R.layout.item_order_state, null);
            View view_line1 = view.findViewById(R.id.view_line1);
            View view_circle = view.findViewById(R.id.view_circle);
            View view_line2 = view.findViewById(R.id.view_line2);
            TextView tv_status = view.findViewById(R.id.tv_status);
            TextView tv_time = view.findViewById(R.id.tv_time);

            // The first row hides its upper connector and the last row hides its lower one, so the
            // line runs only between entries. The last entry, the newest step, gets a larger 15dp
            // orange dot; the others get 8dp dots.
            if (i == 0) {
                view_line1.setVisibility(View.INVISIBLE);
            } else {
                view_line1.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_circle.getLayoutParams();
            if (i == alldatainfo.getOrderstatuslist().size() - 1) {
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

            tv_status.setText(alldatainfo.getOrderstatuslist().get(i).getTitle());
            tv_time.setText(alldatainfo.getOrderstatuslist().get(i).getTime());
            llstates.addView(view);
        }

        // The final true makes the popup focusable, so it takes touches and the back key while
        // shown.
        final PopupWindow mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so the popup can be dismissed by outside touches and back
        // presses on older platform versions.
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
     * 加载头像，生成自定义marker并添加到地图
     *
     * @param url
     * @param lat
     * @param lng
     */
    public void setGeniusIcon(String url, final String lat, final String lng) {
        // Renders a round avatar into the item_marker layout and places it on the map at lat and
        // lng. Glide loads asynchronously and calls back on the main thread, where the marker is
        // added. If loading fails, the launcher icon scaled to 30dp is used, so a marker is still
        // added.
        final View markerView = LayoutInflater.from(this).inflate(R.layout.item_marker, null);
        final ImageView friendTouxiang = markerView.findViewById(R.id.img_marker);
        // The application context ties the load to the app rather than to this activity.
        Glide.with(getApplicationContext())
                .load(url)
                .asBitmap()
                .transform(new CenterCrop(context), new GlideRoundTransform(context))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        Bitmap newBmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher), DisplayUtil.dip2px(context, 30), DisplayUtil.dip2px(context, 30), true);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), newBmp);
                        circularBitmapDrawable.setCircular(true);
                        friendTouxiang.setImageDrawable(circularBitmapDrawable);
                        Bitmap bitmap = getViewBitmap(markerView);
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                        addMarker(lat, lng, bitmapDescriptor);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The already cropped and rounded bitmap is wrapped again as a circular
                        // drawable before the marker view is captured.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        friendTouxiang.setImageDrawable(circularBitmapDrawable);
                        Bitmap bitmap = getViewBitmap(markerView);
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                        addMarker(lat, lng, bitmapDescriptor);
                    }
                });
    }

    /**
     * 将自定义视图转换成bitmap
     *
     * @param addViewContent 要转换成bitmap的自定义视图
     * @return 返回生成的bitmap
     */
    private Bitmap getViewBitmap(View addViewContent) {
        // The marker view is never attached to a window, so it is measured with no size limits and
        // laid out at its measured size before its drawing cache can hold a bitmap.
        addViewContent.setDrawingCacheEnabled(true);
        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());
        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        // The marker uses a new Bitmap created from the drawing cache.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        return bitmap;
    }

    /**
     * 向地图添加marker
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param icon      markerIcon
     */
    private void addMarker(String latitude, String longitude, BitmapDescriptor icon) {
        // Both strings must parse as doubles, or this throws on the main thread.
        LatLng geoLat = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        MarkerOptions markerOption = new MarkerOptions().icon(icon)
                .position(geoLat).title("").snippet(null)
                .draggable(true);
        aMap.addMarker(markerOption);
    }

    /**
     * Stops the polling timer, the pending task and both countdown paths, then destroys the
     * MapView. This keeps ticks and fetches from reaching the finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != timer) {
            timer.cancel();
        }
        if (null != task) {
            task.cancel();
        }
        timehandler.removeCallbacks(update_thread);
        handler.removeCallbacks(update_thread);
        orderdetailmap.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any old timer is cancelled and a new one created before fetching. The CONTENT case
        // schedules polling on this timer, so a return to the screen starts polling again.
        if (null != timer) {
            timer.cancel();
        }
        timer = new Timer();
        getData();
        orderdetailmap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling the task stops polling while the screen is hidden; onResume fetches again and
        // the next CONTENT message reschedules it.
        if (null != task) {
            task.cancel();
        }
        orderdetailmap.onPause();
    }

    /**
     * Bus, walking and riding results are never requested, so their callbacks are empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    /**
     * The single pending polling task, replaced on each refresh and cancelled in onPause and
     * onDestroy.
     */
    TimerTask task = null;
    /**
     * Latest parsed order. It stays null until the first successful fetch, which is why click
     * handlers check it first.
     */
    private RunOrderDetailBean.MsgBean alldatainfo = null;
    /**
     * Shared by all navigation buttons; extras put on it persist between launches.
     */
    private Intent intent = new Intent();

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // On success, only the first suggested path is drawn. The overlay is removed before it is
        // added, then the camera zooms to fit the route. A failure shows the library's error code
        // as a toast.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mDriveRouteResult = result;
                    final DrivePath drivePath = mDriveRouteResult.getPaths()
                            .get(0);
                    // The final null leaves the overlay without waypoints.
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            context, aMap, drivePath,
                            mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos(), null);

                    drivingRouteOverlay.setNodeIconVisibility(false);
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                } else if (result != null && result.getPaths() == null) {
                }

            }
        } else {
            ToastUtil.showerror(this.getApplicationContext(), errorCode);
        }
    }

    /**
     * Walking results are never requested.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * Riding results are never requested.
     */
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }
}
