// Stand-in for Google Play Games' GameRequest: a gift or wish request to the local player, held in
// memory by the Requests stand-in. It expires 14 days after it was received.
package com.google.android.gms.games.request;

import com.google.android.gms.games.Player;

public final class GameRequest {
    public static final int TYPE_GIFT = 1;
    public static final int TYPE_WISH = 2;

    public static final int STATUS_PENDING = 0;
    public static final int STATUS_ACCEPTED = 1;

    /**
     * Always 14 days here; real requests expire after the lifetime the sender chose.
     */
    private static final long LIFETIME_MILLIS = 14L * 24 * 60 * 60 * 1000;

    private final String mRequestId;
    private final Player mSender;
    private final int mType;
    private final byte[] mData;
    private final long mCreationTimestamp;
    int mStatus = STATUS_PENDING;

    GameRequest(String requestId, Player sender, int type, byte[] data, long creationTimestamp) {
        mRequestId = requestId;
        mSender = sender;
        mType = type;
        mData = data == null ? null : data.clone();
        mCreationTimestamp = creationTimestamp;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public Player getSender() {
        return mSender;
    }

    public int getType() {
        return mType;
    }

    public byte[] getData() {
        return mData == null ? null : mData.clone();
    }

    public int getStatus() {
        return mStatus;
    }

    public long getCreationTimestamp() {
        return mCreationTimestamp;
    }

    public long getExpirationTimestamp() {
        return mCreationTimestamp + LIFETIME_MILLIS;
    }
}
