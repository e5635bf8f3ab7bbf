/*
 * Name and Id base shared by the company talk type, category and tag descriptors.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

public class MarketTalk extends BaseModel {
    public String Name;
    public String Id;
}
