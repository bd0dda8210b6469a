/*
 * Holds one template category from requestTemplateCategory, with Gson filling the exposed fields
 * by name.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

public class TemplateCategory {

    @Expose
    public int Id;
    @Expose
    public String Name;
    @Expose
    public String CssName;
    @Expose
    public int ParentId;
    @Expose
    public int Layer;
    @Expose
    public int Reorder;
    @Expose
    public int Status;
    @Expose
    public String Icon;
    @Expose
    public String Spell;
    @Expose
    public String Description;

    public boolean IsChecked;
}
