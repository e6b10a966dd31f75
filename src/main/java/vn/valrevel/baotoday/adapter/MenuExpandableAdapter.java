/*
 * Drives an expandable menu list whose groups are MenuCatalog entries and whose children are each
 * catalog's ItemMenu entries. Group and child rows are inflated once, reused through tagged view
 * holders and rebound on every call. Taps on a child's source link reach the MenuLinkListener set
 * by the caller, carrying that item's link. For a header pinned at the top of the list,
 * configurePinnedHeader fills the given view with the group name and fades its black background
 * and white text by the passed alpha.
 */
package vn.valrevel.baotoday.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.model.ItemMenu;
import vn.valrevel.baotoday.model.MenuCatalog;
import vn.valrevel.baotoday.model.PinnedHeaderAdapter;

public class MenuExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderAdapter {
    private final Context context;
    private final ArrayList<MenuCatalog> catalogs;
    /**
     * Resolved once in the constructor so configurePinnedHeader can split them into RGB parts on
     * each call without resource lookups.
     */
    private final int blackColor, whiteColor;
    private final boolean isTablet;
    /**
     * May be null; link clicks are then ignored.
     */
    private MenuLinkListener linkListener;
    private LayoutInflater inflater;

    public MenuLinkListener getLinkListener() {
        return linkListener;
    }

    public void setLinkListener(MenuLinkListener linkListener) {
        this.linkListener = linkListener;
    }

    static class GroupViewHolder {
        TextView headerView;
    }

    static class ChildViewHolder {
        TextView titleView, linkView;
        ImageView iconView;
    }

    public MenuExpandableAdapter(Context context, ArrayList<MenuCatalog> catalogs) {
        this.context = context;
        this.catalogs = catalogs;
        blackColor = context.getResources().getColor(android.R.color.black);
        whiteColor = context.getResources().getColor(android.R.color.white);
        isTablet = AppUtils.isTabletScreen(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return catalogs.get(groupPosition).getItems().get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ItemMenu item = (ItemMenu) getChild(groupPosition, childPosition);
        ChildViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so layout params from the XML root are not applied; the
            // holder is stored as the tag for reuse.
            convertView = inflater.inflate(R.layout.item_menu, null);
            holder = new ChildViewHolder();
            holder.titleView = convertView.findViewById(R.id.txt_title_menu);
            holder.iconView = convertView.findViewById(R.id.icon_menu);
            holder.linkView = convertView.findViewById(R.id.tvXemNguon);
            // The larger text size is set only when the row is first inflated; recycled rows keep
            // it since isTablet never changes.
            if (!isTablet) {
                holder.titleView.setTextSize(19);
            }
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Only the second group shows the underlined source link
        if (groupPosition == 1) {
            SpannableString mSpannableString = new SpannableString(convertView.getContext().getString(R.string.mes_nguon));
            mSpannableString.setSpan(new UnderlineSpan(), 0, mSpannableString.length(), 0);
            holder.linkView.setText(mSpannableString);
            holder.linkView.setVisibility(View.VISIBLE);
        } else {
            holder.linkView.setVisibility(View.GONE);
        }
        // A fresh listener is attached on every bind so a reused row reports the link of the item
        // it now shows, not of its earlier one.
        holder.linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkListener != null) linkListener.onLinkClick(item.getLink());
            }
        });
        holder.titleView.setText(item.getTitleMenu());
        // An empty or unknown icon name shows the default icon.
        int resId = TextUtils.isEmpty(item.getIconMenu()) ? 0
                : context.getResources().getIdentifier(item.getIconMenu(), "drawable", context.getPackageName());
        // Known icons load with the default icon as placeholder and error image, and Glide caches
        // both source and transformed data on disk.
        if (resId > 0) {
            Glide.with(context).load(resId)
                    .placeholder(R.drawable.ic_newsdefault).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.ic_newsdefault)
                    .into(holder.iconView);
        } else {
            Glide.with(context).load(R.drawable.ic_newsdefault).into(holder.iconView);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return catalogs.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return catalogs.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return catalogs.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        MenuCatalog menuCatalog = (MenuCatalog) getGroup(groupPosition);
        if (convertView == null) {
            // Group rows are inflated against the parent without attaching, so the header layout's
            // params apply.
            convertView = inflater.inflate(R.layout.header, parent, false);
            holder = new GroupViewHolder();
            holder.headerView = convertView.findViewById(R.id.tvHeader);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.headerView.setText(menuCatalog.getName());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void configurePinnedHeader(View view, int position, int alpha) {
        TextView headerView = view.findViewById(R.id.tvHeader);
        headerView.setText(((MenuCatalog) getGroup(position)).getName());
        // The width is changed on the existing params object, making the header span its parent.
        ViewGroup.LayoutParams p = headerView.getLayoutParams();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 255 means fully opaque; otherwise fade both colors by alpha
        if (alpha == 255) {
            headerView.setBackgroundColor(blackColor);
            headerView.setTextColor(whiteColor);
        } else {
            // Only the alpha channel changes; for alpha 128 the background is the same black and
            // the text the same white, each at about half opacity.
            headerView.setBackgroundColor(Color.argb(alpha, Color.red(blackColor),
                    Color.green(blackColor), Color.blue(blackColor)));
            headerView.setTextColor(Color.argb(alpha, Color.red(whiteColor),
                    Color.green(whiteColor), Color.blue(whiteColor)));
        }
    }

    /**
     * Receives the link of the child row whose source text was tapped.
     */
    public interface MenuLinkListener {
        void onLinkClick(String url);
    }

}
