/*
 * Pairs a type string with an untyped args payload whose runtime class must be checked before
 * casting.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

public class CustomMyNotification extends BaseModel {
    public String type;
    public Object args;
}
