/*
 * Carries a version-check result: update flags, download location and description text.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

public class VersionDto extends BaseModel {
    public boolean NeedUpdate;
    public boolean NeedForceUpdate;
    public String  DownloadUri;
    public String  Description;
}
