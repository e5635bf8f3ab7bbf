/*
 * Base holder for groups: id, name, notes and an isSelected flag that reads false when unset.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

public class BaseGroup extends BaseModel {
    public String Id;
    public String Name;
    public String Notes;
    public boolean isSelected;
}
