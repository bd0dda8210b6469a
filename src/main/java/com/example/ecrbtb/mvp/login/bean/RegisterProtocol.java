/*
 * Holds registration settings as an xUtils row filled from JSON, and the row can also travel as a
 * Parcelable. The settings include the join protocol text and the layout and style folder names.
 * The Parcel constructor and writeToParcel mirror each other field for field, so both must change
 * together.
 */
package com.example.ecrbtb.mvp.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "RegisterProtocol")
public class RegisterProtocol implements Parcelable {
    @Column(name = "id", isId = true)
    private int id;

    @Expose
    @Column(name = "ProprietorId")
    public int ProprietorId;
    @Expose
    @Column(name = "EnableJoin")
    public boolean EnableJoin;
    @Column(name = "RegisterFlag")
    public int RegisterFlag;
    @Expose
    @Column(name = "JoinProtocol")
    public String JoinProtocol;
    @Expose
    @Column(name = "IsNeedPerfect")
    public boolean IsNeedPerfect;
    @Expose
    @Column(name = "LayoutDirName")
    public String LayoutDirName;
    @Expose
    @Column(name = "StyleDirName")
    public String StyleDirName;


    /** xUtils builds rows through a no-argument constructor. */
    public RegisterProtocol() {
    }

    /**
     * Order must match writeToParcel: id, ProprietorId, EnableJoin, JoinProtocol, IsNeedPerfect,
     * the two folder names, then RegisterFlag last.
     */
    protected RegisterProtocol(Parcel in) {
        id = in.readInt();
        ProprietorId = in.readInt();
        EnableJoin = in.readByte()!=0;
        JoinProtocol = in.readString();
        IsNeedPerfect = in.readByte()!=0;
        LayoutDirName = in.readString();
        StyleDirName = in.readString();
        RegisterFlag = in.readInt();
    }

    public static final Creator<RegisterProtocol> CREATOR = new Creator<RegisterProtocol>() {
        @Override
        public RegisterProtocol createFromParcel(Parcel in) {
            return new RegisterProtocol(in);
        }

        @Override
        public RegisterProtocol[] newArray(int size) {
            return new RegisterProtocol[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(ProprietorId);
        // Booleans go out as one byte, 1 or 0, and the constructor turns any nonzero byte back
        // into true.
        parcel.writeByte((byte) (EnableJoin?1:0));
        parcel.writeString(JoinProtocol);
        parcel.writeByte((byte) (IsNeedPerfect?1:0));
        parcel.writeString(LayoutDirName);
        parcel.writeString(StyleDirName);
        parcel.writeInt(RegisterFlag);
    }
}
