/*
 * An image attached to a talk: its OriginalPath and a Remark.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

public class TalkImage extends BaseModel {

    public String OriginalPath;
    public String Remark;

}
