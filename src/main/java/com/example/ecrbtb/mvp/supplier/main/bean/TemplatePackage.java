/*
 * Holds one template package from requestTemplatePackage. requestDownloadPackageData reads its Id,
 * CategoryId and Name, and sends Id under the name RemoteId.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

public class TemplatePackage {

    @Expose
    public int Id;
    @Expose
    public String Name;
    @Expose
    public int CategoryId;
    @Expose
    public String Industry;
    @Expose
    public int TemplateId;
    @Expose
    public int RoleId;
    @Expose
    public String ResourceDir;
    @Expose
    public String Rendering;
    @Expose
    public String UpTime;
    @Expose
    public int SiteType;
    @Expose
    public boolean IsUpdate;
    @Expose
    public boolean IsClone;
    @Expose
    public int FKWay;
    @Expose
    public String ColorName;

    public boolean IsChecked;
}
