/*
 * Has the fields of BaseTalk except Acl but does not extend it, so a Talk cannot be passed where a
 * BaseTalk is expected.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

import java.util.List;

public class Talk extends BaseModel {

    public String Id;
    public String SenderId;
    public String Content;
    public String CreatedTime;
    public EmployeeDto Sender;
    public List<TalkImage> Images;
    public List<EmployeeTalkCommentDto> Comments;
    public List<Object> Rels;
}
