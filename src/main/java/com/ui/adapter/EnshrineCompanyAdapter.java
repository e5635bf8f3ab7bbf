/*
 * Lists favorite entries for companies in a RecyclerView built on LoadMoreAdapter, with paging
 * off. Each row converts the entry's related object into a company and shows the company's name.
 * The intro is built from one matching category and the resident location, and the row shows
 * either an agree button or a state label depending on OwnerId. Taps on the row or on the agree
 * button pass the entry and its position to OnEnshrineActionListener.
 */
package com.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.CompanyCategory;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeFavoriteAddV1_1Dto;

import com.ui.LoadMoreAdapter;
import com.ui.ModelConverter;

import java.util.List;

public class EnshrineCompanyAdapter extends LoadMoreAdapter {

	private OnEnshrineActionListener listener;

	public EnshrineCompanyAdapter(List items) {
		super(items);
		loadMoreEnabled = false;
	}

	@Override
	public int getDataViewType(int position) {
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_enshrine_company, parent, false);
        CompanyHolder holder = new CompanyHolder(v);
        // The agree button and the root view both carry the holder as their tag for onClick.
        holder.agreeText.setOnClickListener(this);
        holder.agreeText.setTag(holder);
        holder.itemView.setOnClickListener(this);
        v.setTag(holder);
        v.setOnClickListener(this);
        return holder;
	}

	@Override
	public void onBindDataViewHolder(RecyclerView.ViewHolder h, int position) {
        EmployeeFavoriteAddV1_1Dto dto = (EmployeeFavoriteAddV1_1Dto) items.get(position);
        // holder.data keeps the favorite entry, not the converted company, so listeners receive
        // the EmployeeFavoriteAddV1_1Dto.
        CompanyV1_1Dto company = ModelConverter.toCompanyV1_1(dto.RelObj);
        CompanyHolder holder = (CompanyHolder) h;
        holder.data = dto;
        holder.position = position;
        
        // When the conversion yields null, no text or button visibility is set for this row.
        if(company != null) {
        	holder.nameText.setText(company.Name);
        	List<CompanyCategory> categorys = company.Categories;
            if (categorys != null) {
            	// Categories are scanned in order, and each non-matching one clears the intro. The
            	// first one whose TypeId equals the fixed id writes the intro and stops the loop,
            	// so an earlier mismatch cannot undo it.
            	for (CompanyCategory category : categorys) {
            		if (category.TypeId.equals("4d2d281e-de57-e611-b281-a00b61b73b60")) {
            			// The intro is the category name, a middle dot, then province, city and
            			// area, each skipped when empty. For name N, province P, an empty city and
            			// area A, it reads N·PA.
            			StringBuffer sb = new StringBuffer(category.Name+"·");
            			
            			if(!TextUtils.isEmpty(company.ResidentProvince)) {
            				sb.append(company.ResidentProvince);
            			}
            			if(!TextUtils.isEmpty(company.ResidentCity)) {
            				sb.append(company.ResidentCity);
            			}
            			if(!TextUtils.isEmpty(company.ResidentArea)) {
            				sb.append(company.ResidentArea);
            			}
            			holder.introText.setText(sb.toString());
            			// 找到后不再被后面的分类清空
            			break;
            		} else {
            			holder.introText.setText("");
            		}
            	}
            }else {
            	// Without a category list, the intro is just the non-empty location parts joined
            	// with no separator.
            	StringBuffer sb = new StringBuffer();
            	if(!TextUtils.isEmpty(company.ResidentProvince)) {
            		sb.append(company.ResidentProvince);
            	}
            	if(!TextUtils.isEmpty(company.ResidentCity)) {
            		sb.append(company.ResidentCity);
            	}
            	if(!TextUtils.isEmpty(company.ResidentArea)) {
            		sb.append(company.ResidentArea);
            	}
            	holder.introText.setText(sb.toString());
            }
        	
        	// A company with a non-empty OwnerId shows the agree button; otherwise only the state
        	// label shows.
        	if(!TextUtils.isEmpty(company.OwnerId)) {
        		holder.agreeText.setVisibility(View.VISIBLE);
        		holder.stateText.setVisibility(View.GONE);
        	}else {
        		holder.agreeText.setVisibility(View.GONE);
        		holder.stateText.setVisibility(View.VISIBLE);
        	}
        }
	}

	public void setOnEnshrineActionListener(OnEnshrineActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first, and listener dispatch then happens only when a
		// listener is set.
		super.onClick(v);
		if(listener != null) {
			CompanyHolder holder = (CompanyHolder) v.getTag();
			switch (v.getId()) {
			case R.id.view_item:
				listener.onItemClick(holder.data, holder.position);
				break;
			case R.id.tv_agree:
				listener.onAgree(holder.data, holder.position);
				break;

			default:
				break;
			}
		}
	}
	
	public class CompanyHolder extends RecyclerView.ViewHolder {
        /**
         * Hides ViewHolder.itemView; here it is the view_item child, which also gets the click
         * listener.
         */
        View itemView;
		TextView nameText;
        TextView introText;
        TextView agreeText;
        TextView stateText;
        int position;
		Object data;

		public CompanyHolder(View view) {
            super(view);
			itemView = view.findViewById(R.id.view_item);
			nameText = (TextView) view.findViewById(R.id.tv_name);
			introText = (TextView) view.findViewById(R.id.tv_intro);
			agreeText = (TextView) view.findViewById(R.id.tv_agree);
			stateText = (TextView) view.findViewById(R.id.tv_state);
		}

	}
	
	public interface OnEnshrineActionListener {
		public void onItemClick(Object data, int position);

		public void onAgree(Object data, int position);
	}
}
