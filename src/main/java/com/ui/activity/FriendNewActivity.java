/*
 * Lists the friend requests received by the current employee, paged from the server, and lets the
 * user approve, reject or open each one. loadRequests builds a Skip/Take query and, when the reply
 * arrives, replaces or extends the shared requests list before refreshing the adapter. Approving
 * first asks for a group, through GroupValidateActivity (code 10) or FriendCardActivity in audit
 * mode (code 11). onActivityResult then calls auditRequest. It relies on currentRequest and
 * currentPosition, so an adapter click must have set them before the result arrives.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.VerifyStatusEnum;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.FriendGroup;
import cc.evtetia.bizim.model.FriendRequest;

import com.custom.utils.AsyncImageLoader;
import com.custom.utils.RefreshUtils;
import com.custom.utils.ToastUtils;
import com.custom.widget.MyRecyclerView;
import com.netease.nim.demo.main.reminder.ReminderUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.ui.ApiHelper2;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.ImageManager;
import com.ui.ListenerHub;
import com.ui.LoadingDialog;
import com.ui.HttpResult;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.adapter.FriendRequestAdapter;
import com.ui.widget.FcSearchView;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的好友
 */
public class FriendNewActivity extends UIActivity {

    /**
     * Created in onCreate, handed out through getAsyncImageLoader and cleared in onDestroy.
     */
    private AsyncImageLoader imageLoader;

    private MyRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private FriendRequestAdapter adapter;
    /**
     * Shared backing list for the adapter. A refresh replaces the reference with the server's list
     * and a later page appends to it, so initAdapter must run after each change to give the
     * adapter the current list.
     */
    private List<FriendRequest> requests = new ArrayList<>();
    /**
     * Index of the last page that returned rows. It advances only when a non-first page brings
     * data, so after an empty page the same next index is requested again.
     */
    private int pageIndex = 0;
    /**
     * pageSize sets the Skip offset and the last-page test, and takeCount sets the Take size; both
     * are 10, so each page is exactly one Take wide.
     */
    private final int pageSize = 10;
    private final int takeCount = 10;
    /**
     * Request and row index of the last adapter click; onActivityResult and auditRequest use them
     * to know which row to approve.
     */
    private FriendRequest currentRequest;
    private final int groupRequestCode = 11;
    private int currentPosition = -1;

    /**
     * Asks for the receiver, the sender's user and the company relationship, limited to requests
     * addressed to this employee. The first page always uses Skip=0; later pages use pageIndex *
     * pageSize, so index 2 gives Skip=20&Take=10.
     */
    private String buildListUrl(boolean firstPage, int pageIndex) {
        StringBuffer sb = new StringBuffer("?fields=Receiver,Sender.User,Sender.Company.RelationshipOfUs&");
        sb.append("ReceiverId=").append(UserSession.getEmployeeId());
        if (firstPage) {
            sb.append("&Skip=0&Take=").append(takeCount);
        } else {
            sb.append("&Skip=").append(pageIndex * pageSize).append("&Take=").append(takeCount);
        }
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_new);
        imageLoader = ImageManager.createLoader(mContext);
        initView();
        loadRequests(true, 0);
        // The server is told that new-friend requests are read only when the reminder count shows
        // unread ones.
        if (ReminderUtils.getNewFriendCounts() > 0) {
            ApiHelper2.markRead(mHandler, "ReceiveFriendRequest", null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageLoader != null) {
            imageLoader.clearCache();
        }
    }

