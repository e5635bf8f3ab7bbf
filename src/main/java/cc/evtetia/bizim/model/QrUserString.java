/*
 * A QR payload: an int type plus a nested UserQr with a userId; UserQr is a non-static inner
 * class.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

public class QrUserString extends BaseModel{

    public int type;
    public UserQr data;

    public class UserQr extends BaseModel{
        public String userId;
    }

}
