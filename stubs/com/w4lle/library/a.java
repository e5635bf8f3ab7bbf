// Replacement for the adapter base of the w4lle nine-image grid the app embedded (com.w4lle.library,
// its shortened names kept; no registry serves it): a() is the item count, a(position, convertView)
// the view for an item.
package com.w4lle.library;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class a {

    protected Context b;
    protected List    c;

    public a(Context context, List list) {
        this.b = context;
        this.c = list;
    }

    public abstract int a();

    public abstract View a(int position, View convertView);
}
