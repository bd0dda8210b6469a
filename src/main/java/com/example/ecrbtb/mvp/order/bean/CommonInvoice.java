/*
 * Holds an ordinary invoice's type, title, taxpayer code and content. It is an xUtils table row
 * and also a Parcelable, and the Parcel constructor reads back exactly what writeToParcel writes.
 */
package com.example.ecrbtb.mvp.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "CommonInvoice")
public class CommonInvoice implements Parcelable {

    /**
     * Primary key column, left at 0 until assigned. It travels through the parcel with the other
     * fields.
     */
    @Column(name = "id", isId = true)
    private int id = 0;
    @Column(name = "Type")
    public int Type;//0个人  1单位

    @Column(name = "Rise")
    public String Rise;//抬头

    @Column(name = "Code")
    public String Code;//纳税人识别号

    @Column(name = "Content")
    public String Content;//发票内容

    public static final Creator<CommonInvoice> CREATOR = new Creator<CommonInvoice>() {
        public CommonInvoice createFromParcel(Parcel source) {
            return new CommonInvoice(source);
        }

        public CommonInvoice[] newArray(int size) {
            return new CommonInvoice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(Type);
        dest.writeString(Rise);
        dest.writeString(Code);
        dest.writeString(Content);
    }

    public CommonInvoice() {

    }

    /**
     * Reads in the same order writeToParcel writes: id, Type, then three strings. Changing one
     * order without the other shifts every later field.
     */
    protected CommonInvoice(Parcel in) {
        this.id = in.readInt();
        this.Type = in.readInt();
        this.Rise = in.readString();
        this.Code = in.readString();
        this.Content = in.readString();
    }
}