    private void initView() {
        FcTitleTopBar lineTopMine = (FcTitleTopBar) findViewById(R.id.lineTop);
        lineTopMine.setTitle("新的好友");
        lineTopMine.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... objects) {
                finish();
            }
        });

        FcSearchView viewSearch = (FcSearchView) findViewById(R.id.search_view);
        TextView txtSearch = viewSearch.getTvTip();
        txtSearch.setText("按精确手机号码/公司简称/姓名搜索");
        txtSearch.setTextSize(13);
        viewSearch.setEdtOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFriendActivity.start(mContext);
            }
        });

        View viewPhoneContacts = findViewById(R.id.view_phone_contacts);
        viewPhoneContacts.setOnClickListener(this);

        recyclerView = (MyRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.rv_item_divider));


        // Load-more asks for the page after the last one that returned rows; pageIndex itself is
        // updated only in the reply handler.
        recyclerView.setOnLoadingListener(new MyRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                int nextPageIndex = pageIndex + 1;
                loadRequests(false, nextPageIndex);
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // Pull-to-refresh always reloads from the first page, which replaces the whole list.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRequests(true, 0);
            }
        });
    }

    /**
     * Approves or rejects one request. The id is sent as a one-element array, so the reply list
     * holds that one request.
     */
    private void auditRequest(final int position, String id, String groupId, boolean pass) {
        // GroupId holds the chosen group's id, or an empty string for no group; the ResponseMsg
        // text is fixed.
        JSONObject params = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(id);
            params.put("Id", array);
            params.put("GroupId", groupId);
            params.put("Pass", pass);
            params.put("ResponseMsg", "android ResponseMsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoadingDialog.show(mContext, false);
        ApiRequests.verifyFriendRequests(params.toString(), new ResultDispatcher(mHandler,
                new ResultDispatcher.ResultListener() {
                    @Override
                    public void onResult(HttpResult hr) {
                        //nothing
                    }

                    @Override
                    public void onResult(Object result) {
                        LoadingDialog.dismissOnHandler(mHandler);
                        // Only the returned Status is copied into the row at position, and only
                        // that row is redrawn, so position must still index the same request in
                        // requests.
                        List<FriendRequest> friendRequestList = (List<FriendRequest>) result;
                        if (friendRequestList != null) {
                            FriendRequest friendRequest = requests.get(position);
                            friendRequest.Status = friendRequestList.get(0).Status;
                            adapter.notifyItemChanged(position);
                            ListenerHub.fireMessage();
                            // When the returned Status is 1, a tip message addressed to the
                            // sender's AccId is built for a P2P session and sent through the NIM
                            // message service.
                            if (friendRequestList.get(0).Status == 1) {
                                IMMessage customMessage = MessageBuilder.createTipMessage(friendRequestList.get(0).Sender.AccId, SessionTypeEnum.P2P);
                                customMessage.setContent("我们已经是好友,可以彼此聊天了哦 ");
                                NIMClient.getService(MsgService.class).sendMessage(customMessage, true);
                            }
                        }
                    }
                }));
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FriendNewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Creates the adapter and its click handlers once and attaches it. Later calls only hand over
     * the current requests list, which is needed because a refresh replaces the list object.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new FriendRequestAdapter(requests);
            adapter.setOnFriendRequestListener(new FriendRequestAdapter.FriendRequestListener() {
                @Override
                public void onAgreeClick(Object object, int position) {
                    currentRequest = (FriendRequest) object;
                    currentPosition = position;
                    // Agree first asks for a group; the choice comes back to onActivityResult
                    // under code 10.
                    GroupValidateActivity.start(FriendNewActivity.this, 10);
                }

                @Override
                public void onDeleteClick(Object object, int position) {
                    // The toast is shown before the server replies, and a rejection sends an empty
                    // group id.
                    ToastUtils.showToastWithAppContext("已拒绝");
                    currentRequest = (FriendRequest) object;
                    currentPosition = position;
                    auditRequest(currentPosition, currentRequest.Id, "", false);
                }

                @Override
                public void onItemClick(Object object, int position) {
                    currentRequest = (FriendRequest) object;
                    currentPosition = position;
                    EmployeeDto employeeDto = currentRequest.Sender;
                    // A pending request opens the card in audit mode and expects a result under
                    // code 11. A rejected request opens the plain card. An accepted one opens the
                    // chat detail for the sender's employee Id.
                    VerifyStatusEnum statusEnum = VerifyStatusEnum.valueOf(currentRequest.Status);
                    switch (statusEnum) {
                        case UN_CHECKED:
                            Intent intent = new Intent(mContext, FriendCardActivity.class);
                            intent.putExtra("employee", employeeDto);
                            intent.putExtra("Tag", "audit");
                            startActivityForResult(intent, groupRequestCode);
                            break;
                        case NO_PASS:
                            FriendCardActivity.start(mContext, employeeDto);
                            break;
                        case PASS:
                            ApiHelper2.openChatDetail(mContext, mHandler, employeeDto.Id);
                            break;
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(requests);
        }
    }

    /**
     * With refresh true, loads the first page and replaces the list; with false, loads page index
     * and appends. The HttpResult callback still creates the adapter if needed and stops the
     * loading indicators without notifying changes.
     */
    private void loadRequests(final boolean refresh, final int index) {
        LoadingDialog.show(mContext, false);
        ApiRequests.receiveFriendRequests(buildListUrl(refresh, index),
                new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
                    @Override
                    public void onResult(HttpResult hr) {
                        if (adapter == null) {
                            initAdapter();
                        }
                        RefreshUtils.finishLoadWithoutNotify(recyclerView, refreshLayout, adapter);
                    }

                    @Override
                    public void onResult(Object result) {
                        LoadingDialog.dismissOnHandler(mHandler);
                        List<FriendRequest> requestList = (List<FriendRequest>) result;
                        if (requestList != null && !requestList.isEmpty()) {
                            if (refresh) {
                                pageIndex = 0;
                                requests = requestList;
                            } else {
                                requests.addAll(requestList);
                                pageIndex += 1;
                            }
                            initAdapter();
                            RefreshUtils.finishLoadAndNotify(recyclerView, refreshLayout, adapter);
                            // A page shorter than pageSize is taken as the end of the list, so
                            // load-more is switched off after the rows are shown.
                            if (requestList.size() < pageSize) {
                                RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, refreshLayout, adapter);
                            }
                        } else {
                            // A null or empty reply ends paging. On refresh the list is also
                            // cleared so old requests vanish, and the "no requests received" toast
                            // is shown on first and later pages alike.
                            if (adapter == null) {
                                initAdapter();
                            }
                            RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, refreshLayout, adapter);
                            if (refresh) {
                                requests.clear();
                                initAdapter();
                            }
                            ToastUtils.showToast(mContext, "当前未收到好友申请");
                        }
                    }
                }));
    }

    @Override
    public AsyncImageLoader getAsyncImageLoader() {
        return imageLoader;
    }

    /**
     * Both approval paths end here: code 10 from the agree button and code 11 from
     * FriendCardActivity in audit mode, which forwards the same "group_extra". The fixed group Id
     * is refused with a toast, and an empty Id approves without a group.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                case 10:
                    FriendGroup group = (FriendGroup) data.getSerializableExtra("group_extra");
                    if (group != null) {
                        if (!TextUtils.isEmpty(group.Id)) {
                            if (group.Id.equals("00000000-0000-0000-0000-000000000001")) {
                                ToastUtils.showToastWithAppContext("不能移动好友到同事分组！");
                            } else {
                                auditRequest(currentPosition, currentRequest.Id, group.Id, true);
                            }
                        } else {
                            auditRequest(currentPosition, currentRequest.Id, "", true);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The phone-contacts row is the only view that routes clicks here.
        switch (v.getId()) {
            case R.id.view_phone_contacts:
                PhoneContactsActivity.start(mContext);
                break;
        }
    }
}
