/*
 * A preset friend-group template; Ordering and Type are ints that read 0 when absent.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

/**
 * <1>Name:好友组的初始名称
 * <2>Type：类型
 * <3>Ordering: 序列
 */

public class PresetGroupV1_1Dto extends BaseModel {
    public String Name;
    public String Id;
    public int Ordering;
    public int Type;
}
