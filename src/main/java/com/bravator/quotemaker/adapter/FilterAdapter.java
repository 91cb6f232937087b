/*
 * Shows a row of filter previews from a list of ThumbnailItem, each an image with a name, and
 * reports taps through FilterAdapterListener. A tap passes the item's filter to the listener,
 * records its position as selected and rebinds every row. As a result, exactly one name is drawn
 * in white and the rest in filter_text_color.
 */
package com.bravator.quotemaker.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dvinfosys.widgets.TextView.NormalTextView;
import com.bravator.quotemaker.R;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.MyViewHolder> {

    private Context mContext;
    private List<ThumbnailItem> thumbnailItemList;
    private FilterAdapterListener listener;
    /**
     * Position drawn as selected; it starts at 0, so the first thumbnail is highlighted before any
     * tap.
     */
    private int selectedIndex = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        NormalTextView  filterName;

        public MyViewHolder(@NonNull View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            filterName = view.findViewById(R.id.filter_name);

        }
    }


    /**
     * The list is stored as given, so its size and contents are read on each bind and count.
     */
    public FilterAdapter(Context mContext, List<ThumbnailItem> thumbnailItemList, FilterAdapterListener listener) {
        this.mContext = mContext;
        this.thumbnailItemList = thumbnailItemList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout params.
        View view = inflater.inflate(R.layout.filter_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final ThumbnailItem thumbnailItem = thumbnailItemList.get(position);
        holder.thumbnail.setImageBitmap(thumbnailItem.image);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFilterSelected(thumbnailItem.filter);
                // position is the value captured at bind time. Example: with item 0 selected,
                // tapping item 2 calls the listener with item 2's filter and sets selectedIndex to
                // 2. notifyDataSetChanged then rebinds all rows, so only row 2 is white.
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });
        holder.filterName.setText(thumbnailItem.filterName);
        // Both branches set a color because rows are recycled and would otherwise keep an earlier
        // row's highlight.
        if (selectedIndex == position) {
            holder.filterName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            holder.filterName.setTextColor(ContextCompat.getColor(mContext, R.color.filter_text_color));
        }

    }

    @Override
    public int getItemCount() {
        return thumbnailItemList.size();
    }

    /**
     * Implemented by the caller to apply the chosen filter; it must be non-null, since every tap
     * calls it.
     */
    public interface FilterAdapterListener {
        void onFilterSelected(Filter filter);
    }
}
