package com.custom.bean;

import java.io.Serializable;

/**
 * A region entry (province, city or district). A code of "-1" means "not chosen".
 */
public class CodeValue implements Serializable {
    public String code;
    public String name;
}
