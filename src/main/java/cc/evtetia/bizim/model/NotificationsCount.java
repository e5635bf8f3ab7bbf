/*
 * Notification counters: a Total plus, in ByTypes, one int per event kind, covering companies,
 * company requests, employee invites, profile changes, friend requests, company and employee talks
 * with their comments, and notifications.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

//通知数量
public class NotificationsCount extends BaseModel {
    /**
     * Nothing here keeps Total equal to the sum of the ByTypes counts, and each count reads 0 when
     * absent.
     */
    public int Total;
    public ByTypes ByTypes;

    /**
     * A non-static inner class, so an instance needs an enclosing NotificationsCount; its 32
     * counters follow the patterns Send/Receive/Delete/Verify, New/Deleted/Changed/Verify and
     * Publish/Unpublish/Changed.
     */
    public class ByTypes extends BaseModel {
        public int NewCompany;
        public int DeletedCompany;
        public int ChangedCompany;
        public int VerifyCompany;
        public int SendCompanyRequest;
        public int ReceiveCompanyRequest;
        public int DeleteCompanyRequest;
        public int VerifyCompanyRequest;
        public int SendEmployeeInvite;
        public int ReceiveEmployeeInvite;
        public int DeleteEmployeeInvite;
        public int VerifyEmployeeInvite;
        public int ChangedProfile;
        public int SendFriendRequest;
        public int ReceiveFriendRequest;
        public int DeleteFriendRequest;
        public int VerifyFriendRequest;
        public int PublishCompanyTalk;
        public int UnpublishCompanyTalk;
        public int ChangedCompanyTalk;
        public int PublishCompanyTalkComment;
        public int UnpublishCompanyTalkComment;
        public int ChangedCompanyTalkComment;
        public int PublishEmployeeTalk;
        public int UnpublishEmployeeTalk;
        public int ChangedEmployeeTalk;
        public int PublishEmployeeTalkComment;
        public int UnpublishEmployeeTalkComment;
        public int ChangedEmployeeTalkComment;
        public int NewNotification;
        public int ChangedNotification;
        public int DeleteNotification;
    }
}
