/*
 * Shows a list of users in a RecyclerView, one row per user with name, position and score. Rows
 * are numbered by list position, so the order of the list given is the order shown.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.firmeapp.R;

import java.util.List;

public class RankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<UserModel> items;


    public RankingAdapter(List<UserModel> items) {
        this.items = items;
    }

    @Override
    public RankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.fragment_ranking_list_item, parent, false);

        return new RankingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(((RankingViewHolder) holder), position);
    }

    /**
     * The rank text comes from position, not from the user: position 0 shows "1." and position 4
     * shows "5.".
     */
    public void bindHolder(RankingViewHolder holder, int position) {
        UserModel user = items.get(position);
        holder.nameView.setText(user.getName());
        holder.rankView.setText(String.valueOf(position+1)+".");
        holder.scoreView.setText(String.valueOf(user.getScore()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null list keeps the current items, but the view is still told to redraw.
     */
    public void setItems(List<? extends UserModel> items) {
        assignItems(items);
        notifyDataSetChanged();
    }

    private void assignItems(List<? extends UserModel> manageItems) {
        if (manageItems != null) {
            // The list is kept as given, not copied, so later changes to it show up on the next
            // bind.
            items = (List<UserModel>) manageItems;
        }
    }

    /**
     * Caches the three text views of fragment_ranking_list_item so binding does no lookups.
     */
    public static class RankingViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView rankView;
        TextView scoreView;


        public RankingViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.txtVw_userName);
            scoreView = (TextView) view.findViewById(R.id.txtVw_userScoring);
            rankView = (TextView) view.findViewById(R.id.txtVw_userRanking);
        }
    }
}
