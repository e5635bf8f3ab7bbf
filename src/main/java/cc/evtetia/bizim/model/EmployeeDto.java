/*
 * An employee identity within a company: account, contact and job fields, privacy settings, roles,
 * friends and friend groups, and the relationship to the viewer.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

import java.util.List;

public class EmployeeDto extends BaseModel {
    public String Id;
    public String AccId;
    public String AccToken;
    public String CompanyId;
    public String CreatedTime;
    public String DisabledTime;
    public String Email;

    public EmployeePrivacySettingsV1_1Dto PrivacySettings;
    public MemberV1_1Dto User;

    public Friend FriendOfUs;

    public List<EmployeeRoleV1_1Dto> Roles; // 角色
    public CompanyV1_1Dto Company;

    public List<FriendGroup> FriendGroups; // 我的好友(组)列表

    public List<Friend> Friends; // (我加的)好友列表
    public String HireDate;
    /**
     * Primitive flags read false when unset, so a missing IsResign looks the same as not resigned.
     */
    public boolean IsResign; // 是否离职
    public boolean IsShowInCompanySite;
    public String JobTitle;
    public String Name;
    public String PhoneNumber;
    public String UserId;
    public String ResignDate; // 离职时间

    /**
     * These codes are the ones RelationshipEntEnum.valueOf resolves.
     */
    public int RelationshipOfUs;  // 人与企业之间的关系  1--验证中  2--已加入  其他--申请加入,
    public String sortLetters;  // 显示数据拼音的首字母
}
