/*
 * A comment on a talk; ReplyTo and Comments point back to this same type, forming a reply tree
 * that is walked until ReplyTo is null or Comments is null or empty.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

import java.util.List;

public class EmployeeTalkCommentDto extends BaseModel {

    public EmployeeDto Sender;
    public Talk Talk;
    public EmployeeTalkCommentDto ReplyTo;
    public List<EmployeeTalkCommentDto> Comments;


    public String Id;
    public String ReplyToId;
    public String SenderId;
    public String TalkId;
    public String Content;
    public String CreatedTime;

}
