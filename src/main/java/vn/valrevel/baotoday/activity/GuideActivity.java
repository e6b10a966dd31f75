/*
 * Pages through a fixed list of three Guides in a ViewPager built in code, with one button placed
 * at the bottom end over the pager. The button's label follows the page shown, through
 * updateButton. A tap on it either moves one page on or, past the last page, calls closeGuide.
 * isFromSplash is read from the starting intent once in onCreate, and closeGuide uses it to decide
 * whether MainActivity is started before this screen finishes.
 */
package vn.valrevel.baotoday.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import vn.valrevel.baotoday.adapter.GuidePagerAdapter;
import vn.valrevel.baotoday.model.Guide;

/**
 * The guide: one page per Guide, and a button that turns the page and, on the last one, ends the
 * guide. Opened from the splash (BUNDLE_IS_SPLASH_ACTIVITY true in "key_bundle") it goes on to
 * MainActivity; from the menu or About it just closes.
 */
public class GuideActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private Button btnNext;
    private ArrayList<Guide> guides;
    private boolean isFromSplash;

    /**
     * The order added here is the order shown, and the last entry is the page whose button ends
     * the guide.
     */
    private void initGuides() {
        guides = new ArrayList<>();
        guides.add(new Guide("img_guide_1", "#1565C0"));
        guides.add(new Guide("img_guide_2", "#2E7D32"));
        guides.add(new Guide("img_guide_3", "#EF6C00"));
    }

    private void updateButton(int position) {
        // With three guides, positions 0 and 1 get the second label and position 2, the last one,
        // gets the first.
        btnNext.setText(position == guides.size() - 1 ? "Bắt đầu" : "Tiếp");
    }

    private void closeGuide() {
        if (isFromSplash) {
            startActivity(new Intent(GuideActivity.this, MainActivity.class));
        }
        // finish runs in both cases; from the splash, MainActivity is started first so that it
        // takes this screen's place.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("key_bundle");
        // A missing bundle or a missing flag reads as false, so the guide then only closes.
        isFromSplash = bundle != null && bundle.getBoolean("BUNDLE_IS_SPLASH_ACTIVITY");
        initGuides();

        FrameLayout root = new FrameLayout(this);
        viewPager = new ViewPager(this);
        // The adapter gets the same list that updateButton and the click handler size against, so
        // the page count and the last-page test always agree.
        viewPager.setAdapter(new GuidePagerAdapter(this, guides));
        root.addView(viewPager);
        btnNext = new Button(this);
        root.addView(btnNext, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(root);

        // Called by hand because the listener below fires only on a change of page, never for the
        // first page shown.
        updateButton(0);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButton(position);
            }
        });
        btnNext.setOnClickListener(v -> {
            // From page 0 next is 1, and from page 1 it is 2; on page 2 next is 3, which is not
            // below the size 3, so the guide ends.
            int next = viewPager.getCurrentItem() + 1;
            if (next < guides.size()) {
                viewPager.setCurrentItem(next);
            } else {
                closeGuide();
            }
        });
    }
}
