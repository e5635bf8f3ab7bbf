package com.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.evtetia.bizim.R;

import com.custom.activity.BaseActivity;
import com.custom.utils.ArrayUtils;
import com.fuzzycontacts.model.SortModel;
import com.fuzzycontacts.widget.SideBar;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.ContactSortUtils;
import com.ui.HttpResult;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.SortModelComparator;
import com.ui.adapter.SortedContactAdapter;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists device contacts sorted by SortModelComparator, narrows them by the search text, and jumps
 * to a letter section from the side bar. Loading and sorting run on a worker thread.
 */
public class ContactsActivity extends BaseActivity {

    private TextView dialogText;
    private SideBar sideBar;
    private ListView contactsList;
    private EditText searchEdit;
    private List<SortModel> contacts;
    private SortModelComparator pinyinComparator;
    private SortedContactAdapter contactAdapter;
    private ImageView clearButton;

    /**
     * Order matters. findViews creates the views and the adapter that bindListeners attaches to,
     * and the load must start after the adapter exists because its result is posted to
     * contactAdapter.
     */
    private void applyTheme() {
        findViews();
        bindListeners();
        loadContactsInBackground();
    }

    private void sendInvite(String mobile) {
        LoadingDialog.show(activityContext, false);

        // The keys are non-null literals and the values are strings, so put does not throw here.
        JSONObject params = new JSONObject();
        try {
            params.put("friendMobile", mobile);
            params.put("message", "你好!");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This reads the same text as s. An empty value hides the clear button with
                // INVISIBLE, which keeps its layout space.
                String value = searchEdit.getText().toString();
                if ("".equals(value)) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }

                // Non-empty text shows a filtered subset, and empty text restores the full list.
                if (value.length() > 0) {
                    List<SortModel> result = ContactSortUtils.filterContacts(contacts, value);
                    // This cast requires filterContacts to return an ArrayList; any other List
                    // type throws ClassCastException here.
                    contactAdapter.setContacts((ArrayList<SortModel>) result);
                } else {
                    contactAdapter.setContacts(contacts);
                }
                // Scrolls back to the top so the new result starts in view.
                contactsList.setSelection(0);
            }
        });
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched label is used. A result of -1 means no
                // contact falls under that letter, so the list stays where it is.
                int position = contactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    contactsList.setSelection(position);
                }

            }
        });
        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

        contactAdapter.setClickCallback(new Callback() {
            @Override
            public void callback(Object... args) {
                // args[0] must be the clicked View carrying a ContactHolder tag. Calls with no
                // arguments or an untagged view are ignored.
                if (ArrayUtils.isEmpty(args)) {
                    return;
                }

                View view = (View) args[0];
                SortedContactAdapter.ContactHolder holder = (SortedContactAdapter.ContactHolder) view.getTag();
                if (holder == null) {
                    return;
                }

                switch (view.getId()) {
                    case R.id.tv_oper:
                        sendInvite(holder.mobile);
                        break;
                }
            }
        });
    }

    /**
     * mobiles is a JSON array string built by loadContactsInBackground.
     */
    private void uploadContacts(String mobiles) {
        LoadingDialog.show(activityContext, false);
        ApiRequests.getEmployeesByPhoneNumbers(mobiles,
                new ResultDispatcher(handler, new ResultDispatcher.ResultListener() {

                    @Override
                    public void onResult(HttpResult result) {
                    }

                    @Override
                    public void onResult(Object object) {
                        LoadingDialog.dismissOnHandler(handler);
                        // The result is expected to be a List; null or empty stops here.
                        List<?> employees = (List<?>) object;
                        if (employees == null || employees.isEmpty()) {
                            return;
                        }
                    }

                }));
    }

    /**
     * Besides finding views, this creates the empty contacts list and the adapter. The list shows
     * nothing until the background load posts its result.
     */
    private void findViews() {
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        // The side bar writes the touched letter into dialogText.
        sideBar.setTextView(dialogText);
        clearButton = (ImageView) findViewById(R.id.ivClearText);
        searchEdit = (EditText) findViewById(R.id.et_search);
        contactsList = (ListView) findViewById(R.id.lv_contacts);

        contactsList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        FcTitleTopBar lineTop = (FcTitleTopBar) findViewById(R.id.lineTop);
        lineTop.setTitle("通讯录朋友");
        lineTop.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... args) {
                ContactsActivity.this.finish();
            }
        });

        contacts = new ArrayList<>();
        pinyinComparator = new SortModelComparator();
        contactAdapter = new SortedContactAdapter(this, contacts);
        contactsList.setAdapter(contactAdapter);
    }

    /**
     * The contact read and sort stay off the UI thread. Only the adapter update is posted back
     * with runOnUiThread.
     */
    private void loadContactsInBackground() {
        // 实现异步拉取好友
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The field is replaced, not filled. The adapter and the search filter see the
                    // new list only after it is reassigned and set again.
                    contacts = ContactSortUtils.loadContacts(activityContext);
                    Collections.sort(contacts, pinyinComparator);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            contactAdapter.setContacts(contacts);
                        }
                    });

                    // 上传到服务器
                    JSONArray mobiles = new JSONArray();
                    // Each contact's mobile becomes one array element; contacts "100" and "200"
                    // give ["100","200"].
                    for (SortModel contact : contacts) {
                        mobiles.put(contact.mobile);
                    }
                    uploadContacts(mobiles.toString());
                } catch (Exception e) {
                    // Any failure while loading, sorting or building the upload is only logged.
                    Log.e("xbc", e.getLocalizedMessage());
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before applyTheme, since findViews looks up its views.
        setContentView(R.layout.activity_contacts);

        applyTheme();
    }
}
