/*
 * Builds the group picker list. An entry with an empty Id, labelled "所有人可见" (visible to everyone),
 * always sits at position 0, followed by friend groups or customer groups from FriendGroupCache.
 * selectGroup marks one entry by position.
 */
package com.ui;

import cc.evtetia.bizim.model.BaseGroup;
import cc.evtetia.bizim.model.CustomerGroup;
import cc.evtetia.bizim.model.FriendGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupHelper {

    public static List<BaseGroup> getGroupList(boolean isFriend) {
        List<BaseGroup> list = new ArrayList<BaseGroup>();
        BaseGroup privateGroup = new BaseGroup();
        privateGroup.Id = "";
        privateGroup.Name = "所有人可见";
        list.add(privateGroup);

        if (isFriend) {
            List<FriendGroup> fgList = FriendGroupCache.getInstance().getFriendGroups();
            if (fgList != null && !fgList.isEmpty()) {
                for (FriendGroup fg : fgList) {
                    list.add(fg);
                }
            }
        } else {
            List<CustomerGroup> cgList = FriendGroupCache.getInstance().getCustomerGroups();
            if (cgList != null && !cgList.isEmpty()) {
                for (CustomerGroup c : cgList) {
                    list.add(c);
                }
            }
        }

        return list;
    }

    public static void selectGroup(List<BaseGroup> list, int position) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int i = 0;
        for (BaseGroup g : list) {
            // Every entry is reset, so at most one stays selected; a position outside the list
            // leaves none selected, and position 0 selects the everyone entry.
            if (i == position) {
                g.isSelected = true;
            } else {
                g.isSelected = false;
            }
            i++;
        }
    }

}
