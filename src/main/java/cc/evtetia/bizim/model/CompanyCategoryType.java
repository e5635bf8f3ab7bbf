/*
 * Groups categories under a type; it and CompanyCategory refer to each other through Categories
 * and Type.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

import java.util.List;

public class CompanyCategoryType extends BaseModel{
    public String Description;
    public String Id;
    public List<CompanyCategory> Categories;
    public String Name;
}
