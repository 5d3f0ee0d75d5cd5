/*
 * Message record with sender, destination, location, ride and option data that can travel between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel read and write the
 * same fields in one fixed order, which differs from the declaration order because Sender is
 * first. CREATOR rebuilds each instance through that constructor. Any new field must go at the
 * same position in both methods, or every value read after it shifts.
 */
package com.dalletix.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageReceived implements Parcelable {
    public String Message;
    public String CurrentDate;
    public String CurrentTime;
    public String UserType;
    public String Sender; //Name of the Sender
    public String SenderId;
    public String ConnectionId;
    public String DestinyConnectionId;
    public long UserId;
    public long OperatorId;
    public long DestinyId;
    public String Destiny;
    public String UserGroup;

    public double Latitude;
    public double Longitude;
    public long VehicleId;
    public long RideId;

    public boolean IncludeMap;
    public short Option;
    public String AddressReference;
    public int Assistants;

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        UserId = userId;
    }

    /**
     * Reads fields strictly in the order writeToParcel writes them, because a Parcel has no field
     * names.
     */
    protected MessageReceived(Parcel in) {
        Sender = in.readString();
        SenderId = in.readString();
        Message = in.readString();
        CurrentDate = in.readString();
        CurrentTime = in.readString();
        UserType = in.readString();
        ConnectionId = in.readString();
        DestinyConnectionId = in.readString();
        UserId = in.readLong();
        OperatorId = in.readLong();
        DestinyId = in.readLong();
        Destiny = in.readString();
        UserGroup = in.readString();

        Latitude = in.readDouble();
        Longitude = in.readDouble();
        VehicleId = in.readLong();
        RideId = in.readLong();

        // The boolean is sent as a byte, written as 1 or 0, and any nonzero byte reads back as
        // true.
        IncludeMap = in.readByte() != 0;
        // Option is written as an int and narrowed back to a short. Any value that came from this
        // short field survives the round trip unchanged.
        Option = (short) in.readInt();
        AddressReference = in.readString();
        Assistants = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, only strings and primitives.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Sender);
        dest.writeString(SenderId);
        dest.writeString(Message);
        dest.writeString(CurrentDate);
        dest.writeString(CurrentTime);
        dest.writeString(UserType);
        dest.writeString(ConnectionId);
        dest.writeString(DestinyConnectionId);
        dest.writeLong(UserId);
        dest.writeLong(OperatorId);
        dest.writeLong(DestinyId);
        dest.writeString(Destiny);
        dest.writeString(UserGroup);

        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
        dest.writeLong(VehicleId);
        dest.writeLong(RideId);

        dest.writeByte((byte) (IncludeMap ? 1 : 0));
        dest.writeInt(Option);
        dest.writeString(AddressReference);
        dest.writeInt(Assistants);
    }

    public static final Creator<MessageReceived> CREATOR = new Creator<MessageReceived>() {
        @Override
        public MessageReceived createFromParcel(Parcel in) {
            return new MessageReceived(in);
        }

        @Override
        public MessageReceived[] newArray(int size) {
            // Returns an array of nulls sized for the framework to fill.
            return new MessageReceived[size];
        }
    };
}
