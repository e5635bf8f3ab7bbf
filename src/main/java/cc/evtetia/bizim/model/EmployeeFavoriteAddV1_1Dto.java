/*
 * A favorite record: the employee who saved it, notes, and a target named by RelType, RelId and
 * Uri, with RelObj typed Object.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

/**
 *  收藏类
 */
public class EmployeeFavoriteAddV1_1Dto extends BaseModel {

    public String Id;
    public EmployeeDto Employee;  // 收藏的人
    public String EmployeeId;

    public String Notes;
    public String RelType;
    public String RelId;
    public String Uri;

    public Object RelObj;

}
