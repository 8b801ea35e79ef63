/*
 * Shows a map of nearby pickup shops above a draggable list of the same shops. getHttpData fetches
 * the shop list on a worker thread, parses it into temShopList and shopcount, and posts an arg1
 * code to the handler h, which runs on the main thread. On success the handler copies the shops
 * into shopList, adds one logo marker per shop and hands the list to the adapter. Tapping a shop
 * marker moves that shop to the front of the list, shows its info window through render, and
 * starts an asynchronous walking route query. onWalkRouteSearched draws the route and writes the
 * distance and time into the info window views that render stored.
 */
package com.example.m6wmr;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.ZitiBean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.map3d.demo.util.AMapUtil;
import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.ZitiShopAdapter;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.AdvertiseLinearLayoutManager;
import myview.LinearLayoutView;
import myview.PullLoadMoreRecyclerView;
import myview.ZTShopCarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.DensityUtil;
import util.DisplayUtil;
import util.GlideRoundTransform;
import util.SystemStatusManager;
import util.WalkRouteOverlay;

/**
 * 附近页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class ZiTiActivity extends Activity implements RouteSearch.OnRouteSearchListener {

    /**
     * Holds the live instance from onCreate until onDestroy sets it back to null.
     */
    public static ZiTiActivity address;
    MyApp m = null;
    private Context mcontext;
    public Handler h = null;
    AMap aMap;
    private LatLonPoint pPoint;
    private RouteSearch mRouteSearch;
    private WalkRouteResult mWalkRouteResult;
    private WalkRouteOverlay walkRouteOverlay;
    private PullLoadMoreRecyclerView rclvshop;
    private ZitiShopAdapter adapter;
    /**
     * The list the adapter displays; it is rebuilt from temShopList on load and reordered on each
     * shop marker tap.
     */
    private List<ZitiBean.MsgBean.ShoplistBean> shopList = new ArrayList<>();
    /**
     * The shops in server order; the worker thread replaces this whole reference, and the main
     * thread reads it only after the message that follows the assignment.
     */
    private List<ZitiBean.MsgBean.ShoplistBean> temShopList = new ArrayList<>();
    /**
     * Written on the worker thread before arg1 3 is sent, and read by the handler when that
     * message arrives.
     */
    private String shopcount;
    private TextView tv_shop_count;
    private LinearLayout lltitle;
    /**
     * Raw y distance moved since the previous touch event of the current drag.
     */
    private float mOffset;
    /**
     * Compared with the next event's raw y to get mOffset, then overwritten each move.
     */
    private float lastrawY = 0f;//最后的press距离顶部距离
    /**
     * True until the first ACTION_MOVE of a gesture, and reset on ACTION_UP.
     */
    private boolean isFirst = true;
    private float lasttop;
    private float offsettop;
    /**
     * The panel's own layout params, changed in place and applied again to move the panel.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private ZTShopCarView ztshopcarview;
    private MapView zitimap;
    private float rawY;
    private AdvertiseLinearLayoutManager layoutManager;
    private int heightPixels;
    private TextView titlename;
    private LinearLayoutView ll_testbg;
    /**
     * tvinfojuli and tvinfotime are assigned in render, so the route callback writes into
     * whichever info window view was rendered last.
     */
    private TextView tvinfojuli;
    private TextView tvinfotime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.acitivity_ziti);
        m = (MyApp) this.getApplicationContext();
        // Status bar flags are set right after the content view, before any views are looked up.
        this.setTranslucentStatus();
        ArrayList<Activity> activity_finish = m.getActivity();
        // Registers this activity in the shared list; onDestroy removes it again.
        activity_finish.add(this);
        mcontext = this;
        address = this;
        // The theme color, defaulting to "#ff6e6e", and its name, defaulting to empty, are only
        // passed on to the adapter.
        SharedPreferences preference = ZiTiActivity.this.getSharedPreferences("colors", MODE_PRIVATE);
        String color = preference.getString("color", "#ff6e6e");
        String colorname = preference.getString("colorName", "");

        WindowManager wm = this.getWindowManager();


        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
        lltitle = (LinearLayout) findViewById(R.id.top);
        // Must run before the handler can use titlename on a successful load.
        bindbtn();
        /**
         * 自提地图
         */
        zitimap = (MapView) findViewById(R.id.zitimap);
        // MapView needs its onCreate with the saved state before getMap; the other lifecycle calls
        // are forwarded in onResume, onPause and onDestroy.
        zitimap.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = zitimap.getMap();
        }
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                aMap.showBuildings(false);
            }
        });
        rclvshop = (PullLoadMoreRecyclerView) findViewById(R.id.rclv_shop);
        // setLinearLayout runs before getLayoutManager so that the cast to
        // AdvertiseLinearLayoutManager has a manager to act on.
        rclvshop.setLinearLayout();
        adapter = new ZitiShopAdapter(shopList, mcontext, m, colorname, color);


        // Needs the adapter to exist, since setHeader registers the header view on it and stores
        // tv_shop_count.
        setHeader(rclvshop);
        rclvshop.setAdapter(adapter);
        rclvshop.setRefreshing(false);
        layoutManager = (AdvertiseLinearLayoutManager) rclvshop.getLayoutManager();
        //购物车
        ztshopcarview = (ZTShopCarView) this.findViewById(R.id.ztshopcarview);

        ll_testbg = (LinearLayoutView) this.findViewById(R.id.ll_testbg);
        ll_testbg.setContentLv(rclvshop);
        ll_testbg.setManager(layoutManager);

        // The stored coordinates are strings; a non-numeric value throws NumberFormatException
        // here and onCreate does not finish.
        this.pPoint = new LatLonPoint(Double.parseDouble(m.getLat()), Double.parseDouble(m.getLng()));
        LatLng latLng = new LatLng(Double.valueOf(m.getLat()), Double.valueOf(m.getLng()));
        // CameraPosition takes target, zoom, tilt and bearing: zoom 19, with no tilt and no
        // rotation.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 19, 0, 0)));//中心

        // Runs before any shop marker exists, because it clears the whole map first.
        addMarkerInScreenCenter();//显示自己的位置



        LatLonPoint mStartPoint = new LatLonPoint(Double.parseDouble(m.getLat()), Double.parseDouble(m.getLng()));

        LatLonPoint mEndPoint = new LatLonPoint(Double.valueOf(m.getLat()), Double.valueOf(m.getLng()));


        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
        // The overlay starts with no path and both ends at the user's position;
        // onWalkRouteSearched gives it real data through setData.
        walkRouteOverlay = new WalkRouteOverlay(this, aMap, null, mStartPoint, mEndPoint);

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // 自己位置的标记没有商家数据
                if (marker.getObject() == null) {
                    return true;
                }

                // The list is rebuilt in two passes: first every entry whose id matches the tapped
                // shop, then every other entry in server order. Example: ids [A, B, C] and a tap
                // on B give [B, A, C].
                shopList.clear();

                // The custom info window adapter is set on the first shop tap, so render fills the
                // window that showInfoWindow opens.
                aMap.setInfoWindowAdapter(infoWindowAdapter);
                marker.showInfoWindow();
                ZitiBean.MsgBean.ShoplistBean object = (ZitiBean.MsgBean.ShoplistBean) marker.getObject();

                for (int i = 0; i < temShopList.size(); i++) {

                    if (object.getId().equals(temShopList.get(i).getId())) {
                        shopList.add(temShopList.get(i));

                    }
                }
                for (int i = 0; i < temShopList.size(); i++) {
                    if (!object.getId().equals(temShopList.get(i).getId())) {
                        shopList.add(temShopList.get(i));

                    }
                }
                adapter.setDatas(shopList);


                LatLonPoint mStartPoint = new LatLonPoint(Double.parseDouble(m.getLat()), Double.parseDouble(m.getLng()));

                // Runs from the user's stored position to the tapped shop's coordinates; the
                // result comes back later in onWalkRouteSearched.
                LatLonPoint mEndPoint = new LatLonPoint(Double.valueOf(object.getLat()), Double.valueOf(object.getLng()));


                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 3);
                mRouteSearch.calculateWalkRouteAsyn(query);

                // Returning false leaves the map's default marker handling active for shops, while
                // the own-position marker returns true and consumes the tap.
                return false;
            }
        });


        //失败等处理
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Results that arrive after the activity is destroyed are dropped, so no dialog is
                // shown and no view is touched.
                if (isDestroyed()) {
                    return;
                }
                switch (msg.arg1) {
                    case 1:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        break;
                    case 2:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
                        break;
                    case 3:
                        //加载完毕
                        rclvshop.setPullLoadMoreCompleted();
                        tv_shop_count.setText(shopcount);
                        titlename.setText(getString(R.string.near_all) + shopcount + getString(R.string.near_shop_count));
                        // shopList is reset to server order, which discards any reordering from an
                        // earlier marker tap.
                        shopList.clear();

                        for (int i = 0; i < temShopList.size(); i++) {
                            shopList.add(temShopList.get(i));
                        }
                        //添加商家图标
                        for (int i = 0; i < shopList.size(); i++) {
                            setGeniusIcon(shopList.get(i));
                        }
                        adapter.setDatas(shopList);
                        break;
                }
            }
        };
        //请求网络获取商家列表
        getHttpData();


        layoutParams = (RelativeLayout.LayoutParams) ll_testbg.getLayoutParams();
        // The panel can grow to at most the full screen height in pixels.
        ll_testbg.setMaxHeight(heightPixels);
        ll_testbg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    // Each gesture starts from the finger's raw y with no offset yet.
                    case MotionEvent.ACTION_DOWN:
                        lastrawY = event.getRawY();
                        mOffset = 0f;

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isFirst) {
                            isFirst = false;
                            // The first move of a gesture produces no offset. It only records the
                            // panel's top as the reference for offsettop.
                            mOffset = 0f;
                            lasttop = v.getTop();

                        } else {
                            // Example: the previous raw y is 800 and the current one is 770, so
                            // mOffset is -30 and the panel's top moves up by 30 px.
                            mOffset = event.getRawY() - lastrawY;
                        }
                        float moveAlpha = mOffset / 10f;
                        lastrawY = event.getRawY();
                        //当前顶部位置
                        int top = v.getTop();
                        //重新的高度
                        top = (int) (top + mOffset);

                        // Distance from the top recorded at the gesture's first move; it feeds
                        // only the logged alpha values.
                        offsettop = top - lasttop;

                        float topAlpha = offsettop / 100f;
                        Log.e("透明度--------", moveAlpha + "     111111       " + topAlpha);
                        Log.e("滑动差++++++++", top + "    滑动距离");

                        layoutParams.topMargin = top;
                        ll_testbg.setLayoutParams(layoutParams);
                        // The title bar shows fully once the panel's top is within 64 dp of the
                        // screen top, and is hidden otherwise.
                        if (top < DensityUtil.dip2px(mcontext, 64)) {


                            lltitle.setAlpha(1f);
                        } else {
                            lltitle.setAlpha(0f);
                        }
                        if (top > 0) {
                            layoutParams.topMargin = top;
                        } else {
                            layoutParams.topMargin = 0;
                        }


                        break;
                    case MotionEvent.ACTION_UP:
                        // The next gesture will record a fresh lasttop on its first move.
                        isFirst = true;
                        int top2 = v.getTop();

                        int firstVisible = layoutManager.findFirstVisibleItemPosition();
                        Log.e("第一个课件条目", firstVisible + "   0000");

                        // A release with the top lower than 64 dp snaps the panel to a 300 dp top
                        // margin, and a release above 64 dp leaves it where it is.
                        if (top2 > DensityUtil.dip2px(ZiTiActivity.this.mcontext, 64)) {
                            layoutParams.topMargin = DensityUtil.dip2px(ZiTiActivity.this.mcontext, 300);
                            ll_testbg.setLayoutParams(layoutParams);

                        }

                        break;

                }
                // Returning true keeps every event of the gesture coming to this listener.
                return true;
            }
        });

        rclvshop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns true for each event this view's listener receives, so those events stop
                // here.
                return true;
            }
        });


        adapter.setOnItemClickListener(new ZitiShopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                Intent intent = new Intent();

                // position indexes shopList, which is the same list the adapter shows, so a
                // reordered list still opens the tapped row.
                intent.putExtra("shopId", shopList.get(position).getShopid());
                intent.putExtra("openType", shopList.get(position).getOpentype());
                intent.putExtra("shopType", shopList.get(position).getShoptype());
                intent.putExtra("shopLogo", shopList.get(position).getShopimg());
                intent.putExtra("isFromZiTi", "0");
                // A goodlistmodule of "0" picks the "single" layout type and every other value
                // picks "even"; a null value would throw here.
                if (shopList.get(position).getGoodlistmodule().equals("0")) {
                    intent.putExtra("type", "single");
                } else {

                    intent.putExtra("type", "even");
                }

                intent.setClass(mcontext, ShopGoodListActivity.class);
                ZiTiActivity.this.startActivity(intent);

            }
        });


        rclvshop.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh and load-more both stop the spinner at once and fetch nothing.
                rclvshop.setPullLoadMoreCompleted();

            }

            @Override
            public void onLoadMore() {
                rclvshop.setPullLoadMoreCompleted();
            }

            @Override
            public void onScrollChanged(int heightTotal) {
                Log.e("自提页面列表滑动", heightTotal + "   juli");
                int sDViewHeight = rclvshop.getHeight();
                int height = rclvshop.getMeasuredHeight();
                Log.e("高度", sDViewHeight + "    " + height + "      " + heightPixels);
            }

            @Override
            public void onScrollState(int newState) {

            }
        });


    }

    private void setHeader(PullLoadMoreRecyclerView view) {
        // Inflated with the list as parent so its layout params resolve, but not attached; the
        // adapter shows it as the header.
        View topview = LayoutInflater.from(this).inflate(R.layout.item_ziti_head, view, false);
        adapter.setBannerView(topview);
        tv_shop_count = (TextView) topview.findViewById(R.id.tv_shop_count);
    }

    /**
     * Both close views finish the activity the same way.
     */
    public void bindbtn() {
        LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
        LinearLayout llcloseback = (LinearLayout) findViewById(R.id.ll_closeback);
        this.titlename = (TextView) findViewById(R.id.titlename);
        closebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        llcloseback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Both callbacks inflate a fresh pup_ztshop_addr view and fill it through render, so the
     * window shows the same content whichever one the map uses.
     */
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

        @Override
        public View getInfoWindow(Marker marker) {
            View mContents = getLayoutInflater().inflate(R.layout.pup_ztshop_addr,null);
            render(marker, mContents);
            return mContents;
        }

        @Override
        public View getInfoContents(Marker marker) {
            View mContents = getLayoutInflater().inflate(R.layout.pup_ztshop_addr,null);
            render(marker, mContents);
            return mContents;
        }
    };


    private void getHttpData() {
        //子线程网络请求
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                // The query carries the stored position and adcode from m, and asks for JSON.
                String url = m.getWebConfig() + "/index.php?ctrl=app&action=ztshoplist&lat=" + m.getLat() + "&lng=" + m.getLng() + "&adcode=" + m.getAdcode() + "&datatype=json";
                String str = HttpConn.getStr(url, m);
                Mylog.d("自提页面商家列表", url);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(str);

                    // The server reports failure with the string "true" in "error" and puts a
                    // readable message in "msg".
                    if (jsonObject.getString("error").equals("true")) {

                        //错误信息
                        msg.obj = jsonObject.getString("msg");
                        //处理结果的标记
                        msg.arg1 = 1;
                        //失败了
                        h.sendMessage(msg);

                    } else {
                        //成功
                        JSONObject msg1 = jsonObject.getJSONObject("msg");
                        //商家个数
                        shopcount = msg1.getString("shopcount");
                        JSONArray shoplist = msg1.getJSONArray("shoplist");

                        // Gson maps the "shoplist" array straight into the bean list, and the
                        // whole reference is replaced instead of being filled in place.
                        temShopList = new Gson().fromJson(
                                shoplist.toString(),
                                new TypeToken<List<ZitiBean.MsgBean.ShoplistBean>>() {
                                }.getType());

                        msg.arg1 = 3;
                        h.sendMessage(msg);

                    }
                } catch (JSONException e) {
                    // A malformed answer shows the data format error.
                    e.printStackTrace();
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }

            }

            @Override
            public synchronized void start() {
                super.start();
            }
        };
        thread.start();
    }

    /**
     * 添加自己在地图中心的标记
     */
    private void addMarkerInScreenCenter() {
        // Removes every marker and overlay, so it is called only before shops and routes are
        // drawn.
        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(pPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_blue_loca)));
    }

    public void setGeniusIcon(ZitiBean.MsgBean.ShoplistBean bean1) {
        // Each logo is center-cropped, rounded, and then scaled to a 20 dp square; if the load
        // fails, the launcher icon is scaled to the same size. Both paths end in addMarker, so
        // every shop gets a marker either way.
        Glide.with(mcontext).load(bean1.getShoplogo())
                .asBitmap()

                .transform(new CenterCrop(mcontext), new GlideRoundTransform(mcontext))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        Bitmap bitmap = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.ic_launcher);
                        Bitmap newBmp = Bitmap.createScaledBitmap(bitmap, DisplayUtil.dip2px(mcontext, 20), DisplayUtil.dip2px(mcontext, 20), true);
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(newBmp);
                        addMarker(bean1, bitmapDescriptor);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // 定义缩小比例
                        Bitmap newBmp = Bitmap.createScaledBitmap(resource, DisplayUtil.dip2px(mcontext, 20), DisplayUtil.dip2px(mcontext, 20), true);

                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(newBmp);
                        addMarker(bean1, bitmapDescriptor);
                    }

                });
    }

    private void addMarker(ZitiBean.MsgBean.ShoplistBean bean1, BitmapDescriptor bitmapDescriptor) {
        // Coordinates arrive as strings and are parsed here; a non-numeric value throws.
        LatLng latLng = new LatLng(Double.parseDouble(bean1.getLat()), Double.parseDouble(bean1.getLng()));
        MarkerOptions markerOption = new MarkerOptions().icon(bitmapDescriptor)
                .position(latLng)
                .title("")
                .snippet(null)
                .draggable(true);
        Marker addMarker = aMap.addMarker(markerOption);
        // The bean attached here is what marks this as a shop marker, and the click listener and
        // render read it back.
        addMarker.setObject(bean1);

    }


    public void render(Marker marker, View view) {
        ZitiBean.MsgBean.ShoplistBean bean1 = (ZitiBean.MsgBean.ShoplistBean) marker.getObject();

        TextView titleUi = ((TextView) view.findViewById(R.id.tv_shopname));
         // Kept in fields so the later route result can fill these views.
         tvinfojuli=((TextView) view.findViewById(R.id.tv_juli));
         tvinfotime =((TextView) view.findViewById(R.id.tv_time));
        TextView tvgotoshop = ((TextView) view.findViewById(R.id.tv_goto_shop));

        titleUi.setText(bean1.getShopname());

        tvgotoshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // This button reads the bean's id, is_open and shoplogo fields, while the list row
                // uses shopid, opentype and shopimg.
                intent.putExtra("shopId", bean1.getId());
                intent.putExtra("openType", bean1.getIs_open());
                intent.putExtra("shopType", bean1.getShoptype());
                intent.putExtra("shopLogo", bean1.getShoplogo());
                if (bean1.getGoodlistmodule().equals("0")) {
                    intent.putExtra("type", "single");
                } else {

                    intent.putExtra("type", "even");
                }

                intent.setClass(mcontext, ShopGoodListActivity.class);
                ZiTiActivity.this.startActivity(intent);
            }

        });
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // Any code but success only shows an error toast, and the previous route stays on the map.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            // A successful search with no paths changes nothing on the map or in the info window.
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {

                    mWalkRouteResult = result;
                    // Only the first path returned is drawn.
                    final WalkPath walkPath = mWalkRouteResult.getPaths()
                            .get(0);
                    walkRouteOverlay.setData(this, aMap, walkPath,
                            mWalkRouteResult.getStartPos(),
                            mWalkRouteResult.getTargetPos());
                    walkRouteOverlay.setNodeIconVisibility(false);

                    // The old route is removed before the new one is added, so only one route
                    // shows at a time.
                    walkRouteOverlay.removeFromMap();

                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();
                    // Distance and duration are cut to whole numbers before being formatted by
                    // AMapUtil.
                    int dis = (int) walkPath.getDistance();
                    int dur = (int) walkPath.getDuration();
                    Log.e("000000000000", dis + "   0000    " + dur);
                    String des = AMapUtil.getFriendlyTime(dur) + "(" + AMapUtil.getFriendlyLength(dis) + ")";
                    Log.e("11111111111111", des + "   0000    ");

                    // Both strings go into the views of the info window rendered last.
                    tvinfojuli.setText(getString(R.string.dis_you) + AMapUtil.getFriendlyLength(dis));
                    tvinfotime.setText(getString(R.string.walk) + AMapUtil.getFriendlyTime(dur));

                } else if (result != null && result.getPaths() == null) {
                }

            }
        } else {
            ToastUtil.showerror(this.getApplicationContext(), errorCode);
        }

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must receive the activity's lifecycle calls so it can resume, pause and release
        // the map with it.
        zitimap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        zitimap.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        zitimap.onDestroy();
        // The activity is taken off the shared list and the static reference is cleared, so
        // neither holds it after destroy.
        m.getActivity().remove(this);
        address = null;
    }

    public void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS needs KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // The translucent flag is ORed in, so other window flags are kept.
            winParams.flags |= bits;
            win.setAttributes(winParams);
            // The content is laid out under the status bar and the light status bar style is
            // requested.
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);

        tintManager.setStatusBarTintResource(0);
    }

}
