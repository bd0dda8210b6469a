/*
 * Gson response body that groups a list of goods with their auxiliary units and specification
 * definitions.
 */
package com.example.ecrbtb.mvp.goods.bean;

import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.google.gson.annotations.Expose;

import java.util.List;

public class GoodsResponse {
    @Expose
    public List<Goods> Goods;
    @Expose
    public List<AuxiliaryUnit> Units;
    @Expose
    public List<Specs> Specifiction;
}
