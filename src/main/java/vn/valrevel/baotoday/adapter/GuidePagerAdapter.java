/*
 * Builds the pages of a ViewPager guide, one page per Guide entry, each showing a drawable looked
 * up by name over a background color parsed from a string. The pager asks getCount for the page
 * total and calls instantiateItem to inflate and attach a page. It uses the returned view itself
 * as the page key, which isViewFromObject matches, and destroyItem detaches it.
 */
package vn.valrevel.baotoday.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.model.Guide;

public class GuidePagerAdapter extends PagerAdapter {
    ArrayList<Guide> guides;
    private Context context;
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        return guides.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Nothing is saved or restored, so after recreation the pages are rebuilt from the list passed
     * to the constructor.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item = inflater.inflate(R.layout.item_guide, container, false);
        ImageView imgTourDetail = item.findViewById(R.id.imgTourDetail);
        LinearLayout lnGuide = item.findViewById(R.id.ln_bg_guide);
        Guide guide = guides.get(position);
        // getIdentifier returns 0 when no drawable has that name, which leaves the image view
        // empty; parseColor below throws on a color string it cannot read.
        int resId = context.getResources().getIdentifier(guide.getDrawable(), "drawable", context.getPackageName());
        if (resId > 0) Glide.with(context).load(resId).into(imgTourDetail);
        lnGuide.setBackgroundColor(Color.parseColor(guide.getColor()));
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    public GuidePagerAdapter(Context context, ArrayList<Guide> guides) {
        this.context = context;
        this.guides = guides;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

}
