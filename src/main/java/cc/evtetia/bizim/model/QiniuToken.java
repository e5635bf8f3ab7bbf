/*
 * Wraps a single Token string in a BaseModel.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

public class QiniuToken extends BaseModel{

    public String Token;
}
