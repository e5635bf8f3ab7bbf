/*
 * Finds which of the device's phone contacts are registered employees and lists them with search
 * and letter-jump navigation. onCreate runs initViews, which finds the views, binds the listeners,
 * reads the device phone numbers and sends them as one JSON array to the server. The reply is
 * tagged with sort letters, sorted, and stored in employees, which the adapter then shows. Search
 * filtering builds separate lists from employees, and a successful friend request marks the
 * matching entry in employees as checking.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.FriendRelationshipEnum;
import cc.evtetia.bizim.model.EmployeeDto;

import com.custom.activity.BaseActivity;
import com.custom.utils.AppLog;
import com.fuzzycontacts.widget.SideBar;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.ContactSortUtils;
import com.ui.HttpResult;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.UserSession;
import com.ui.adapter.ContactAdapter;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneContactsActivity extends BaseActivity {

    private ListView contactsList;
    private EditText searchInput;
    private TextView letterDialog;
    private ImageView clearSearchButton;
    private SideBar sideBar;

    private ContactAdapter contactsAdapter;
    /**
     * Full sorted result list. Each load replaces it by reference, and it is cleared when the
     * server returns nothing; search filters copy from it and never change it.
     */
    private List<EmployeeDto> employees = new ArrayList<>();

    /**
     * position is an index into employees, the full list, not into whatever filtered list is on
     * screen. On success the entry's RelationshipOfUs is set to the checking code and the whole
     * list is pushed back to the adapter, which also drops any active search filter from the
     * display.
     */
    private void sendFriendRequest(final int position, String employeeId) {
        JSONObject root = new JSONObject();
        // A JSONException is only printed; the request is still sent with whatever fields were
        // already put.
        try {
            root.put("SenderId", UserSession.getUserId());
            root.put("ReceiverId", employeeId);
            root.put("RequestMsg", "android RequestMsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LoadingDialog.showWithMessage(activityContext, false, "添加好友请求中...");
        // The HttpResult callback does nothing here; only the Object callback updates state.
        ApiRequests.addFriendRequest(root.toString(), new ResultDispatcher(handler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult httpResult) {
            }

            @Override
            public void onResult(Object obj) {
                LoadingDialog.dismissOnHandler(handler);

                EmployeeDto dto  = employees.get(position);
                dto.RelationshipOfUs = FriendRelationshipEnum.CHECKING.getCode();
                contactsAdapter.setData(employees);
            }
        }));
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, PhoneContactsActivity.class));
    }


    /**
     * data is a JSON array string of phone numbers. On a non-empty reply, each employee gets
     * sortLetters derived from its Name, the list is sorted and becomes employees. A null or empty
     * reply clears employees instead. Both paths end in refreshAdapter.
     */
    private void loadContacts(String data) {
        LoadingDialog.show(activityContext, false);

        ApiRequests.getEmployeesByPhoneNumbers(data, new ResultDispatcher(handler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult httpResult) {

            }

            @Override
            public void onResult(Object obj) {
                LoadingDialog.dismissOnHandler(handler);

                List<EmployeeDto> list = (List<EmployeeDto>) obj;
                if (list != null && !list.isEmpty()) {
                    for (EmployeeDto dto : list) {
                        dto.sortLetters = ContactSortUtils.getSortLetter(dto.Name);
                    }

                    Collections.sort(list, letterComparator);

                    // A new list object replaces the old one, so the adapter has to be handed it
                    // again; refreshAdapter does that with setData.
                    employees = list;
                }
                else
                {
                    employees.clear();
                }

                refreshAdapter();
            }
        }));
    }

    /**
     * Orders by sortLetters ignoring case, so "b" sorts before "C". It reads sortLetters on both
     * sides, which loadContacts sets on every entry just before sorting.
     */
    private static Comparator<EmployeeDto> letterComparator = new Comparator<EmployeeDto>() {
        public int compare(EmployeeDto o1, EmployeeDto o2) {
            return o1.sortLetters.compareToIgnoreCase(o2.sortLetters);
        }
    };

    /**
     * Order matters: views must exist before listeners and the adapter use them. The adapter is
     * created synchronously here, either inside loadLocalContacts when there are no numbers or by
     * the final refreshAdapter, so it exists before any typing or side-bar touch.
     */
    private void initViews() {
        findViews();
        bindListeners();
        loadLocalContacts();
        refreshAdapter();
    }

    private void bindListeners() {
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInput.setText("");
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The query is trimmed. If it is empty, the clear button is hidden and the full
                // list is shown. Otherwise an employee with a non-null Name matches when its
                // lowercased name or sort letters contain the lowercased query. For example, "ZH"
                // matches a name containing "zh".
                String contentString = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(contentString)) {
                    clearSearchButton.setVisibility(View.INVISIBLE);
                    contactsAdapter.setData(employees); // set original list
                } else {
                    clearSearchButton.setVisibility(View.VISIBLE);
                    List<EmployeeDto> filterSortContactList = new ArrayList<>();
                    for (EmployeeDto EmployeeDto : employees) {
                        if (EmployeeDto.Name != null && (EmployeeDto.Name.toLowerCase(Locale.CHINESE)
                                .contains(contentString.toLowerCase(Locale.CHINESE))
                                || EmployeeDto.sortLetters.toLowerCase(Locale.CHINESE)
                                .contains(contentString.toLowerCase(Locale.CHINESE)))) {
                            // Uses equals, so an employee that appears twice in employees is
                            // listed only once.
                            if (!filterSortContactList.contains(EmployeeDto)) {
                                filterSortContactList.add(EmployeeDto);
                            }

                        }
                    }
                    contactsAdapter.setData(filterSortContactList);
                }
                contactsList.setSelection(0);// 过滤后数据集变小，所以这里要选到第一个
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // The section is the first char of the touched letter. A result of -1 means no row
                // has that section, and the list stays where it is.
                if (contactsAdapter != null) {
                    int position = contactsAdapter.getPositionForSection(letter.charAt(0));
                    if (position != -1) {
                        contactsList.setSelection(position);
                    }
                }
            }
        });
    }

    private void findViews() {
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        letterDialog = (TextView) findViewById(R.id.dialog);
        // Lets the side bar show the touched letter in the dialog text view.
        sideBar.setTextView(letterDialog);

        clearSearchButton = (ImageView) findViewById(R.id.ivClearText);
        searchInput = (EditText) findViewById(R.id.et_search);
        contactsList = (ListView) findViewById(R.id.lv_contacts);
        contactsList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        FcTitleTopBar lineTop = (FcTitleTopBar)findViewById(R.id.lineTop);
        lineTop.setTitle("通讯录朋友");
        lineTop.setOnLeftClick(new Callback() {
            public void callback(Object... params) {
                finish();
            }
        });
    }


    /**
     * Each number is put into a JSON array, for example ["123","456"], and sent in one request.
     * With no numbers, no request is made and refreshAdapter shows the current, initially empty,
     * list.
     */
    private void loadLocalContacts(){
        List<String> list =ContactSortUtils.loadPhoneNumbers(activityContext);

        JSONArray array = new JSONArray();
        if (list != null && !list.isEmpty()) {
            for (String str : list) {
                array.put(str);
            }

            // Only exceptions thrown while starting the request are caught and logged; the
            // asynchronous result callback is outside this try.
            try {
                loadContacts(array.toString());
            }
            catch (Exception ex)
            {
                AppLog.logTest("loadContacts err:" + ex.getLocalizedMessage());
            }
        }
        else
        {
            refreshAdapter();
        }
    }

    /**
     * The first call creates the adapter on employees and wires row clicks. Later calls only hand
     * the current employees to the existing adapter. During initViews it can run twice in a row,
     * and the second call then takes the else branch.
     */
    private void refreshAdapter() {
        if (contactsAdapter == null) {
            contactsAdapter = new ContactAdapter(PhoneContactsActivity.this, employees);
            contactsList.setAdapter(contactsAdapter);

            contactsAdapter.setListener(new ContactAdapter.OnContactClickListener() {
                @Override
                public void onAddClick(Object obj,int position) {
                    EmployeeDto employeeDto = (EmployeeDto) obj;
                    // The index is looked up in employees by equals, so a click inside a filtered
                    // result still resolves to the right entry of the full list.
                    sendFriendRequest(employees.indexOf(employeeDto),employeeDto.Id);
                }

                @Override
                public void onItemClick(Object obj, int position) {
                    EmployeeDto employeeDto = (EmployeeDto) obj;
                    FriendCardActivity.start(activityContext, employeeDto);
                }
            });
        } else {
            contactsAdapter.setData(employees);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fc_contacts);
        initViews();
    }
}
