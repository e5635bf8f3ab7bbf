/*
 * A BaseGroup owned by Me that lists its friends both flat and split by company, plus the friend
 * requests tied to it.
 */
package cc.evtetia.bizim.model;

import java.util.List;

/**
 * <1>MeId:自己
 * <2>Name:自己创建的组名
 */

public class FriendGroup extends BaseGroup {

    public String MeId;
    public List<FriendRequest> Requests;
    public EmployeeDto Me;
    public List<Friend> Friends; // 好友列表
    public List<FriendGroupByEnt> FriendsGroupByCompany; // 按照企业来划分的好友列表

}
