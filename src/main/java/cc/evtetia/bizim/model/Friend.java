/*
 * One friendship from Me to Friend, filed in a FriendGroup, with each side held as an id and a
 * nested object.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

/**
 * <1> MeId:自己
 * <2> FriendId:好友的Id
 * <3> GroupId:好友所属分组
 */


public class Friend extends BaseModel {
    public EmployeeDto Me;
    public String MeId;
    public String Id;
    public EmployeeDto Friend;
    public String FriendId;
    public FriendGroup Group;
    public String GroupId;
}
