/*
 * Three privacy switches for an employee; as primitives they read false when unset.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

public class EmployeePrivacySettingsV1_1Dto extends BaseModel{

    public String Id;
    public boolean AllowStrangerViewMyPhoneNumber;
    public boolean SearchMeByPhoneNumber;
    public boolean RecommendMeFriendsByMobileAddressBook;
    public EmployeeDto Employee;
}
