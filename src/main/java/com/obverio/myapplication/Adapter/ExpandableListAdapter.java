/*
 * Turns a list of ModelCategory into an expandable list, with each category as a group row and its
 * subcategories, when there are any, as child rows. Group rows and child rows both pass through
 * row, which reuses or inflates a TextView, sets the name and attaches a click listener. That
 * listener hands the category's id and name to the context. A group row is clickable only when it
 * has no children, so taps on groups that have children still reach the list view, which expands
 * or collapses them.
 */
package com.obverio.myapplication.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obverio.myapplication.Model.ModelCategory;

import java.util.List;

/**
 * The drawer's categories as groups and their subcategories as child rows. The context is the
 * ItemClickListener: tapping a subcategory, or a category that has none, reports it there, while
 * a category with subcategories expands and collapses as the list's groups do.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    public interface ItemClickListener {
        void onItemClick(int catId, String item);
    }

    private final Context context;
    private final List<ModelCategory> categories;
    private final ItemClickListener listener;

    public ExpandableListAdapter(Context context, List<ModelCategory> categories) {
        this.context = context;
        this.categories = categories;
        // The context must implement ItemClickListener, because this cast throws
        // ClassCastException when the adapter is built on any other context.
        this.listener = (ItemClickListener) context;
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ModelCategory> subcategories = categories.get(groupPosition).getSubcategories();
        // A null subcategory list counts as zero children, so a category without subcategories
        // shows as a childless group that reports its own tap.
        return subcategories == null ? 0 : subcategories.size();
    }

    @Override
    public ModelCategory getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public ModelCategory getChild(int groupPosition, int childPosition) {
        // There is no null check here, so this relies on being asked only for positions below
        // getChildrenCount, which is zero when the list is null.
        return categories.get(groupPosition).getSubcategories().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are bare positions, so children of different groups share ids; hasStableIds
        // returning false tells the list not to rely on them.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ModelCategory category = getGroup(groupPosition);
        View view = row(category, android.R.layout.simple_expandable_list_item_1, convertView, parent);
        // A clickable row would take the tap from the list, which expands the group.
        view.setClickable(getChildrenCount(groupPosition) == 0);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(getChild(groupPosition, childPosition), android.R.layout.simple_list_item_1, convertView, parent);
    }

    private View row(final ModelCategory category, int layout, View convertView, ViewGroup parent) {
        // A recycled convertView is cast to TextView as it is, which holds because both built-in
        // row layouts used here have a TextView as their root.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        view.setText(category.getName());
        // The listener is set again on every bind, so a recycled row reports the category it now
        // shows and not the one it was first built for; it captures the category object, not its
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(category.getId(), category.getName());
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list treat child rows as selectable items; the click itself is
        // still reported by the listener set in row.
        return true;
    }
}
