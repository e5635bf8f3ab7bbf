/*
 * Pairs one company with the friends listed under it.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

import java.util.List;

public class FriendGroupByEnt extends BaseModel {

    public CompanyV1_1Dto Company;
    public List<Friend> Friends;

}
