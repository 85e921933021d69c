/*
 * Shows news items in a RecyclerView, where each row can be expanded by a tap and dismissed by a
 * swipe. setItems filters the incoming list in place, dropping items whose id is stored in
 * DismissedNewsPrefs or that lack the "Fir" tag, then redraws. bindItem fills a row, collapses a
 * reused row that is still expanded, and attaches a tap listener that switches the summary between
 * 3 and 1000 lines. swipeCallback must be attached through an ItemTouchHelper by the caller. It
 * saves swiped ids to the same preferences, so those items are filtered out on later loads.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.firmeapp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    /**
     * Holds the ids of swiped items. filterItems only checks whether an id is present, so the
     * stored value does not matter.
     */
    private DismissedNewsPrefs dismissedPrefs;

    private List<? extends NewsItem> items;


    /**
     * The list given here is shown unfiltered until setItems runs. Each construction sends one
     * "Loaded from cloud" analytics event.
     */
    public NewsAdapter(List<NewsItem> items, Context context) {
        this.items = items;
        dismissedPrefs = new DismissedNewsPrefs(context);
        Analytics.sendAppTrackerEvent(context, "News", "Loaded from cloud", "", 1);
    }

    public NewsViewHolder inflateItemView(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = inflater.inflate(R.layout.item_news, viewGroup, false);
        return new NewsViewHolder(v);
    }

    public void bindItem(final NewsViewHolder holder, int position) {
        final NewsItem item = items.get(position);
        // A reused row may still be expanded for the item it showed before: it is collapsed.
        if (holder.summaryView.getMaxLines() >= 1000) {
            holder.itemView.callOnClick();
        }
        // getSource() must return a non-null source, because its name and url are read here.
        holder.authorView.setText(item.getSource().getName());

        // An item without a date gets empty text, so a reused row does not keep the previous
        // item's time.
        String time = "";
        if (item.getDate() != null) {
            time = "- " + AppUtils.timeAgo(item.getDate(), new Date());
        }
        holder.timeView.setText(time);
        holder.titleView.setText(item.getTitle());
        holder.summaryView.setText(item.getSummary());

        Picasso.with(holder.authorImage.getContext()).load(item.getSource().getUrl())
                .into(holder.authorImage);
        Picasso.with(holder.imageView.getContext()).load(item.getImageUrl())
                .into(holder.imageView);

        // A max line count of 1000 or more marks the row as expanded, and each tap flips it. Each
        // bind replaces the previous listener, so a tap always acts on the item bound last.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.summaryView.getMaxLines() >= 1000) {

                    // removeRule needs API 17. On older devices only the line count and the link
                    // visibility change, and the layout rules stay as inflated.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                holder.summaryView.getLayoutParams();
                        // Collapsed layout: the summary sits below the title and left of the
                        // image, and is cut to three lines. The link row is hidden.
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.addRule(RelativeLayout.BELOW, holder.titleView.getId());
                        layoutParams.addRule(RelativeLayout.LEFT_OF, holder.imageView.getId());
                    }
                    holder.summaryView.setMaxLines(3);
                    holder.linkView.setVisibility(View.GONE);
                } else {

                    // Expanded layout: the summary moves below the image and spans to the right
                    // edge of the parent. Its line limit is lifted to 1000.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                holder.summaryView.getLayoutParams();
                        layoutParams.removeRule(RelativeLayout.LEFT_OF);
                        layoutParams.addRule(RelativeLayout.BELOW, holder.imageView.getId());
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, holder.imageView.getId());
                    }
                    holder.summaryView.setMaxLines(1000);
                    // The link row is made visible only when the item has a link.
                    if (item.getLink() != null) {
                        holder.linkView.setVisibility(View.VISIBLE);
                    }
                    // Only expanding is tracked, with the item title as the analytics label.
                    Analytics.sendAppTrackerEvent(holder.itemView.getContext(), "News", "Expanded", item.getTitle(), 1);
                }
            }
        });

        holder.linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.sendAppTrackerEvent(holder.itemView.getContext(), "News", "Visited website", item.getTitle(), 1);
                // Opens the item's link in whichever app handles ACTION_VIEW for that URI.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(item.getLink()));
                v.getContext().startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Filtering removes entries from newItems itself, so the list passed in must be mutable, and
     * the caller's own list loses the filtered entries too.
     */
    public void setItems(List<? extends NewsItem> newItems) {
        filterItems(newItems);
        notifyDataSetChanged();
    }

    private void filterItems(List<? extends NewsItem> newItems) {
        // After the constructor has set items, this makes the adapter read from the caller's list
        // object from now on.
        if (items != null) {
            items = newItems;
        }
        // Keep only items that were not dismissed and carry the "Fir" tag
        for (NewsItem item : new ArrayList<>(newItems)) {

            // The loop walks a copy and removes from the original, which avoids a
            // ConcurrentModificationException. Example: an undismissed item tagged ["Fir"] is
            // kept, one tagged ["Other"] is removed, and a dismissed id is removed without its
            // tags being checked.
            boolean contained = false;
            if (!dismissedPrefs.contains(item.getId())) {
                for (String tag : item.getTags()) {
                    if (tag.equals("Fir")) {
                        contained = true;
                    }
                }
            }

            if (!contained) {
                // remove(Object) matches with equals. NewsItemImpl does not override equals, so
                // for that type this removes exactly this object.
                newItems.remove(item);
            }
        }
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder,
                                int position) {
        bindItem(holder, position);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        return inflateItemView(parent, viewType);
    }

    /**
     * Drag flags of 0 turn off reordering. A swipe left and a swipe right both dismiss the item.
     */
    public ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            NewsItem item = items.get(viewHolder.getAdapterPosition());
            // Saving the id is what keeps the item filtered out when a later list arrives. Any
            // value would do, since only contains() is checked.
            dismissedPrefs.edit().putString(item.getId(), "swiped").apply();
            Analytics.sendAppTrackerEvent(viewHolder.itemView.getContext(), "News", "Dismissed", item.getTitle(), 1);
            // The item is removed from the backing list before notifyItemRemoved, so that
            // getItemCount already reflects the removal when the view animates.
            items.remove(viewHolder.getAdapterPosition());
            notifyItemRemoved(viewHolder.getAdapterPosition());
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // An item that is not dismissable returns 0 swipe directions, so it cannot be swiped
            // at all.
            boolean isDismissable = items.get(viewHolder.getAdapterPosition()).isDismissable();
            if (!isDismissable) {
                return 0;
            }
            return super.getSwipeDirs(recyclerView, viewHolder);
        }
    };

    /**
     * Looks up each child view once per inflated row, so that bindItem can reuse the references on
     * every rebind.
     */
    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView authorView;
        TextView timeView;
        TextView titleView;
        TextView summaryView;
        TextView linkView;
        ImageView authorImage;
        ImageView imageView;

        public NewsViewHolder(View v) {
            super(v);
            authorView = v.findViewById(R.id.tvAuthor);
            timeView = v.findViewById(R.id.tvTimeSince);
            titleView = v.findViewById(R.id.tvTitle);
            summaryView = v.findViewById(R.id.tvSummary);
            linkView = v.findViewById(R.id.tvGotoLink);
            authorImage = v.findViewById(R.id.ivAuthorCaption);
            imageView = v.findViewById(R.id.ivCaption);
        }
    }
}
