/*
 * A notification: level, content, type, times, extra info and the related user, company and
 * employee. Level holds a NotificationLevel constant; an int code is turned into one by
 * NotificationLevel.valueOf, which maps unknown codes to INFORMATION.
 */
package cc.evtetia.bizim.model;

import cc.evtetia.bizim.enums.NotificationLevel;

import com.custom.bean.BaseModel;

public class NotificationDto extends BaseModel {

    public String Id;
    //信息等级  INFORMATION  WARNING CRITICAL
    public NotificationLevel Level;
    public String Content;
    public String Type;
    public String CreatedTime;
    public String ReadTime;
    public ExtInfos ExtInfos;

    public MemberV1_1Dto User; // 通知的发出用户
    public CompanyV1_1Dto Company; // 企业相关
    public EmployeeDto Employee; // 员工相关

    public String UserId;
    public String EmployeeId;
    public String CompanyId;

}
