/*
 * Lists ZitiBean shops below an optional banner row; a click reports the shop's index in the list,
 * not its adapter position, and replacing the banner or the list refreshes every row.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.m6wmr.R;

import java.util.List;

import bean.ZitiBean;
import myapp.MyApp;

/**
 * 自提商家列表：头部一行，然后每家店一行（logo、店名、地址、距离）
 */
public class ZitiShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_SHOP = 1;
    private List<ZitiBean.MsgBean.ShoplistBean> list;
    private final Context context;
    /**
     * A colour string such as "#ff6e6e" parsed on every bind; a value Color.parseColor rejects
     * throws while binding.
     */
    private final String color;
    private View bannerView;
    /**
     * Read when a row is clicked rather than when bound, so a listener set after binding still
     * receives clicks.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ZitiShopAdapter(List<ZitiBean.MsgBean.ShoplistBean> list, Context context, MyApp myApp, String colorName, String color) {
        this.list = list;
        this.context = context;
        this.color = color;
    }

    public void setBannerView(View bannerView) {
        this.bannerView = bannerView;
        notifyDataSetChanged();
    }

    /**
     * Replaces the reference, not the contents; the new list must be non-null because getItemCount
     * reads its size.
     */
    public void setDatas(List<ZitiBean.MsgBean.ShoplistBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private int headCount() {
        // The banner takes position 0 only while set; otherwise shops start at 0.
        return bannerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headCount() ? TYPE_HEAD : TYPE_SHOP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            // The banner view is wrapped as is and kept out of recycling, because one view can
            // belong to only one parent.
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(bannerView) {
            };
            holder.setIsRecyclable(false);
            return holder;
        }
        return new ShopHolder(LayoutInflater.from(context).inflate(R.layout.item_ziti_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ShopHolder)) {
            return;
        }
        // Shifts past the banner: with a banner set, adapter position 3 is list index 2.
        final int index = position - headCount();
        ZitiBean.MsgBean.ShoplistBean shop = list.get(index);
        ShopHolder shopHolder = (ShopHolder) holder;
        Glide.with(context).load(shop.getShoplogo()).into(shopHolder.logo);
        shopHolder.name.setText(shop.getShopname());
        shopHolder.address.setText(shop.getAddress());
        shopHolder.juli.setText(shop.getJuli());
        shopHolder.juli.setTextColor(Color.parseColor(color));
        // The index is captured at bind time; notifyDataSetChanged in the setters rebinds rows so
        // it stays in step with the list.
        shopHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return headCount() + list.size();
    }

    static class ShopHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;
        final TextView address;
        final TextView juli;

        ShopHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder; item_ziti_shop must contain these four ids or
            // the later setText calls fail.
            logo = (ImageView) itemView.findViewById(R.id.img_shop_logo);
            name = (TextView) itemView.findViewById(R.id.tv_shop_name);
            address = (TextView) itemView.findViewById(R.id.tv_shop_address);
            juli = (TextView) itemView.findViewById(R.id.tv_shop_juli);
        }
    }
}
