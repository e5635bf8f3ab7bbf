/*
 * Lets the user pick one company category, either an industry type or an enterprise type, and
 * returns its name and id to the caller. onCreate reads the mode from the "TYPE" extra and builds
 * the list. loadCategories then sets the title and fetches up to 500 categories of that kind, and
 * setCategories moves the entry named "其它" to the end before refreshing the adapter. Tapping a row
 * records selectedPosition and tells the inner CategoryAdapter which row to mark; tapping the last
 * row when it is "其它" also shows a free-text field. The right button returns the chosen row
 * through returnResult, or just closes when nothing has been chosen.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.CompanyCategory;

import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.LoadingDialog;
import com.ui.ResultDispatcher;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加公司类别
 */
public class EnterpriseAddTypeActivity extends UIActivity {

    private FcTitleTopBar titleBar;
    private ListView listView;
    private CategoryAdapter categoryAdapter;
    private List<CompanyCategory> categories = new ArrayList<>();
    /**
     * Free text typed in the "其它" row; read only when the last position is returned.
     */
    private String otherText;
    private String emptyText = "";
    /**
     * Text field of the row that was last tapped; returnResult reads it when the last position is
     * chosen.
     */
    private EditText otherInput;
    /**
     * -1 means nothing is chosen, and the right button then closes without setting a result.
     */
    private int selectedPosition = -1;//记录选中的对应行
    /**
     * Either "industry_type" or "ent_type"; it selects the title, the request and the result keys.
     */
    private String type;
    private void initViews() {
        titleBar = (FcTitleTopBar) this.findViewById(R.id.lineTop);
        titleBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... args) {
                finish();
            }
        });
        titleBar.setOnRightClick(new Callback() {
            @Override
            public void callback(Object... args) {
                if(selectedPosition ==-1){
                    finish();
                }else {
                    returnResult(type, selectedPosition);
                }
            }
        });
        listView = (ListView) this.findViewById(R.id.lst_enterprise_add_type);
        categoryAdapter = new CategoryAdapter(this,categories);
        listView.setAdapter(categoryAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept so returnResult can read the typed text later; this field belongs to the
                // tapped row.
                otherInput = (EditText) view.findViewById(R.id.et_other);
                // The edit box is shown only for the last row, and only if that row is "其它", which
                // setCategories moves to the end.
                if (position == categories.size() - 1 && categories.get(position).Name.equals("其它")) {
                    categoryAdapter.showEdit = true;
                    categoryAdapter.selectedIndex = position;
                    selectedPosition = position;
                    categoryAdapter.notifyDataSetChanged();//刷新
                }else{
                    categoryAdapter.showEdit = false;
                    // Other rows show the check icon. The "其它" branch leaves showIcon as it was,
                    // so that row also shows the icon if another row was tapped before it.
                    categoryAdapter.showIcon = true;
                    categoryAdapter.selectedIndex = position;
                    selectedPosition = position;
                    categoryAdapter.notifyDataSetChanged();//刷新
                }
            }
        });

    }

    /**
     * @param activity
     * @param type
     *            extra的key
     * @param selPos
     *            extra的值
     */
    public static void start(Activity activity, String type, String selPos, int requestCode) {
        // onCreate reads the mode from the "TYPE" extra, so callers choose which categories load
        // by passing "TYPE" as the key.
        Intent intent = new Intent(activity, EnterpriseAddTypeActivity.class);
        intent.putExtra(type, selPos);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 返回数据给上次界面
     *
     * @param type
     * @param position
     */
    private void returnResult(String type, int position) {
        Log.e("选中位置", position + "");

        Intent intent = new Intent();
        // Each mode writes the chosen name and id under its own keys; the last position also
        // carries the trimmed free text, under industry_other or ent_other.
        switch (type){
            case "industry_type":
                intent.putExtra("industry_type", categories.get(position).Name);
                intent.putExtra("industry_type_id", categories.get(position).Id);
                if (position == categories.size() - 1) {
                    otherText = otherInput.getText().toString().trim();
                    intent.putExtra("industry_other",otherText);

                }
                setResult(RESULT_OK, intent);
                finish();
                break;
            case "ent_type":
                intent.putExtra("ent_type", categories.get(position).Name);
                intent.putExtra("ent_type_id", categories.get(position).Id);
                if (position == categories.size() - 1) {
                    otherText = otherInput.getText().toString().trim();
                    intent.putExtra("ent_other",otherText);

                }
                setResult(RESULT_OK, intent);
                finish();
                break;

        }
    }

    //加载分类
    private void loadCategories(){
        // Any other mode leaves the title unset and loads nothing, so the list stays empty.
        switch (type) {
            case "industry_type":
                titleBar.setRightTxtTitle("完成", "行业类别");
                loadIndustryTypes();
                break;
            case "ent_type":
                titleBar.setRightTxtTitle("完成", "企业类别");
                loadEntTypes();
                break;
            default:
                break;
        }
    }

    private void loadIndustryTypes() {
        LoadingDialog.show(mContext, false);
        // The fixed TypeId picks the category kind, and Take=500 asks for up to 500 entries in one
        // request.
        ApiRequests.getCompanyCategories("?TypeId=4d2d281e-de57-e611-b281-a00b61b73b60&Take=500", new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {

            @Override
            public void onResult(HttpResult httpResult) {
            }

            @Override
            public void onResult(Object data) {
                LoadingDialog.dismissOnHandler(mHandler);
                List<CompanyCategory> categories = (List<CompanyCategory>) data;
                setCategories(categories);
            }
        }));
    }

    private void loadEntTypes() {
        LoadingDialog.show(mContext, false);
        ApiRequests.getCompanyCategories("?TypeId=07154e16-de57-e611-b281-a00b61b73b60&Take=500", new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {

            @Override
            public void onResult(HttpResult httpResult) {
            }

            @Override
            public void onResult(Object data) {
                LoadingDialog.dismissOnHandler(mHandler);
                List<CompanyCategory> categories = (List<CompanyCategory>) data;
                setCategories(categories);
            }
        }));
    }

    /**
     * Uses the fetched list as the backing list and moves each entry whose trimmed name is "其它" to
     * the end, where the item click handler looks for it. The adapter receives this same list
     * object.
     */
    public void setCategories(List<CompanyCategory> categories) {
        this.categories = categories;
        for (int i = 0; i < this.categories.size(); i++) {
            if (this.categories.get(i).Name.trim().equals("其它")) {
                CompanyCategory temp = this.categories.get(i);
                this.categories.remove(i);
                this.categories.add(temp);
            }
        }
        categoryAdapter.setItems(this.categories);
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_add_type);
        type = getIntent().getStringExtra("TYPE");
        initViews();
        loadCategories();

    }

    /**
     * Adapter for the category rows. The click handler sets selectedIndex, showIcon and showEdit,
     * and getView reads them to mark the selected row.
     */
    class CategoryAdapter extends BaseAdapter {

        public boolean showIcon; // 是否显示选中勾选图标
        private List items;
        private Context context;
        public int selectedIndex = -1;// 当前选中的条目索引
        public boolean showEdit;//是否显示输入框

        public void setItems(List list) {
            items = list;
        }

        public CategoryAdapter(Context context , List items) {
            this.context = context;
            this.items =  items;
        }

        @Override
        public int getCount() {
            // Reports one row when no list is set, otherwise one row per category.
            return items == null ? 1 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder h;
            if (view == null) {
                // Rows are recycled, and the holder caches the three child views so each inflated
                // row is searched only once.
                view = View.inflate(context,R.layout.lst_item_enterprise_add_type,null);
                h = new ViewHolder();
                h.nameView = (TextView) view.findViewById(R.id.tv_type_name);
                h.iconView = (ImageView) view.findViewById(R.id.img_icon);
                h.editView = (EditText) view.findViewById(R.id.et_other);
                view.setTag(h);
            } else {
                h = (ViewHolder) view.getTag();
            }
            if (showIcon && i == selectedIndex)// 该条目是被选中的条目则显示
            {
                h.iconView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row's layout the same size whether or not
                // it is marked.
                h.iconView.setVisibility(View.INVISIBLE);
            }

            if (showEdit && i == selectedIndex) {
                h.editView.setVisibility(View.VISIBLE);
            } else {
                h.editView.setVisibility(View.INVISIBLE);
            }
            // Items are cast to CompanyCategory, so setItems must be given a list of them.
            CompanyCategory item = (CompanyCategory) items.get(i);
            h.nameView.setText(item.Name);
            return view;
        }

        class ViewHolder {
            TextView nameView;
            ImageView iconView;
            EditText editView;
        }
    }

}
