/*
 * List adapter for the IM menu. Each row is bound from an IMMenuEnum entry: its description, its
 * icon resource and a red-dot marker. It uses the view-holder pattern, inflating a row once and
 * reusing it through the view's tag.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.IMMenuEnum;

import com.ui.BaseListAdapter;

import java.util.List;

/**
 * IM 菜单适配器
 */
public class MenuAdapter extends BaseListAdapter {

    public MenuAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MenuViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout parameters from the row's root in the XML
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_list, null);
            holder = new MenuViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTip = (TextView) convertView.findViewById(R.id.tv_tipview);
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
            convertView.setTag(holder);
        } else {
            // The tag always holds a MenuViewHolder, because only this method creates the row
            // views it is given back.
            holder = (MenuViewHolder) convertView.getTag();
        }

        IMMenuEnum imme = (IMMenuEnum) items.get(position);
        holder.tvName.setText(imme.getDesc());
        holder.imgIcon.setImageResource(imme.getResId());

        // Both branches set the visibility, so a recycled row never carries a red dot over from a
        // different menu entry.
        if (imme.isRedDot()) {
            holder.tvTip.setVisibility(View.VISIBLE);
        } else {
            holder.tvTip.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    public class MenuViewHolder {
        public TextView tvName;// 项目名
        public TextView tvTip;// 红点
        public ImageView imgIcon;// 图标
    }
}
