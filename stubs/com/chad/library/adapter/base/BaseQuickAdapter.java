/* Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter: only the members this app calls, written from its callers. */
package com.chad.library.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list, with item clicks and an optional load-more footer row that
 * follows the data while load-more is on and the data is not empty.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    /** View type of the load-more footer; far from any item type. */
    public static final int LOADING_VIEW = 0x7FFF0222;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected int mLayoutResId;
    protected List<T> mData;

    private OnItemClickListener onItemClickListener;
    private RequestLoadMoreListener requestLoadMoreListener;
    /**
     * Stays null until setLoadMoreView is called, so no footer shows before then; the library
     * starts with its own simple load-more view.
     */
    private LoadMoreView loadMoreView;
    private RecyclerView recyclerView;
    private boolean loadMoreEnable;

    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    // ---- data changes ----

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (requestLoadMoreListener != null) {
            loadMoreEnable = true;
            if (loadMoreView != null) loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) return;
        int oldSize = mData.size();
        int oldFooter = getLoadMoreViewCount();
        // A list that rejects addAll is copied and the copy kept; the library's addData lets that
        // UnsupportedOperationException through.
        try {
            mData.addAll(newData);
        } catch (UnsupportedOperationException readOnly) {
            mData = new ArrayList<T>(mData);
            mData.addAll(newData);
        }
        if (oldFooter != getLoadMoreViewCount()) notifyDataSetChanged();
        else notifyItemRangeInserted(oldSize, newData.size());
    }

    public void replaceData(Collection<? extends T> data) {
        if (data != mData) {
            // Copied before the clear, so a list backed by mData keeps its items and null gives an
            // empty list; the library clears mData and then adds from data as given.
            List<T> copy = new ArrayList<T>(data == null ? new ArrayList<T>() : data);
            try {
                mData.clear();
                mData.addAll(copy);
            } catch (UnsupportedOperationException readOnly) {
                mData = copy;
            }
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // An out-of-range position is ignored here; the library's remove passes it to List.remove,
        // which throws.
        if (position < 0 || position >= mData.size()) return;
        int oldFooter = getLoadMoreViewCount();
        try {
            mData.remove(position);
        } catch (UnsupportedOperationException readOnly) {
            mData = new ArrayList<T>(mData);
            mData.remove(position);
        }
        if (oldFooter != getLoadMoreViewCount()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mData.size() - position);
        }
    }

    // ---- item clicks ----

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    // ---- load more ----

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        int oldFooter = getLoadMoreViewCount();
        this.requestLoadMoreListener = listener;
        this.recyclerView = recyclerView;
        this.loadMoreEnable = listener != null;
        if (oldFooter != getLoadMoreViewCount()) notifyDataSetChanged();
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        int oldFooter = getLoadMoreViewCount();
        this.loadMoreView = loadMoreView;
        if (oldFooter != getLoadMoreViewCount()) notifyDataSetChanged();
        else if (oldFooter == 1) notifyItemChanged(mData.size());
    }

    /** The page asked for is in: back to the default state, so the next footer bind asks again. */
    public void loadMoreComplete() {
        setFooterStatus(LoadMoreView.STATUS_DEFAULT);
    }

    /** No more pages: the footer shows the end view and asks no more until setNewData. */
    public void loadMoreEnd() {
        setFooterStatus(LoadMoreView.STATUS_END);
    }

    /** The page failed: the footer shows the fail view, and a click on it asks again. */
    public void loadMoreFail() {
        setFooterStatus(LoadMoreView.STATUS_FAIL);
    }

    private void setFooterStatus(int status) {
        if (loadMoreView == null || !loadMoreEnable) return;
        loadMoreView.setLoadMoreStatus(status);
        if (getLoadMoreViewCount() == 1) notifyItemChanged(mData.size());
    }

    private int getLoadMoreViewCount() {
        return loadMoreEnable && requestLoadMoreListener != null && loadMoreView != null
                && !mData.isEmpty() ? 1 : 0;
    }

    private void requestLoadMore() {
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        final RequestLoadMoreListener listener = requestLoadMoreListener;
        final LoadMoreView view = loadMoreView;
        Runnable request = new Runnable() {
            @Override
            public void run() {
                // Skip if the state was reset or the listener replaced before this ran.
                if (listener == requestLoadMoreListener && view == loadMoreView
                        && view.getLoadMoreStatus() == LoadMoreView.STATUS_LOADING) {
                    listener.onLoadMoreRequested();
                }
            }
        };
        // Posted, so the listener is not called back in the middle of a layout pass.
        if (recyclerView != null && recyclerView.isAttachedToWindow()) recyclerView.post(request);
        else new Handler(Looper.getMainLooper()).post(request);
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= mData.size()) return LOADING_VIEW;
        return getDefItemViewType(position);
    }

    protected int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        if (viewType == LOADING_VIEW) {
            final K holder = createBaseViewHolder(getItemView(loadMoreView.getLayoutId(), parent));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreView != null && loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                        requestLoadMore();
                        loadMoreView.convert(holder);
                    }
                }
            });
            return holder;
        }
        final K holder = onCreateDefViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getBindingAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION
                        && position < mData.size()) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(getItemView(mLayoutResId, parent));
    }

    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (holder.getItemViewType() == LOADING_VIEW) {
            if (loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_DEFAULT) requestLoadMore();
            loadMoreView.convert(holder);
        } else {
            convert(holder, mData.get(position));
        }
    }
}
