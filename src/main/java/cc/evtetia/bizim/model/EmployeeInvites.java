/*
 * An invitation for a user to join a company, with request and response messages and times; Status
 * reads 0 when unset.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

/**
 * <1>CompanyId:企业ID
 * <2>InviteMsg:请求信息
 * <3>Status：状态
 * <4>被邀请人
 */
public class EmployeeInvites extends BaseModel {
    public String CompanyId;
    public CompanyV1_1Dto Company;
    public String InviteMsg;
    public String InviteTime;
    public String ResponseMsg;
    public String ResponseTime;
    public int Status;  // 邀请的状态
    public String Id;
    public String UserId;
    public MemberV1_1Dto User;
}
