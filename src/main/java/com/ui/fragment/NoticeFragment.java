/*
 * Shows a paged list of comment notifications for the current user, refreshed by swipe or on
 * creation and extended by scroll-to-load-more. loadNotices builds a query string with
 * buildRequestUrl and sends it through ApiRequests. Its handler callback replaces or appends to
 * the shared notices list, moves the pageIndex counter, and pushes the list to the adapter via
 * updateAdapter. The load-more footer is turned off once a page comes back empty or shorter than
 * pageSize. Tapping an item opens a detail screen chosen by the notification's Type.
 */
package com.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.CompanyTalk;
import cc.evtetia.bizim.model.EmployeeTalkCommentDto;
import cc.evtetia.bizim.model.NotificationDto;

import com.custom.utils.RefreshUtils;
import com.custom.widget.MyRecyclerView;
import com.ui.ApiRequests;
import com.ui.HttpResult;
import com.ui.ModelConverter;
import com.ui.ResultDispatcher;
import com.ui.LoadingDialog;
import com.ui.UserSession;
import com.ui.activity.NoticeDetailActivity;
import com.ui.adapter.NoticeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面
 */
public class NoticeFragment extends UIFragment {

    private View rootView;
    private MyRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private NoticeAdapter adapter;
    /**
     * Backing list given to the adapter; a refresh replaces this reference rather than filling it,
     * so updateAdapter must run afterwards to hand the new list over.
     */
    private List<NotificationDto> notices = new ArrayList<>();
    /**
     * Zero-based index of the last page appended; it only advances when a load-more page arrives
     * with items, and a refresh resets it.
     */
    private int pageIndex = 0;
    /**
     * Items requested per page, and also the threshold below which a returned page is taken as the
     * last one.
     */
    private final int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notice, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // Guests get no initial load; the list stays empty until a swipe or a call to refresh().
        if (!UserSession.isGuest()) {
            refresh();
        }
    }

    private void initViews() {
        recyclerView = (MyRecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnIScrollListener(new MyRecyclerView.OnScrollListener() {
            @Override
            public void onScroll() {

            }
        });
        recyclerView.setOnLoadingListener(new MyRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                // Requests the page after the last one loaded, for example pageIndex 0 asks for
                // page 1, which becomes Skip=10.
                loadNotices(false, pageIndex + 1);
            }
        });
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * Reloads from the first page; it is public, so other code can also trigger a reload.
     */
    public void refresh() {
        loadNotices(true, 0);
    }

    private void loadNotices(final boolean refresh, int pageIndex) {
        String url = buildRequestUrl(refresh, pageIndex);
        ApiRequests.getNotifications(url, new ResultDispatcher(handler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult result) {
                // The adapter may not exist yet if the first request ended on this path, so it is
                // created before the loading indicators are stopped.
                if (adapter == null) {
                    updateAdapter();
                }
                RefreshUtils.finishLoadWithoutNotify(recyclerView, refreshLayout, adapter);
            }

            @Override
            public void onResult(Object data) {
                LoadingDialog.dismissOnHandler(handler);
                List<NotificationDto> notifications = (List<NotificationDto>) data;
                // An empty page ends paging; on a refresh it also means there are no notices at
                // all, so the old list is cleared and redrawn.
                if (notifications == null || notifications.isEmpty()) {
                    if (adapter == null) {
                        updateAdapter();
                    }
                    RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, refreshLayout, adapter);
                    if (refresh) {
                        NoticeFragment.this.notices.clear();
                        updateAdapter();
                    }
                    return;
                }
                if (refresh) {
                    NoticeFragment.this.pageIndex = 0;
                    // The first page replaces everything, discarding any previously appended
                    // pages.
                    NoticeFragment.this.notices = notifications;
                } else {
                    NoticeFragment.this.notices.addAll(notifications);
                    // The counter moves only after a successful, non-empty page, so a load-more
                    // that fails asks for the same page again next time.
                    NoticeFragment.this.pageIndex++;
                }
                updateAdapter();
                RefreshUtils.finishLoadAndNotify(recyclerView, refreshLayout, adapter);
                // A short page, for example 7 items with pageSize 10, marks the end, so further
                // load-more is disabled after the normal finish.
                if (notifications.size() < pageSize) {
                    RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, refreshLayout, adapter);
                }
            }
        }));
    }

    private void updateAdapter() {
        // The adapter is created once and attached to the recycler view; later calls only swap in
        // the current list.
        if (adapter == null) {
            adapter = new NoticeAdapter(notices);
            adapter.setOnItemClickListener(new NoticeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Object item, int position) {
                    NotificationDto notificationDto = (NotificationDto) item;
                    // Only the two comment types requested in buildRequestUrl open a detail
                    // screen, each converting ExtInfos.RelObj into its matching model; any other
                    // Type is ignored on click.
                    if ("PublishEmployeeTalkComment".equals(notificationDto.Type)) {
                        EmployeeTalkCommentDto commentDto = ModelConverter.toEmployeeTalkComment(notificationDto.ExtInfos.RelObj);
                        NoticeDetailActivity.startForComment(activity, commentDto);
                    } else if ("PublishCompanyTalkComment".equals(notificationDto.Type)) {
                        CompanyTalk companyTalk = ModelConverter.toCompanyTalk(notificationDto.ExtInfos.RelObj);
                        NoticeDetailActivity.startForCompanyTalk(activity, companyTalk);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(notices);
        }
    }

    /**
     * Builds only the query part of the request: the two comment notification types, the current
     * user's MeId, and a fields list that expands sender, talk, image and access-control data
     * inside ExtInfos.RelObj.
     */
    private String buildRequestUrl(boolean refresh, int pageIndex) {
        StringBuffer urlBuilder = new StringBuffer("?type=");
        urlBuilder.append("PublishEmployeeTalkComment,PublishCompanyTalkComment");
        // MeId
        urlBuilder.append("&meId=").append(UserSession.getMeId());
        // ExtInfos
        urlBuilder.append("&fields=ExtInfos.RelObj.Sender.User")
                .append(",ExtInfos.RelObj.Talk.Comments.Sender")
                .append(",ExtInfos.RelObj.Talk.Comments.ReplyTo.Sender")
                .append(",ExtInfos.RelObj.Talk.Images")
                .append(",ExtInfos.RelObj.Talk.Sender")
                .append(",ExtInfos.RelObj.Talk.Acl.Groups.Friends.Friend.User")
                .append(",ExtInfos.RelObj.Acl.Groups.Friends.Friend.User");
        // page
        if (refresh) {
            urlBuilder.append("&Skip=").append(0)
                    .append("&Take=").append(pageSize);
        } else {
            // Skip is an item offset, so page 2 with pageSize 10 gives Skip=20&Take=10; a refresh
            // always starts at Skip=0 whatever pageIndex is passed.
            urlBuilder.append("&Skip=").append(pageIndex * pageSize)
                    .append("&Take=").append(pageSize);
        }
        return urlBuilder.toString();
    }

}
