/*
 * Orders SortModel objects by sortLetters, putting "@" before every other letter and "#" after
 * every other letter; equal letters compare as 0 and the rest use String.compareTo. compare casts
 * both arguments, so other types throw ClassCastException.
 */
package com.ui;

import com.fuzzycontacts.model.SortModel;

import java.util.Comparator;

public class SortModelComparator implements Comparator<Object> {
    public int compareModels(SortModel o1, SortModel o2) {
        // 按首字母排序，"@"排在最前，"#"排在最后
        if (o1.sortLetters.equals(o2.sortLetters)) {
            return 0;
        }
        // Equal letters have already returned, so "A" against "#" gives -1 here, and "#" against
        // "B" falls to the next branch and gives 1.
        if (o1.sortLetters.equals("@") || o2.sortLetters.equals("#")) {
            return -1;
        } else if (o1.sortLetters.equals("#") || o2.sortLetters.equals("@")) {
            return 1;
        } else {
            return o1.sortLetters.compareTo(o2.sortLetters);
        }
    }

    public int compare(Object lhs, Object rhs) {
        return compareModels((SortModel) lhs, (SortModel) rhs);
    }
}
