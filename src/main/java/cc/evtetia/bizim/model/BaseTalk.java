/*
 * Common fields of a posted talk (sender, content, images, comments, untyped Rels and access
 * settings), inherited by CompanyTalk and EmployeeTalk.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

import java.util.List;

public class BaseTalk extends BaseModel {

    public String Id;
    public String SenderId;
    public String Content;
    public String CreatedTime;
    public EmployeeDto Sender;
    public List<TalkImage> Images;
    public List<EmployeeTalkCommentDto> Comments;
    public List<Object> Rels;
    public TalkAclDto Acl;

}
