/*
 * A company role with code, name and notes; EmployeeDto.Roles and this Employees list refer to
 * each other, so recursive walks must stop on repeats.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

import java.util.List;

/**
 * <1>CompanyId:企业ID
 * <2>Employees:角色下的员工
 */
public class EmployeeRoleV1_1Dto extends BaseModel {
    public String CompanyId;
    public CompanyV1_1Dto Company;
    public List<EmployeeDto> Employees;
    public String Code;
    public String Name;
    public String Id;
    public String Notes;

}
