/*
 * Category holder; Parent points to another CompanyCategory, so a hierarchy is walked by following
 * Parent until it is null.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

import java.util.List;

public class CompanyCategory extends BaseModel {
    public String TypeId;
    public String Description;
    public String Id;
    public CompanyCategoryType Type;
    public CompanyCategory Parent;
    public String Name;
    public List<CompanyV1_1Dto> Companies;
}
