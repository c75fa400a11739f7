// Stand-in for ChatKit's MessagesListAdapter: text rows, outgoing ones at the
// right in blue, incoming ones at the left in grey, selected ones amber.
package com.stfalcon.chatkit.messages;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessagesListAdapter<MESSAGE extends IMessage> extends BaseAdapter {

    private final String senderId;
    private final List<MESSAGE> items = new ArrayList<>();
    private final Set<MESSAGE> selectedItems = new HashSet<>();
    private SelectionListener selectionListener;

    /**
     * The image loader is ignored here, so avatars are never loaded, unlike ChatKit, which uses it
     * for avatars.
     */
    public MessagesListAdapter(String senderId, ImageLoader imageLoader) {
        this.senderId = senderId;
    }

    /**
     * Appends to the end and ignores scroll, whereas ChatKit's addToStart inserts at the start,
     * the bottom of its reversed list.
     */
    public void addToStart(MESSAGE message, boolean scroll) {
        items.add(message);
        notifyDataSetChanged();
    }

    public void enableSelectionMode(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Empty here, so load-more callbacks never fire, unlike ChatKit.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
    }

    public void deleteSelectedMessages() {
        items.removeAll(selectedItems);
        unselectAllItems();
    }

    public void unselectAllItems() {
        selectedItems.clear();
        selectionChanged();
    }

    private void selectionChanged() {
        notifyDataSetChanged();
        selectionListener.onSelectionChanged(selectedItems.size());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MESSAGE getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
        MESSAGE message = items.get(position);
        boolean outgoing = senderId.equals(message.getUser().getId());
        row.setText(message.getText());
        row.setGravity(outgoing ? Gravity.END : Gravity.START);
        row.setPadding(32, 16, 32, 16);
        row.setBackgroundColor(selectedItems.contains(message) ? 0xFFFFD54F : outgoing ? 0xFFBBDEFB : 0xFFEEEEEE);
        row.setOnLongClickListener(view -> {
            if (selectionListener != null && selectedItems.add(message)) {
                selectionChanged();
            }
            return selectionListener != null;
        });
        row.setOnClickListener(view -> {
            if (!selectedItems.isEmpty()) {
                if (!selectedItems.remove(message)) {
                    selectedItems.add(message);
                }
                selectionChanged();
            }
        });
        return row;
    }

    public interface SelectionListener {
        void onSelectionChanged(int count);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }
}
