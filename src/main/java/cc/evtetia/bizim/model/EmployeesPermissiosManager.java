/*
 * Bundles a heading string with the employees shown under it.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

import java.util.List;

public class EmployeesPermissiosManager extends BaseModel{

    public String GroupName; // 快速检索分组的name
    public List<EmployeeDto> ChildDatas; // 二级列表显示的数据列表的集合，也可以说是一级列表的子数据集合


}
