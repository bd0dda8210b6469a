/*
 * Holds an invoice's company details: name, taxpayer code, registered address and phone, bank and
 * account, and mailing address. It is stored as an xUtils table row and is also a Parcelable.
 * writeToParcel and the Parcel constructor move the id and seven strings in one fixed order.
 */
package com.example.ecrbtb.mvp.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "IncrementInvoice")
public class IncrementInvoice implements Parcelable {

    /**
     * Primary key column. The no-argument constructor sets it to 0, and parceling carries it
     * along.
     */
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "Unit")
    public String Unit;//公司名称

    @Column(name = "TaxCode")
    public String TaxCode;//纳税人识别号

    @Column(name = "RegisterAddress")
    public String RegisterAddress;//注册地址

    @Column(name = "Phone")
    public String Phone;//注册电话

    @Column(name = "BankName")
    public String BankName;//开户银行


    @Column(name = "BankAccount")
    public String BankAccount;//银行账户

    @Column(name = "ExpressAddress")
    public String ExpressAddress;//邮寄地址

    public static final Parcelable.Creator<IncrementInvoice> CREATOR = new Parcelable.Creator<IncrementInvoice>() {
        public IncrementInvoice createFromParcel(Parcel source) {
            return new IncrementInvoice(source);
        }

        public IncrementInvoice[] newArray(int size) {
            return new IncrementInvoice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor: id first, then the seven
        // strings from Unit to ExpressAddress.
        dest.writeInt(id);
        dest.writeString(Unit);
        dest.writeString(TaxCode);
        dest.writeString(RegisterAddress);
        dest.writeString(Phone);
        dest.writeString(BankName);
        dest.writeString(BankAccount);
        dest.writeString(ExpressAddress);
    }

    public IncrementInvoice() {
        this.id = 0;
    }

    /**
     * Rebuilds an instance from a parcel. A missing or reordered read would misassign every later
     * string, so keep it in step with writeToParcel.
     */
    protected IncrementInvoice(Parcel in) {
        this.id = in.readInt();
        this.Unit = in.readString();
        this.TaxCode = in.readString();
        this.RegisterAddress = in.readString();
        this.Phone = in.readString();
        this.BankName = in.readString();
        this.BankAccount = in.readString();
        this.ExpressAddress = in.readString();
    }

}
