/*
 * Shows a list of company categories fetched from the server for the industry type id passed in
 * the intent, lets the user switch each one on or off, and returns the chosen names and ids as the
 * activity result. onICreate reads the extra, initViews builds the views and an adapter over an
 * empty list, then fetchCategories sends the request. Its callback hands the list to
 * showCategories, which moves the category named "其它" out of the list into otherCategory. Switch
 * state lives in the adapter's checkedStates, keyed by list position. The right title-bar button
 * reads that map and the free-text field to build four string lists for the result intent.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.CompanyCategory;

import com.custom.utils.ToastUtils;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainBusinessActivity extends UIActivity {

	private CategoryAdapter adapter;
	private MyListView listView;
	private EditText otherEditText;
	/**
	 * Starts empty and is replaced by showCategories; the keys in checkedStates are positions into
	 * this list.
	 */
	private List<CompanyCategory> categories=new ArrayList<>();
	/**
	 * The category named "其它", taken out of the list; its name and id are returned only when the
	 * free-text field is filled.
	 */
	private CompanyCategory otherCategory;
	private String industryTypeId;

	/**
	 * These four lists are filled by the right-button handler and sent as result extras.
	 */
	private ArrayList<String> selectedNames=new ArrayList<>();
	private ArrayList<String> otherNames=new ArrayList<>();
	private String defaultText="";
	private String defaultValue="";
	private ArrayList<String> selectedIds=new ArrayList<>();//对应所有选中类型的id
	private ArrayList<String> otherIds=new ArrayList<>();//对应其他编辑类型为空


	@Override
	protected void onICreate(Bundle savedInstanceState) {
		super.onICreate(savedInstanceState);
		setContentView(R.layout.activity_main_business);

		Intent intent = getIntent();
		// May be null; fetchCategories then queries by a fixed TypeId instead of a ParentId.
		industryTypeId = intent.getStringExtra("INDUSTRY_TYPE_ID");
		// initViews must run before loadCategories, because the response handler reaches the
		// adapter through showCategories.
		initViews();
		loadCategories();
	}

	private void loadCategories() {
			fetchCategories(industryTypeId);
			return;
	}

	/**
	 * Builds the query string: with no typeId it asks by the fixed TypeId, otherwise by ParentId,
	 * and both cap results with Take=500. For example, typeId "abc" gives
	 * "?ParentId=abc&Take=500".
	 */
	private void fetchCategories(String typeId) {
		String params = new String();
		if (TextUtils.isEmpty(typeId)){
			params = "?TypeId=d167e625-de57-e611-b281-a00b61b73b60&Take=500";
		}else {
			params = "?ParentId=" + typeId+"&Take=500";
		}
		// Shown here and dismissed in the response callback through mHandler.
		LoadingDialog.show(mContext, false);
		ApiRequests.getCompanyCategories(params, new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
			@Override
			public void onResult(HttpResult result) {
			}

			@Override
			public void onResult(Object t) {
				LoadingDialog.dismissOnHandler(mHandler);
				// The response is cast to a category list; on null or empty it shows a toast and
				// leaves the current list as it was.
				List<CompanyCategory> results = (List<CompanyCategory>) t;
				if (results == null||results.isEmpty()){
					ToastUtils.showToast(mContext,"该行业类别下无主营业务");
					return;
				}
					showCategories(results);
			}
		}));
	}

	private void initViews() {
        otherEditText = (EditText) findViewById(R.id.et_other);
 	   FcTitleTopBar topBar = (FcTitleTopBar) findViewById(R.id.lineTop);
	   topBar.setRightTxtTitle("完成","主营业务");
	   topBar.setOnLeftClick(new Callback() {
		@Override
		public void callback(Object... args) {
			finish();
		}
	   });
	   topBar.setOnRightClick(new Callback() {

			@Override
			public void callback(Object... args) {
				// Goes on when checkedStates holds any entry, even one switched back off, or the
				// field has non-blank text; otherwise it closes without setting a result.
				if (adapter.checkedStates.size() > 0 || !TextUtils.isEmpty(otherEditText.getText().toString().trim())) {
					Iterator iterator = adapter.checkedStates.entrySet().iterator();
					Map.Entry entry;
					CompanyCategory category;
					while (iterator.hasNext()) {
						entry = (Map.Entry) iterator.next();
						// Only entries still true count; each key is the position the row had when
						// it was tapped.
						if ((boolean) entry.getValue()) {
							category = categories.get((int) entry.getKey());
							selectedNames.add(category.Name);
							selectedIds.add(category.Id);
						}
					}
					Intent resultIntent = new Intent();
					// Free text goes to otherNames with one empty string in otherIds, so both
					// lists keep the same length; otherCategory joins the selected lists only if
					// showCategories found it.
					if (!TextUtils.isEmpty(otherEditText.getText().toString().trim())) {
						otherNames.add(otherEditText.getText().toString().trim());
						if (otherCategory!=null){
							selectedNames.add(otherCategory.Name);
							selectedIds.add(otherCategory.Id);
						}
						otherIds.add("");
					}
					// The caller reads the result under these four keys.
					resultIntent.putStringArrayListExtra("business_type", selectedNames);
					resultIntent.putStringArrayListExtra("business_Other_type", otherNames);
					resultIntent.putStringArrayListExtra("businessIds", selectedIds);
					resultIntent.putStringArrayListExtra("businessOtherIds", otherIds);//其他类型的id
					setResult(RESULT_OK, resultIntent);
					finish();
				} else {
					finish();
					return;
				}
			}
		});
        listView = (MyListView) findViewById(R.id.lst_main_business);
        adapter = new CategoryAdapter(this, categories);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView imgSwitch = (ImageView) view.findViewById(R.id.img_switch);
                // A null entry means the row was never tapped and counts as off, so the first tap
                // turns it on.
                Boolean state = adapter.checkedStates.get(position);
                if (adapter.checkedStates.get(position) == null || !state) {
                    imgSwitch.setImageResource(R.mipmap.icon_switch_on);
                    adapter.checkedStates.put(position, true);
                } else {
                    imgSwitch.setImageResource(R.mipmap.icon_switch_off);
                    adapter.checkedStates.put(position, false);
                }
                // Redraws the rows so getView sets every icon again from checkedStates.
                adapter.notifyDataSetChanged();
            }
        });

   }


    /**
     * Stores the callback's list and gives the adapter the same list object after pulling out the
     * entry whose trimmed name is "其它".
     */
    public void showCategories(List<CompanyCategory> categories) {
		this.categories = categories;
		for (int i=0;i<this.categories.size();i++){
			if (this.categories.get(i).Name.trim().equals("其它")){
				otherCategory = this.categories.get(i);
				this.categories.remove(i);
			}
		}
        adapter.setCategories(this.categories);
        adapter.notifyDataSetChanged();

    }

    class CategoryAdapter extends BaseAdapter {
		public boolean showOtherInput;
        private List<CompanyCategory> categories ;
        private Context context;
        /**
         * Position-to-state map, written by the list's item click handler and read both by getView
         * and by the finish button.
         */
        public HashMap<Integer, Boolean> checkedStates;

        public CategoryAdapter(Context context, List<CompanyCategory> categories) {
            checkedStates = new HashMap<>();
            this.context = context;
            this.categories = categories;
        }

        public void setCategories(List<CompanyCategory> categories) {
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return categories == null ? 1 : categories.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when there is none to reuse, and keeps its child views in a
            // ViewHolder stored as the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.adapter_mian_business, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_type_name);
                holder.switchView = (ImageView) convertView.findViewById(R.id.img_switch);
                holder.otherInput = (EditText) convertView.findViewById(R.id.et_other);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CompanyCategory category = categories.get(position);
            holder.nameView.setText(category.Name);
            Boolean checked = checkedStates.get(position);
            // A missing entry is drawn as off, matching the click handler.
            holder.switchView.setImageResource(checked != null && checked ? R.mipmap.icon_switch_on : R.mipmap.icon_switch_off);
            // Hides the switch on the last row when that row is named "其它".
            if (position == categories.size() - 1 && category.Name.equals("其它")) {
                holder.switchView.setVisibility(View.INVISIBLE);
            }

            // Only the last row can show its input field, and only while showOtherInput is true.
            if (position == categories.size() - 1 && showOtherInput) {
                holder.otherInput.setVisibility(View.VISIBLE);
            } else {
                holder.otherInput.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        /**
         * Holds a row's three child views so reused rows skip findViewById.
         */
        class ViewHolder {
            TextView nameView;
            ImageView switchView;
            EditText otherInput;

        }
    }
}
