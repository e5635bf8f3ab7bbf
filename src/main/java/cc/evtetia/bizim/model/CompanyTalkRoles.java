/*
 * Holds a role's Id and Name; unlike the talk descriptors it does not extend MarketTalk.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

public class CompanyTalkRoles extends BaseModel{

    public String Id;
    public String Name;
}
