/*
 * A friend request from Sender to Receiver, with messages, times, an int Status that reads 0 when
 * unset, and the group meant to hold the friend.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

/**
 * <1>请求发起人
 * <2>请求接收人
 * <3>请求信息
 * <4>状态
 */

public class FriendRequest extends BaseModel {
    //请求发起人
    public String SenderId;
    public EmployeeDto Sender;

    //请求接收人
    public String ReceiverId;
    public EmployeeDto Receiver;

    //请求信息
    public String RequestMsg;
    public String ResponseMsg;
    public String RequestTime;
    public String ResponseTime;

    //状态
    public int Status;
    public String Id;
    //接收该请求的好友列表
    public String GroupId;
    public FriendGroup Group;
}
