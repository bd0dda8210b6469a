/*
 * Picture entry of the product detail, also used as a cell of the picture grid. Only VirtualPath
 * is exposed; FileType tells uploaded pictures from picked local files.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

/**
 * A product picture. An empty instance is the "add photo" cell of GoodsPictureAdapter.
 */
public class GoodsPicture {

    /**
     * Server path, or a local file path for a picked image.
     */
    @Expose
    public String VirtualPath;

    /**
     * UI only: "ServerFile" (already uploaded) or "LocalFile"; anything else counts as local.
     */
    public String FileType;

    /**
     * Leaves both fields null, which is exactly the add-photo cell.
     */
    public GoodsPicture() {
    }
}
