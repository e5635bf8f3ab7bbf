/*
 * Wraps one untyped RelObj; NotificationDto carries it as its ExtInfos.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

public class ExtInfos extends BaseModel{

    public Object RelObj;
}
