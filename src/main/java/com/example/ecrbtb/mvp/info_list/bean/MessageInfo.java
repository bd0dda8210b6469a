/*
 * Holds one message as parsed from the server JSON and carries it between screens as a Parcelable.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them: ints and
 * strings alternate in a fixed sequence. Adding, removing or reordering a field means changing
 * both methods the same way, or values land in the wrong fields after unparcelling.
 */
package com.example.ecrbtb.mvp.info_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 功能描述： 消息(类描述)
 */

public class MessageInfo implements Parcelable{

    /**
     * The key that the detail screen sends to the server and records on its page visit.
     */
    @Expose
    public int Id;
    @Expose
    public int MessageId;
    @Expose
    public int ReceiverId;
    @Expose
    public int ReceiverFlag;
    @Expose
    public int ReceiverUserId;
    /**
     * 1 means read, as tested by the list adapter and set by readAllMessageInfo; other values
     * display as unread.
     */
    @Expose
    public int IsRead;
    @Expose
    public String ReadTime;
    @Expose
    public String ReadTerminal;
    @Expose
    public String Title;
    @Expose
    public String Content;
    @Expose
    public int SenderFKId;
    @Expose
    public String SenderName;
    @Expose
    public int SenderFKFlag;
    @Expose
    public int SenderUserId;
    /**
     * Kept as the server's string and shown unformatted.
     */
    @Expose
    public String AddTime;
    @Expose
    public int Status;
    @Expose
    public int Proprietor;
    @Expose
    public int ProprietorId;
    @Expose
    public String RelateType;
    @Expose
    public String RelateContent;

    /**
     * Each read must match the type and position of the corresponding write; for example, Id is
     * read first because it is written first.
     */
    protected MessageInfo(Parcel in) {
        Id = in.readInt();
        MessageId = in.readInt();
        ReceiverId = in.readInt();
        ReceiverFlag = in.readInt();
        ReceiverUserId = in.readInt();
        IsRead = in.readInt();
        ReadTime = in.readString();
        ReadTerminal = in.readString();
        Title = in.readString();
        Content = in.readString();
        SenderFKId = in.readInt();
        SenderName = in.readString();
        SenderFKFlag = in.readInt();
        SenderUserId = in.readInt();
        AddTime = in.readString();
        Status = in.readInt();
        Proprietor = in.readInt();
        ProprietorId = in.readInt();
        RelateType = in.readString();
        RelateContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(MessageId);
        dest.writeInt(ReceiverId);
        dest.writeInt(ReceiverFlag);
        dest.writeInt(ReceiverUserId);
        dest.writeInt(IsRead);
        dest.writeString(ReadTime);
        dest.writeString(ReadTerminal);
        dest.writeString(Title);
        dest.writeString(Content);
        dest.writeInt(SenderFKId);
        dest.writeString(SenderName);
        dest.writeInt(SenderFKFlag);
        dest.writeInt(SenderUserId);
        dest.writeString(AddTime);
        dest.writeInt(Status);
        dest.writeInt(Proprietor);
        dest.writeInt(ProprietorId);
        dest.writeString(RelateType);
        dest.writeString(RelateContent);
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are among the parcelled contents.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild MessageInfo objects
     * from a Parcel.
     */
    public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
        @Override
        public MessageInfo createFromParcel(Parcel in) {
            return new MessageInfo(in);
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };
}
