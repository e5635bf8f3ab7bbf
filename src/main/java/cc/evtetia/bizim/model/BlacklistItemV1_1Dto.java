/*
 * Links an employee and a company to a Me employee, each as an id and a nested object, plus a
 * ViewHisMarketTalks flag that reads false when unset.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

public class BlacklistItemV1_1Dto extends BaseModel{

    public EmployeeDto Employee;
    public String MeId;
    public String Id;
    public CompanyV1_1Dto Company;
    public boolean ViewHisMarketTalks;
    public String CompanyId;
    public String EmployeeId;
    public EmployeeDto Me;

}
