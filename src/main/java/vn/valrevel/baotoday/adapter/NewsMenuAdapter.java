/*
 * Binds a flat list of ItemMenu entries to rows with an icon, title, link text, an underlined
 * source label and a checkbox. The checkbox mirrors and edits each item's show flag, so the list
 * the caller passed in is changed in place as the user ticks rows. Taps on the source label go to
 * the NewsLinkListener with the item's link. Row views are reused through a tagged NewsViewHolder
 * and their fields are rebound on each getView call.
 */
package vn.valrevel.baotoday.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.model.ItemMenu;

public class NewsMenuAdapter extends BaseAdapter {
    private final ArrayList<ItemMenu> items;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Null until setLinkListener is called; label taps are then ignored.
     */
    private NewsLinkListener linkListener;

    public static class NewsViewHolder {
        ImageView icon;
        TextView source, link, title;
        CheckBox checkBox;
    }

    public interface NewsLinkListener {
        void onLinkClick(String url);
    }

    public void setLinkListener(NewsLinkListener linkListener) {
        this.linkListener = linkListener;
    }

    public NewsMenuAdapter(Context context, ArrayList<ItemMenu> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        NewsViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_list_news, parent, false);
            holder = new NewsViewHolder();
            holder.icon = convertView.findViewById(R.id.imgIcon);
            holder.title = convertView.findViewById(R.id.tvTilte);
            holder.source = convertView.findViewById(R.id.tvNguon);
            holder.link = convertView.findViewById(R.id.tvLienKet);
            holder.checkBox = convertView.findViewById(R.id.cbStatus);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }
        final ItemMenu item = items.get(position);
        if (item.getTitleMenu() != null && holder.title != null) {
            holder.title.setText(item.getTitleMenu());
        }
        // An empty or null link clears the text so a recycled row does not show its previous
        // item's link.
        if (!TextUtils.isEmpty(item.getLink())){
            holder.source.setText(item.getLink());
        } else {
            holder.source.setText("");
        }
        // The label is rebuilt on every bind, with an underline spanning its whole length.
        SpannableString content = new SpannableString(context.getString(R.string.mes_nguon));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        holder.link.setText(content);
        // A recycled view still carries the listener of its previous position
        holder.checkBox.setOnCheckedChangeListener(null);
        // Setting the state before the new listener is attached keeps binding from writing back
        // into the list; only user changes reach setShow.
        holder.checkBox.setChecked(items.get(position).isShow());
        holder.link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkListener != null) linkListener.onLinkClick(item.getLink());
            }
        });
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is the captured final parameter, so the change lands on the item this
                // row was last bound to.
                items.get(position).setShow(isChecked);
                Log.e("###", "setOnCheckedChangeListener");
            }
        });
        // Icons are looked up by drawable name; fall back to the default icon
        int resId = context.getResources().getIdentifier(item.getIconMenu(), "drawable", context.getPackageName());
        if (resId > 0) {
            // The default icon also serves as the placeholder while loading and as the image when
            // loading fails.
            Glide.with(context).load(resId).placeholder(R.drawable.ic_newsdefault)
                    .error(R.drawable.ic_newsdefault)
                    .into(holder.icon);
        } else {
            Glide.with(context).load(R.drawable.ic_newsdefault).into(holder.icon);
        }
        return convertView;
    }
}
