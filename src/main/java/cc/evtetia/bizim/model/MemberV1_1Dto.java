/*
 * A user account: login and profile fields, confirmation flags and residence, plus the employee
 * identities, invites and companies tied to the user.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

import java.util.List;

public class MemberV1_1Dto extends BaseModel{

    public String Id;
    public String UserName; // 用户名（账号）
    public String PortraitUrl;  //头像地址
    public String RealName; //用户姓名
    public String NickName;  //用户昵称
    /**
     * Gender and the two confirmation flags are Booleans, so each may be null and needs a check
     * before unboxing.
     */
    public Boolean Gender; //用户性别
    public String Birthday;  //用户生日
    public String PhoneNumber; //电话号码
    public Boolean EmailConfirmed; //邮箱确认(TRUE:已确认/FALSE:未确认)
    public String Email; //邮箱地址
    public Boolean PhoneNumberConfirmed;
    public String VisualizationImgUrl;
    public String ResidentProvince;
    public String ResidentCity;
    public String ResidentArea;
    public List<EmployeeDto> Identities; // 用户所有身份
    public List<EmployeeInvites> EmployeeInvites;
    public List<CompanyV1_1Dto> Companies; // 用户的企业
}
