/*
 * The adapter keeps the Context, the RecyclerView it is attached to, and the item and child click
 * listeners. Each BaseItemHolder reads all of these from the outer adapter instance. When it is
 * constructed, it sets itself as the click or long-click handler only on the views that have a
 * listener registered. When a click comes in, it looks up its current binding position and sends
 * the event back to the matching adapter listener along with the RecyclerView. Binding is passed
 * straight to the holder's own bind(position). A listener added after holders exist does not reach
 * them.
 */
package com.my.peiyin.ui.adapter.rv;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter base whose holders are inner classes (BaseItemHolder) that inflate their
 * own layout and bind by position. Click listeners for the whole row and for child views (by id)
 * are registered on the adapter before its holders are created, and each holder wires them up
 * when it is built.
 */
public abstract class BaseViewHolder<VH extends BaseViewHolder<?>.BaseItemHolder>
        extends RecyclerView.Adapter<VH> {

    private final Context context;
    /**
     * Non-null only while the adapter is attached. It serves as the inflation parent for new
     * holders and is the RecyclerView argument handed to every listener.
     */
    private RecyclerView recyclerView;

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    /**
     * Created only when the first listener is added and keyed by view id, so there is one listener
     * per id and a later put for the same id replaces the earlier one.
     */
    private SparseArray<OnChildClickListener> childClickListeners;
    private SparseArray<OnChildLongClickListener> childLongClickListeners;

    public BaseViewHolder(@NonNull Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // All binding work belongs to the holder subclass.
        holder.bind(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Listeners that fire after detaching get null as their RecyclerView argument.
        this.recyclerView = null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * Registering again for the same id replaces the earlier listener.
     */
    public void setOnChildClickListener(@IdRes int id, OnChildClickListener listener) {
        if (childClickListeners == null) {
            childClickListeners = new SparseArray<>();
        }
        childClickListeners.put(id, listener);
    }

    public void setOnChildLongClickListener(@IdRes int id, OnChildLongClickListener listener) {
        if (childLongClickListeners == null) {
            childLongClickListeners = new SparseArray<>();
        }
        childLongClickListeners.put(id, listener);
    }

    public abstract class BaseItemHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Inflates layoutId into the RecyclerView this adapter is attached to.
         */
        public BaseItemHolder(@LayoutRes int layoutId) {
            // Passes the RecyclerView as parent with attachToRoot false, so the layout's root gets
            // RecyclerView layout params but is not added to the list; the list adds it itself.
            this(LayoutInflater.from(getContext()).inflate(layoutId, recyclerView, false));
        }

        public BaseItemHolder(View itemView) {
            super(itemView);
            // Handlers are set only when a listener exists, so a row without listeners is left
            // exactly as it was inflated.
            if (itemClickListener != null) {
                itemView.setOnClickListener(this);
            }
            if (itemLongClickListener != null) {
                itemView.setOnLongClickListener(this);
            }
            if (childClickListeners != null) {
                for (int i = 0; i < childClickListeners.size(); i++) {
                    // Ids that are not in this holder's layout give null and are skipped.
                    View child = findViewById(childClickListeners.keyAt(i));
                    if (child != null) {
                        child.setOnClickListener(this);
                    }
                }
            }
            if (childLongClickListeners != null) {
                for (int i = 0; i < childLongClickListeners.size(); i++) {
                    View child = findViewById(childLongClickListeners.keyAt(i));
                    if (child != null) {
                        child.setOnLongClickListener(this);
                    }
                }
            }
        }

        /**
         * Shows the item at position in this holder's views.
         */
        public abstract void bind(int position);

        /**
         * The position of the item this holder shows in the adapter.
         */
        public int getHolderPosition() {
            // Gives RecyclerView.NO_POSITION while the holder's item is removed or its adapter
            // position is not yet known.
            return getBindingAdapterPosition();
        }

        public final <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }

        @Override
        public void onClick(View view) {
            int position = getHolderPosition();
            // Ignores clicks on a holder whose item has no current position, for example one that
            // is being removed.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The row view is dispatched to the item listener; any other view that reached here is
            // a registered child.
            if (view == itemView) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(recyclerView, view, position);
                }
                return;
            }
            // Safe to read without a null check because a child gets this handler only while
            // childClickListeners exists.
            OnChildClickListener listener = childClickListeners.get(view.getId());
            if (listener != null) {
                listener.onChildClick(recyclerView, view, position);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getHolderPosition();
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            if (view == itemView) {
                // An unhandled long click returns false so the view system can treat it as not
                // consumed.
                return itemLongClickListener != null
                        && itemLongClickListener.onItemLongClick(recyclerView, view, position);
            }
            // Same reasoning as for clicks: a child only has this handler when
            // childLongClickListeners was created.
            OnChildLongClickListener listener = childLongClickListeners.get(view.getId());
            return listener != null && listener.onChildLongClick(recyclerView, view, position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    /**
     * Returns true when the long click was consumed.
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnChildClickListener {
        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }

    /**
     * Returns true when the long click was consumed.
     */
    public interface OnChildLongClickListener {
        boolean onChildLongClick(RecyclerView recyclerView, View childView, int position);
    }
}
