/*
 * Holds a request to join a company, with its requester, target company, employee and review
 * state.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

public class CompanyRequestDto extends BaseModel{

    /**
     * Type and VerifyStatus are ints that read 0 when unset, while IsRead is a Boolean that may be
     * null and needs a check before unboxing.
     */
    public int Type;
    public MemberV1_1Dto User;    // 审核的发起人

    public String Id;
    //附加的申请理由
    public String Content;
    //请求时间
    public String RequestTime;
    //审核状态
    public int VerifyStatus;
    //请求是否已经读取
    public Boolean IsRead;
    //请求读取时间
    public String ReadTime;
    // 申请加入的公司
    public CompanyV1_1Dto Company;
    public String CompanyId;
    //请求的员工
    public EmployeeDto Employee;
    public String EmployeeId;
    public String UserId;
}
