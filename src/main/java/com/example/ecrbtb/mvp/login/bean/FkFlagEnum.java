/*
 * Enumerates nine account kinds, each pairing an integer index with a Chinese display name;
 * getName(int) maps an index back to a constant.
 */
package com.example.ecrbtb.mvp.login.bean;

public enum FkFlagEnum {
    Platform(0, "总平台"),Store(1, "店铺"),Supplier(2, "供应商"),
    Zone(3,"运营商"),Member(4, "会员"),Partner(5, "合作商家"),Boutique(6, "门店"),
    Clerk(7, "业务员"),Factories(8, "厂家");

    private int index;
    private String name;

    private FkFlagEnum(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 根据索引，返回对应枚举常量的名称；没有匹配时返回 null。
     *
     * @param index 类型索引
     */
    public static String getName(int index) {
        for (FkFlagEnum type : FkFlagEnum.values()) {
            if (type.getIndex() == index) {
                // toString gives the constant's name, not the name field, so getName(1) yields
                // "Store". An unmatched index such as 9 falls through the loop to null.
                return type.toString();
            }
        }
        return null;
    }

}
