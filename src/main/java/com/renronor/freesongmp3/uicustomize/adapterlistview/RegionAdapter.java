package com.renronor.freesongmp3.uicustomize.adapterlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.database.datamodel.Region;

import java.util.List;

/**
 * Region rows: the region's name, checked when it is the chosen one. A click on a row calls
 * onItemClickListener with the row's position (an Integer) as the view's tag.
 */
public class RegionAdapter extends ArrayAdapter<Region> {

    private final LayoutInflater inflater;
    private final View.OnClickListener onItemClickListener;

    public RegionAdapter(Context context, List<Region> regionList, View.OnClickListener onItemClickListener) {
        super(context, R.layout.region_list_item, regionList);
        this.inflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.region_list_item, parent, false);
            convertView.setOnClickListener(onItemClickListener);
        }
        CheckedTextView nameTxt = (CheckedTextView) convertView;
        Region region = getItem(position);
        nameTxt.setText(region.getName());
        nameTxt.setChecked(region.isChoose());
        nameTxt.setTag(position);
        return convertView;
    }
}
