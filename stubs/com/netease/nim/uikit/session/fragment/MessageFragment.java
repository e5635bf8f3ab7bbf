// Stand-in for the NetEase IM UI kit's MessageFragment, the chat body (see the class comment).
package com.netease.nim.uikit.session.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import cc.evtetia.bizim.R;

/**
 * Stand-in for the NetEase IM UI kit's MessageFragment: the chat body. It lists the conversation
 * named by the arguments "account" and "type", adds messages as they arrive, sends typed text
 * through MsgService, and marks the conversation read while it is shown.
 */
public class MessageFragment extends TFragment {
    private static final int HISTORY = 100;
    private String sessionId;
    private SessionTypeEnum sessionType;
    private final List<IMMessage> items = new ArrayList<>();
    private ListView listView;
    private EditText input;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public IMMessage getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            IMMessage m = getItem(position);
            int pad = ScreenUtil.dip2px(10);
            view.setPadding(pad, pad / 2, pad, pad / 2);
            view.setText(m.getContent());
            if (m.getMsgType() == MsgTypeEnum.tip || m.getMsgType() == MsgTypeEnum.notification) {
                view.setGravity(Gravity.CENTER_HORIZONTAL);
                view.setTextColor(Color.GRAY);
                view.setTextSize(12);
            } else {
                view.setGravity(m.getDirect() == MsgDirectionEnum.Out ? Gravity.END : Gravity.START);
                view.setTextColor(Color.BLACK);
                view.setTextSize(16);
            }
            return view;
        }
    };

    private final Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage m : messages) {
                if (m.getSessionType() == sessionType && sessionId.equalsIgnoreCase(m.getSessionId())) {
                    items.add(m);
                }
            }
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.nim_message_fragment, container, false);
        Bundle args = getArguments();
        sessionId = args.getString("account");
        sessionType = (SessionTypeEnum) args.getSerializable("type");
        if (sessionType == null) {
            sessionType = SessionTypeEnum.P2P;
        }
        listView = (ListView) root.findViewById(R.id.messageListView);
        listView.setAdapter(adapter);
        input = (EditText) root.findViewById(R.id.editTextMessage);
        root.findViewById(R.id.buttonSendMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
        NIMClient.getService(MsgService.class).queryMessageList(sessionId, sessionType, 0, HISTORY)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> history) {
                        items.clear();
                        items.addAll(history);
                        refresh();
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                SessionTypeEnum.None);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
    }

    /** Back is never consumed here: there is no input panel to close. */
    public boolean onBackPressed() {
        return false;
    }

    private void sendText() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType, text);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                items.add(message);
                refresh();
            }

            @Override
            public void onFailed(int code) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "发送失败: " + code, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable exception) {
                onFailed(-1);
            }
        });
        input.setText("");
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        if (listView != null && !items.isEmpty()) {
            listView.setSelection(items.size() - 1);
        }
    }
}
