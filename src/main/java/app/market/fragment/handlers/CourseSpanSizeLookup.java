/*
 * Tells the course grid layout how many columns each position occupies, based on the fragment
 * adapter's view type.
 */
package app.market.fragment.handlers;

import androidx.recyclerview.widget.GridLayoutManager;

import com.galnonia.market.android.R;
import com.galnonia.market.android.fragment.MarketCoursesFragment;

public class CourseSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final MarketCoursesFragment fragment;

    public CourseSpanSizeLookup(MarketCoursesFragment fragment) {
        this.fragment = fragment;
    }

    // Header items span two columns, all other items one
    @Override
    public int getSpanSize(int position) {
        // While the adapter is null, every position gets a span of 1.
        return this.fragment.adapter != null &&
                this.fragment.adapter.getItemViewType(position) == R.layout.course_header_grid_item ? 2 : 1;
    }

}
