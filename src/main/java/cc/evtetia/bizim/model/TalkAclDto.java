/*
 * Access settings for a talk: group and identity ids held both as strings and as lists, plus an
 * isFriend flag that reads false when unset.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

import java.util.List;

public class TalkAclDto extends BaseModel {

    public String  GroupIds;
    public List<Object> Groups;
    public List<EmployeeDto> Identities;
    public String Ids;
    //是否是好友
    public boolean isFriend;
}
