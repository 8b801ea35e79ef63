/*
 * Shows up to five optional header views in fixed slot order, then one blank row per list element;
 * each setter fills a slot and refreshes everything.
 */
package data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import bean.ShopListBean;
import myapp.MyApp;

/**
 * 订单详情列表：依次显示顶部、订单状态、商家与商品、配送信息、订单信息这几块，然后是列表数据
 */
public class OrderDetailRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 100;
    /**
     * Slot order is fixed: banner, classification, special, advert, preferred, whatever order the
     * setters are called in.
     */
    private final View[] headers = new View[5];
    private final List<ShopListBean.MsgBean.ShoplistBean> list;
    protected final Context context;
    protected final MyApp myApp;

    public OrderDetailRecyclerViewAdapter(List<ShopListBean.MsgBean.ShoplistBean> list, Context context, MyApp myApp) {
        this.list = list;
        this.context = context;
        this.myApp = myApp;
    }

    public void setBannerView(View view) {
        setHeader(0, view);
    }

    public void setClassificationView(View view) {
        setHeader(1, view);
    }

    public void setSpecialView(View view) {
        setHeader(2, view);
    }

    public void setAdvertView(View view) {
        setHeader(3, view);
    }

    public void setPreferredView(View view) {
        setHeader(4, view);
    }

    private void setHeader(int index, View view) {
        headers[index] = view;
        notifyDataSetChanged();
    }

    private int headerCount() {
        int count = 0;
        for (View header : headers) {
            if (header != null) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // A header's view type is its position among the set headers, 0 to 4, which never reaches
        // TYPE_ITEM at 100.
        return position < headerCount() ? position : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == TYPE_ITEM ? new View(context) : visibleHeader(viewType);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        // Holders stay out of the recycle pool, so one made for a header is not reused after a
        // setter changes what a view type means.
        holder.setIsRecyclable(false);
        return holder;
    }

    private View visibleHeader(int position) {
        for (View header : headers) {
            // Skips empty slots while counting down: with only slots 0 and 3 set, position 1
            // returns headers[3].
            if (header != null && position-- == 0) {
                return header;
            }
        }
        throw new IllegalArgumentException("no header at " + position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // The constructor's list must be non-null, as its size is read on every count.
        return headerCount() + list.size();
    }
}
