/*
 * Links an employee to a company and a customer group, each as an id string and a nested object
 * that nothing here keeps in step.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

public class Customer extends BaseModel {
    public String Id;
    public String AddById;
    public EmployeeDto AddBy;
    public String AddTime;
    public String CompanyId;
    public CompanyV1_1Dto Company;

    public String EmployeeId;
    public EmployeeDto Employee;

    public String GroupId;
    public CustomerGroup Group;
}
