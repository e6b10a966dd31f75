/*
 * RecyclerView adapter that lists Movie items by their year, highlights the one whose year matches
 * the selected item, and reports taps to a listener. The caller sets the selected item before
 * attaching the adapter. Each tapped row passes its item and adapter position to the listener, and
 * the listener is expected to store the choice and hand it back through setSelectedItem the next
 * time the adapter is built.
 */
package vn.valrevel.tuvi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.valrevel.baotoday.R;
import vn.valrevel.tuvi.model.Movie;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {
    private ArrayList<Movie> items;
    /**
     * Used only for highlighting. It is compared by year, not identity, so every row with the same
     * year as this item is shown selected.
     */
    private Movie selectedItem;

    private OnDateSelectedListener listener;

    /**
     * The adapter constructor.
     *
     * @param items The items default.
     */
    public DateAdapter(ArrayList<Movie> items) {
        this.items = items;
    }


    public Movie getSelectedItem() {
        return selectedItem;
    }

    public OnDateSelectedListener getListener() {
        return listener;
    }

    @Override
    public void onBindViewHolder(@NonNull DateViewHolder holder, final int position) {
        // Null entries are skipped, so their holder keeps whatever text and selection state it
        // last had.
        if(items.get(position)!=null){
            if(selectedItem!=null && selectedItem.getYear()==items.get(position).getYear()){
                holder.background.setSelected(true);
            }else{
                holder.background.setSelected(false);
            }
            holder.dateText.setText(items.get(position).getYear()+"");
        }
    }

    @Override
    public int getItemCount() {
        // A null list is allowed and shows as empty, which covers the case where the caller's data
        // never loaded.
        if (items != null) {
            return items.size();
        }

        return 0;
    }

    @NonNull
    @Override
    public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_text_date_tuvi, parent, false);
        return new DateViewHolder(view);
    }

    /**
     * Sets selected item.
     *
     * @param selectedItem the selected item.
     */
    public void setSelectedItem(Movie selectedItem) {
        // Does not call notifyDataSetChanged, so set it before the adapter is attached, or rows
        // already bound keep their old highlight.
        this.selectedItem = selectedItem;
    }

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    class DateViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private LinearLayout background;

        private TextView dateText;

        /**
         * Constructor.
         *
         * @param itemView View of the item.
         */
        public DateViewHolder(@NonNull View itemView) {
            super(itemView);

            dateText = itemView.findViewById(R.id.tvDate);

            background = itemView.findViewById(R.id.view_bg);

            // The whole row is the click target, so taps on its text or background reach onClick.
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (DateAdapter.this.listener != null) {
                // getAdapterPosition is read at tap time, so the item and position reflect the
                // current list even if the row was recycled.
                DateAdapter.this.listener.onDateSelected(
                        DateAdapter.this.items.get(getAdapterPosition()), getAdapterPosition());
            }
        }

    }

    public interface OnDateSelectedListener {

        void onDateSelected(Movie item, int position);
    }
}
