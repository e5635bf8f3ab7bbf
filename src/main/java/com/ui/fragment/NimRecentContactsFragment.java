package com.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

import cc.evtetia.bizim.R;

/**
 * 最近联系人列表（云信会话）
 */
public class NimRecentContactsFragment extends Fragment {

    private RecentContactsCallback callback;
    private final List<RecentContact> items = new ArrayList<>();
    private ArrayAdapter<RecentContact> adapter;
    private TextView emptyView;

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            refresh();
        }
    };

    public void setRecentContactsCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.nim_recent_contacts, container, false);
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
        ListView listView = (ListView) rootView.findViewById(R.id.recent_list);
        adapter = new ArrayAdapter<RecentContact>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                RecentContact recent = getItem(position);
                String name = NimUserInfoCache.getInstance().getUserDisplayName(recent.getContactId());
                int unread = recent.getUnreadCount();
                ((TextView) view.findViewById(android.R.id.text1)).setText(unread > 0 ? name + " (" + unread + ")" : name);
                String digest = callback == null || recent.getAttachment() == null ? null : callback.getDigestOfAttachment(recent.getAttachment());
                ((TextView) view.findViewById(android.R.id.text2)).setText(digest != null ? digest : recent.getContent());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    callback.onItemClick(items.get(position));
                }
            }
        });
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        refresh();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
    }

    /**
     * 重新读取会话列表和未读数
     */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> recents) {
                items.clear();
                items.addAll(recents);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                if (callback != null) {
                    callback.onRecentContactsLoaded();
                    callback.onUnreadCountChange(NIMClient.getService(MsgService.class).getTotalUnreadCount());
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }
}
