/*
 * Feeds a message list to a RecyclerView as a flat mix of String rows, shown as section headers,
 * and MessageInfo rows, shown as swipe-to-reveal cards. Callers fill the list through clearData
 * and addData and then notify the adapter. getItemViewType decides each row's kind, and the base
 * class routes creation and binding. onBindItemViewHolder wires the delete button and the body tap
 * to OnMyItemClickListener, and it closes each message holder's slide view on bind so a recycled
 * row never appears opened.
 */
package com.obtafen.usermodule.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtafen.usermodule.R;
import com.obtafen.usermodule.bean.MessageInfo;
import com.obtafen.usermodule.widget.slide.MyLinearLayout;
import com.obtafen.usermodule.widget.slide.SlideViewHolder;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends AbstractAdapter<MessageAdapter.HeaderViewHolder, MessageAdapter.MessageViewHolder, MessageAdapter.FooterViewHolder> {
    /**
     * Set in the constructor; inflation and dip2px read this field.
     */
    private Context context;
    /**
     * Live list that getData hands out; entries are String headers, MessageInfo items, or anything
     * else, which is treated as a footer.
     */
    private List<Object> dataList;

    private OnMyItemClickListener onMyItemClickListener;

    public MessageAdapter(Context context, OnMyItemClickListener onMyItemClickListener) {
        this.dataList = new ArrayList<>();
        this.context = context;
        this.onMyItemClickListener = onMyItemClickListener;
    }

    public OnMyItemClickListener getOnMyItemClickListener() {
        return onMyItemClickListener;
    }

    public void setOnMyItemClickListener(OnMyItemClickListener onMyItemClickListener) {
        this.onMyItemClickListener = onMyItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = dataList.get(position);
        if (object instanceof String) {
            return TYPE_HEADER;
        } else if (object instanceof MessageInfo) {
            // Each message gets its own view type equal to its index: for example, ["Today", msgA,
            // msgB] yields -1, 1, 2. Positions are never negative, so they never match the header
            // or footer constants.
            return position;//用position代替viewtype
        } else {
            return TYPE_FOOTER;
        }
    }

    @Override
    protected HeaderViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_title, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    protected FooterViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected MessageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_body, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    protected void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        holder.timeLine.setText((String) dataList.get(position));
    }

    @Override
    protected void onBindFooterViewHolder(FooterViewHolder holder, int position) {

    }

    @Override
    protected void onBindItemViewHolder(MessageViewHolder holder, int position) {
        if (dataList == null) {
            return;
        }
        // Resets any swipe left open on a recycled holder before new data is shown.
        holder.closeItem();
        final MessageInfo info = (MessageInfo) dataList.get(position);
        holder.title.setText(info.getTitle());
        if (info.getType() == 7) {
            Glide.with(holder.itemView).load(R.drawable.ic_news_types_feedback).into(holder.iv_logo);
        } else {
            // Cancels any pending feedback-icon load so it cannot land on this reused view after
            // the default drawable is restored.
            Glide.with(holder.itemView).clear(holder.iv_logo);
            holder.iv_logo.setImageDrawable(holder.defaultLogo);
        }
        if (!info.isRead()) {
            holder.tv_unread.setVisibility(View.VISIBLE);
        } else {
            holder.tv_unread.setVisibility(View.GONE);
        }
        holder.tv_content.setText(info.getContent());

        // The listeners capture this row's info, so they are set again on every bind to follow
        // recycling.
        holder.layoutDelete.setOnClickListener(view -> {
            if (onMyItemClickListener != null) {
                onMyItemClickListener.onDeleteClick(info.getId(), info);
            }
        });
        holder.layoutMessage.setOnClickListener(view -> {
            // A tap on an opened row only closes it; the item callback fires only when the row is
            // closed.
            if (holder.getState()) {
                holder.closeItem();
            } else if (onMyItemClickListener != null) {
                onMyItemClickListener.onItemClick(info.getId(), info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void clearData() {
        dataList.clear();
    }

    /**
     * Appends without notifying; the caller must trigger a notify call for the RecyclerView to
     * redraw.
     */
    public void addData(List<Object> list) {
        dataList.addAll(list);
    }

    public List<Object> getData() {
        return dataList;
    }

    public interface OnMyItemClickListener {
        void onDeleteClick(int index, MessageInfo messageInfo);

        void onItemClick(int index, MessageInfo messageInfo);
    }

    public class MessageViewHolder extends SlideViewHolder {
        private TextView title;
        private TextView tv_content;
        private ImageView iv_logo;
        private Drawable defaultLogo;
        private TextView tv_unread;
        private LinearLayout layoutDelete;
        private LinearLayout layoutMessage;
        private MyLinearLayout slideItem;

        MessageViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
            layoutDelete = view.findViewById(R.id.layoutDelete);
            layoutMessage = view.findViewById(R.id.layoutMessage);
            slideItem = view.findViewById(R.id.slideItem);
            iv_logo = view.findViewById(R.id.iv_logo);
            // Keeps the layout's original icon so rows without the feedback type can restore it
            // after Glide has used the view.
            defaultLogo = iv_logo.getDrawable();
            tv_unread = view.findViewById(R.id.tv_unRead);
        }

        @Override
        public float getActionWidth() {
            // Width of the revealed delete area; at density 2.0, 60 dp gives 120 px.
            return dip2px(context, 60);
        }

        @Override
        public View getSlideView() {
            return slideItem;
        }

        @Override
        public void closeItem() {
            if (getSlideView() != null) {
                // Scrolling by minus the current offset returns the slide view to x = 0, which is
                // the closed position.
                getSlideView().scrollBy(-getSlideView().getScrollX(), 0);
                setState(false);
            }
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View view) {
            super(view);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView timeLine;

        HeaderViewHolder(View view) {
            super(view);
            this.timeLine = view.findViewById(R.id.tv_timeline);
        }
    }

    public void notifyItem(int index) {
        notifyItemChanged(index);
    }

    /**
     * Rounds to the nearest pixel: 60 dp at density 1.5 gives 90.5, which is truncated to 90.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public long getItemId(int position) {
        // Ids are indexes, so they change when rows are inserted or removed above.
        return position;
    }


}
