/*
 * Binds a list of CompanyV1_1Dto objects to a RecyclerView. Items with isCreate set are drawn as a
 * header of entry shortcuts, and all other items are drawn as company rows showing name, review
 * status, category icon and dividers. getItemViewType picks the layout from isCreate,
 * onCreateViewHolder inflates it and wires the clicks, and onBindViewHolder fills it and stores
 * the item and its position in the holder. Click handlers read those stored values back and pass
 * them to the one CompanyClickListener, so a click reports whatever the holder was last bound to.
 * Data must be swapped through setCompanies or setModeAndCompanies, which request a full rebind.
 */
package com.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.VerifyStatusEnum;
import cc.evtetia.bizim.model.CompanyV1_1Dto;

import com.custom.widget.TipsView;
import com.ui.AvatarLoader;
import com.ui.UserSession;

import java.util.List;

/**
 * Also acts as the shared click listener for company rows and their tip images; header entries get
 * their own anonymous listeners instead.
 */
public class CompanyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * 企业单击监听器
     */
    public static interface CompanyClickListener {
        /**
         * Every callback receives the item and position stored in the holder at its last bind; the
         * header entry callbacks receive the header item itself, and the long-click callback also
         * gets the pressed row view.
         */
        void onCompanyLongClick(View view, Object company, int position); //长按
        void onCompanyClick(Object company, int position);
        void onTipClick(Object company, int position);
        void onCreateCompanyClick(Object company, int position);
        void onCreateShopClick(Object company, int position);
        void onEmployeeEntranceClick(Object company, int position);
        void onCompanyRequestClick(Object company, int position);
        void onAuthenticationClick(Object company, int position);
    }

    /**
     * Stays null until setOnCompanyClickListener is called; every handler checks it first, so
     * clicks before registration are dropped.
     */
    private CompanyClickListener listener;

    /**
     * Raw list whose elements are all cast to CompanyV1_1Dto; it is held by reference, so outside
     * changes show only after a notify.
     */
    private List companies;
    /**
     * Handed to the header's TipsView on each header bind.
     */
    private int tipType;
    /**
     * Counts the one header item that sits inside companies; used to find the last company row in
     * the divider logic.
     */
    private final int headerCount = 1; // 头数
    /**
     * Stores the list without notifying; a null list gives zero items.
     */
    public CompanyListAdapter(List companies) {
        super();
        this.companies = companies;
    }

    /**
     * tipType is set before setCompanies so that the rebind triggered by notifyDataSetChanged
     * already sees the new value.
     */
    public void setModeAndCompanies(int tipType, List companies){
        this.tipType = tipType;
        setCompanies(companies);
    }

    public void setOnCompanyClickListener(CompanyClickListener l) {
        this.listener = l;
    }

    /**
     * Replaces the reference and asks RecyclerView to rebind every item.
     */
    public void setCompanies(List companies) {
        this.companies = companies;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return companies == null ? 0 : companies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // isCreate true maps to type 1 (header) and false to type 0 (company row);
        // onCreateViewHolder relies on the same numbers.
        CompanyV1_1Dto company = (CompanyV1_1Dto) companies.get(position);
        return company.isCreate ? 1 : 0; //0普通，1新建
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int i) {
        CompanyV1_1Dto company = (CompanyV1_1Dto) companies.get(i);
        // The branch is chosen by holder class, which matches isCreate because onCreateViewHolder
        // builds a HeaderHolder only for type 1.
        if (baseHolder instanceof HeaderHolder) { //新建
            HeaderHolder holder = (HeaderHolder) baseHolder;
            AvatarLoader.bindEntryView(holder.createCompanyView, R.mipmap.icon_company_new_green,
                    "创建公司", "(上传公司/个人营业执照)", true);
            AvatarLoader.bindEntryView(holder.createShopView, R.mipmap.icon_company_new_blue,
                    "创建商户", "", true);
            AvatarLoader.bindEntryView(holder.employeeEntranceView, R.mipmap.icon_company_join_orange,
                    "加入公司(员工)", "(员工使用入口)", true);
            AvatarLoader.bindEntryView(holder.companyRequestView, R.mipmap.icon_company_request,
                    "企业邀请列表", "", false);
            AvatarLoader.bindEntryView(holder.authenticationView, R.mipmap.icon_company_new_green,
                    "实名认证", "", true);
            holder.tipView.setData(tipType);
            // Users with a merchant company get neither the employee entrance nor the invitation
            // list.
            if (UserSession.hasMerchantCompany()) {
                holder.employeeEntranceView.setVisibility(View.GONE);
                holder.companyRequestView.setVisibility(View.GONE);
            } else {
                holder.employeeEntranceView.setVisibility(View.VISIBLE);
                holder.companyRequestView.setVisibility(View.VISIBLE);
            }
            // The create-company entry is bound above but is always hidden here.
            holder.createCompanyView.setVisibility(View.GONE);
            if (UserSession.hasMerchantCompany()) {
                holder.authenticationView.setVisibility(View.GONE);
            } else {
                holder.authenticationView.setVisibility(View.VISIBLE);
            }
            // Scans companies in order, header item included. A company whose VerifyStatus is
            // neither 0 nor -1 sets the entry GONE and the scan goes on. The first company with 0
            // or -1 decides and stops the scan: VISIBLE if its Id is non-empty, else GONE. For a
            // merchant user such a company sets GONE and the scan continues. Example, non-merchant
            // with statuses [1, 0 with a non-empty Id]: the first sets GONE, the second sets
            // VISIBLE and breaks.
            if (companies != null && companies.size() > 0){
                for (int m = 0; m < companies.size(); m ++){
                    CompanyV1_1Dto company1 = (CompanyV1_1Dto) companies.get(m);
                    if (company1.VerifyStatus == 0 || company1.VerifyStatus == -1){
                        if (UserSession.hasMerchantCompany()) {
                            holder.authenticationView.setVisibility(View.GONE);
                        } else {
                            if (!TextUtils.isEmpty(company1.Id)) {
                                holder.authenticationView.setVisibility(View.VISIBLE);
                                break;
                            } else {
                                holder.authenticationView.setVisibility(View.GONE);
                                break;
                            }
                        }
                    } else {
                        holder.authenticationView.setVisibility(View.GONE);
                    }
                }
            }

            // Read back by the header's click listeners.
            holder.company = company;
            holder.position = i;
        } else { //普通
            CompanyHolder holder = (CompanyHolder) baseHolder;
            // size includes the header item, so one header plus three companies gives 4.
            int size = getItemCount();
            // The first position shows head and bottom dividers. Position size - headerCount - 1
            // hides both and shows dividerLine instead. Any other row shows only the bottom
            // divider. With size 5, position 3 takes the middle branch.
            if (i == 0) {
                holder.dividerHead.setVisibility(View.VISIBLE);
                holder.dividerBottom.setVisibility(View.VISIBLE);
                holder.dividerLine.setVisibility(View.GONE);
            } else if (i == size - headerCount - 1) {
                holder.dividerHead.setVisibility(View.GONE);
                holder.dividerBottom.setVisibility(View.GONE);
                holder.dividerLine.setVisibility(View.VISIBLE);
            } else {
                holder.dividerHead.setVisibility(View.GONE);
                holder.dividerBottom.setVisibility(View.VISIBLE);
                holder.dividerLine.setVisibility(View.GONE);
            }

            // Size 2 means one header plus one company; this overrides whichever branch ran by
            // hiding the bottom divider and showing dividerLine.
            if (size == 2){ //只有一个元素的线
                holder.dividerBottom.setVisibility(View.GONE);
                holder.dividerLine.setVisibility(View.VISIBLE);
            }

            // A null entry keeps only the divider setup; its other views stay as the holder was
            // last bound.
            if (company == null)
                return;

            // Read back by onClick and the long-click listener.
            holder.company = company;
            holder.position = i;
            holder.nameView.setText(company.BrandName);

            // Each listed status hides iconView, shows the tip image and greys the name; only PASS
            // uses icon_tip rather than icon_red. A status with no case leaves these views
            // unchanged.
            VerifyStatusEnum status = VerifyStatusEnum.valueOf(company.VerifyStatus);
            switch (status) { //审核状态
                case PASSING:
                    holder.statusView.setText("审核中");
                    holder.iconView.setVisibility(View.INVISIBLE);
                    holder.tipImageView.setImageResource(R.mipmap.icon_red);
                    holder.tipImageView.setVisibility(View.VISIBLE);
                    holder.nameView.setTextColor(Color.rgb(178,178,178));
                    break;
                case NO_PASS:
                    holder.statusView.setText("审核未通过");
                    holder.iconView.setVisibility(View.INVISIBLE);
                    holder.tipImageView.setImageResource(R.mipmap.icon_red);
                    holder.tipImageView.setVisibility(View.VISIBLE);
                    holder.nameView.setTextColor(Color.rgb(178,178,178));
                    break;
                case UN_CHECKED:
                    holder.statusView.setText("待审核");
                    holder.iconView.setVisibility(View.INVISIBLE);
                    holder.tipImageView.setImageResource(R.mipmap.icon_red);
                    holder.tipImageView.setVisibility(View.VISIBLE);
                    holder.nameView.setTextColor(Color.rgb(178,178,178));
                    break;
                case PASS:
                    holder.statusView.setText("审核已通过");
                    holder.iconView.setVisibility(View.INVISIBLE);
                    holder.tipImageView.setVisibility(View.VISIBLE);
                    holder.nameView.setTextColor(Color.rgb(178,178,178));
                    holder.tipImageView.setImageResource(R.mipmap.icon_tip);
                    break;
            }

            // Runs after the status switch, so the row of the session's current company overrides
            // its status text, shows iconView and turns the name black.
            if (company.Id.equals(UserSession.getCompanyId())) {
                holder.statusView.setText("当前公司");
                holder.iconView.setVisibility(View.VISIBLE);
                holder.tipImageView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(Color.rgb(0,0,0));
                holder.tipImageView.setImageResource(R.mipmap.icon_tip);
            }

            // An empty Id gives the personage icon. Otherwise VerifyStatus 1 gives icon_business
            // when NotAllPass is set and icon_enterprise when it is not, and any other status
            // gives the grey business icon.
            if (!TextUtils.isEmpty(company.Id)){
                if (company != null){
                    if(company.VerifyStatus == 1){
                        if (company.NotAllPass){
                            holder.categoryView.setImageResource(R.mipmap.icon_business);
                        } else {
                            holder.categoryView.setImageResource(R.mipmap.icon_enterprise);
                        }
                    } else {
                        holder.categoryView.setImageResource(R.mipmap.icon_gray_business);
                    }
                } else {
                    holder.categoryView.setImageResource(R.mipmap.icon_personage);
                }
            } else {
                holder.categoryView.setImageResource(R.mipmap.icon_personage);
            }


        }
    }

    /**
     * Shared by row roots and tip images, both tagged with their CompanyHolder in
     * onCreateViewHolder. It dispatches by view id, so a click on a view with any other id does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            CompanyHolder holder = (CompanyHolder) v.getTag();
            switch (v.getId()) {
                case R.id.img_tip:
                    listener.onTipClick(holder.company, holder.position);
                    break;
                case R.id.view_item:
                    listener.onCompanyClick(holder.company, holder.position);
                    break;
            }
        }
    }

    /**
     * Looks the row views up once; company and position are rewritten on each bind and read by the
     * click handlers.
     */
    protected class CompanyHolder extends RecyclerView.ViewHolder {

        ImageView categoryView, iconView, tipImageView;
        TextView nameView, statusView;
        View dividerBottom, dividerLine, dividerHead;
        RelativeLayout itemLayout;
        Object company;
        int position;

        public CompanyHolder(View view) {
            super(view);

            categoryView = (ImageView)view.findViewById(R.id.img_category);
            iconView = (ImageView) view.findViewById(R.id.img_icon);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            statusView = (TextView) view.findViewById(R.id.tv_name2);
            tipImageView = (ImageView) view.findViewById(R.id.img_tip);
            dividerBottom = view.findViewById(R.id.divider_line_45);
            dividerLine = view.findViewById(R.id.divider_line);
            dividerHead = view.findViewById(R.id.divider_line_head);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_enterprise);
        }
    }

    /**
     * Holds the five entry views and the TipsView; its company and position are read by the entry
     * listeners at click time.
     */
    protected class HeaderHolder extends RecyclerView.ViewHolder {

        private View createCompanyView, createShopView, employeeEntranceView, companyRequestView, authenticationView; //创建公司，创建商户，员工正式进公司，企业邀请列表，实名认证
        private TipsView tipView; //提示信息
        Object company;
        int position;

        public HeaderHolder(View view) {
            super(view);
            createCompanyView = view.findViewById(R.id.view_create_company);
            createShopView = view.findViewById(R.id.view_create_company_two);
            employeeEntranceView = view.findViewById(R.id.view_employee_entrance);
            companyRequestView = view.findViewById(R.id.view_company_request);
            // The TipsView is looked up inside the invitation-list entry rather than the whole
            // header, so it is hidden whenever that entry is.
            tipView = (TipsView)companyRequestView.findViewById(R.id.tipview);
            authenticationView = view.findViewById(R.id.view_authentication_company);
        }
    }

    /**
     * Uses the numbers from getItemViewType: 1 inflates the header and gives each entry its own
     * listener; any other value inflates a company row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == 1) { //新建
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_switch_company_header, parent, false);
            HeaderHolder headerHolder = new HeaderHolder(view);
            holder = headerHolder;

            // Each listener reads the holder's fields when clicked, not when created, so it
            // reports the latest bind; with no listener set the click does nothing.
            headerHolder.createCompanyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCreateCompanyClick(headerHolder.company, headerHolder.position);
                    }
                }
            });

            headerHolder.createShopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCreateShopClick(headerHolder.company, headerHolder.position);
                    }
                }
            });

            headerHolder.employeeEntranceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEmployeeEntranceClick(headerHolder.company, headerHolder.position);
                    }
                }
            });

            headerHolder.companyRequestView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCompanyRequestClick(headerHolder.company, headerHolder.position);
                    }
                }
            });

            headerHolder.authenticationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAuthenticationClick(headerHolder.company, headerHolder.position);
                    }
                }
            });

            view.setTag(holder);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_enterprise_switch, parent, false);
            CompanyHolder companyHolder = new CompanyHolder(view);
            holder = companyHolder;

            // The tag lets the shared onClick recover the holder from the clicked view.
            view.setTag(holder);
            view.setOnClickListener(this);
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onCompanyLongClick(view, companyHolder.company, companyHolder.position);
                    }
                    // Returning true consumes the long press even when no listener is set, so no
                    // ordinary click follows it.
                    return true;
                }
            });
            // The tip image gets the same holder tag and the shared handler, which tells it apart
            // from the row by its img_tip id.
            companyHolder.tipImageView.setTag(holder);
            companyHolder.tipImageView.setOnClickListener(this);
        }

        return holder;
    }
}
