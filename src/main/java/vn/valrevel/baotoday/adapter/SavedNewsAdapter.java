/*
 * Shows saved news as RecyclerView rows with an image loaded from a link, a title and a time. Each
 * holder fixes its image width to one value computed in the constructor and forwards row taps to
 * the SavedNewsClickListener by adapter position.
 */
package vn.valrevel.baotoday.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.model.SavedNews;

public class SavedNewsAdapter extends RecyclerView.Adapter<SavedNewsAdapter.SavedNewsViewHolder>{
    /**
     * Public and read directly by getItemCount and onBindViewHolder, so changes made by callers
     * show up once the adapter is notified.
     */
    public ArrayList<SavedNews> items;
    private Context context;
    private int columnWidth;
    private SavedNewsClickListener listener;

    public interface SavedNewsClickListener{
        void onItemClick(int position);
    }

    @Override
    public void onBindViewHolder(SavedNewsAdapter.SavedNewsViewHolder holder, int position) {
        SavedNews news = items.get(position);
        // A null or failing image link shows the default news icon instead.
        Glide.with(context).load(news.getImageLink()).placeholder(R.drawable.ic_newsdefault)
                .error(R.drawable.ic_newsdefault)
                .into(holder.imageView);
        holder.titleView.setText(news.getTitle());
        holder.timeView.setText(news.getTime());
    }

    public SavedNewsAdapter(Context context, ArrayList<SavedNews> items, SavedNewsClickListener listener) {
        this.items = items;
        this.context = context;
        // Computed once from AppUtils.getScreenUnit with 3 and applied to each holder's image, so
        // every row uses the same image width.
        columnWidth = AppUtils.getScreenUnit(context, 3);
        this.listener = listener;
    }

    @Override
    public SavedNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_news, parent, false);
        return new SavedNewsViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SavedNewsViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView, timeView;
        private ImageView imageView;
        public SavedNewsViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            timeView = itemView.findViewById(R.id.tvTime);
            imageView = itemView.findViewById(R.id.imgUrl);
            // The params object is edited in place before the first layout, making the image fill
            // the row height at the fixed column width.
            ViewGroup.LayoutParams p = imageView.getLayoutParams();
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
            p.width = columnWidth;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being
                    // removed or rebound, so the listener may receive -1.
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }

    }

}
