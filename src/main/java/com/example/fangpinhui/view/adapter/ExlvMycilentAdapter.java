/*
 * Backs an ExpandableListView from a list of group maps, each holding its display name under
 * "name_item" and its child rows as a List of maps under "list_property". Group rows show that
 * name, and child rows show the "title_property" and "statusResult" text of one child map. Every
 * child method reads the group's list again and stores it in the shared listChildren field, so
 * that field only reflects the group of the most recent call. The tv_buttom view is shown only on
 * the final child of the final group.
 */
package com.example.fangpinhui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.fangpinhui.R;

import java.util.List;
import java.util.Map;

public class ExlvMycilentAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Held by reference, not copied; every count and lookup reads this list directly.
     */
    private List<Map<String,Object>> listParent;
    private LayoutInflater inflater = null;
    /**
     * Scratch field overwritten by getChild, getChildView and getChildrenCount; nothing relies on
     * its value between calls.
     */
    private List<Map<String,Object>> listChildren;
    public ExlvMycilentAdapter(List<Map<String,Object>> listParent,Context context){
        this.context = context;
        this.listParent = listParent;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unchecked cast: the "list_property" value must be a List of maps or this throws
        // ClassCastException. The method returns the child's "map_property" entry, not the child
        // map itself.
        listChildren = (List<Map<String, Object>>) listParent.get(groupPosition).get("list_property");
        return listChildren.get(childPosition).get("map_property");
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child IDs restart at 0 in each group, so the first child of every group has ID 0.
        return childPosition;
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewChilrenHolderitem view_holder_item;
        // View holder pattern: the three TextViews are looked up once per inflated row and then
        // reused through the view's tag.
        if(convertView==null){
            view_holder_item = new ViewChilrenHolderitem();
            convertView = inflater.inflate(R.layout.lv_child_tvitem, null);
            view_holder_item.tv_building_myclient = (TextView) convertView.findViewById(R.id.tv_building_myclient);
            view_holder_item.tv_baobei_myclient = (TextView) convertView.findViewById(R.id.tv_baobei_myclient);
            view_holder_item.tv_buttom = (TextView) convertView.findViewById(R.id.tv_buttom);
            convertView.setTag(view_holder_item);
        }else{
            view_holder_item = (ViewChilrenHolderitem) convertView.getTag();
        }
        listChildren = (List<Map<String, Object>>) listParent.get(groupPosition).get("list_property");
        if(!listChildren.isEmpty()){
            view_holder_item.tv_building_myclient.setText((String)listChildren.get(childPosition).get("title_property"));
            view_holder_item.tv_baobei_myclient.setText((String)listChildren.get(childPosition).get("statusResult"));
            // Visibility is set on every path so a recycled row never keeps an old footer.
            // Example: with 3 groups and 4 children in group 2, only groupPosition 2 with
            // childPosition 3 shows tv_buttom.
            if(listParent.size()==groupPosition+1){
                if(listChildren.size()==(childPosition+1)){
                    view_holder_item.tv_buttom.setVisibility(View.VISIBLE);
                }else{
                    view_holder_item.tv_buttom.setVisibility(View.GONE);
                }
            }else {
                view_holder_item.tv_buttom.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group map without "list_property" makes this throw NullPointerException.
        listChildren =  (List<Map<String, Object>>) listParent.get(groupPosition).get("list_property");
        return listChildren.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listParent.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listParent.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewParentHolderitem view_holder_item;
        if(convertView==null){
            view_holder_item = new ViewParentHolderitem();
            convertView = inflater.inflate(R.layout.exlv_item_myclient, null);
            view_holder_item.tv_cilent_name = (TextView) convertView.findViewById(R.id.tv_cilent_name);
            view_holder_item.tv_header = (TextView) convertView.findViewById(R.id.tv_header);
            convertView.setTag(view_holder_item);
        }else{
            view_holder_item = (ViewParentHolderitem) convertView.getTag();
        }
        // Visibility is set in both branches because rows are recycled; group 0 has no header, and
        // every later group shows one above its name.
        if(groupPosition==0){
            view_holder_item.tv_header.setVisibility(View.GONE);
        }else {
            view_holder_item.tv_header.setVisibility(View.VISIBLE);
        }//添加分割线、、
        // The "name_item" value must be a String; null leaves the name empty.
        view_holder_item.tv_cilent_name.setText((String)listParent.get(groupPosition).get("name_item"));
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


    public class ViewParentHolderitem{
        public TextView tv_cilent_name;
        public TextView tv_header;
    }

    public class ViewChilrenHolderitem{
        public TextView tv_building_myclient;
        private TextView tv_baobei_myclient;
        private TextView tv_buttom;
    }
}
