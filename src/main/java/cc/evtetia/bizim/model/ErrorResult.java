/*
 * An error payload: error and message strings and an int status.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

public class ErrorResult extends BaseModel {
    public String error;
    public String message;
    public int status;

}
