// Stand-in for Google Play Games' SnapshotMetadataChange: the metadata a commit changes; what is
// not set stays as it was. EMPTY_CHANGE changes nothing but the last-modified time.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public final class SnapshotMetadataChange {
    public static final SnapshotMetadataChange EMPTY_CHANGE = new Builder().build();

    private final String mDescription;
    private final Long mPlayedTimeMillis;
    private final Bitmap mCoverImage;

    private SnapshotMetadataChange(Builder builder) {
        mDescription = builder.mDescription;
        mPlayedTimeMillis = builder.mPlayedTimeMillis;
        mCoverImage = builder.mCoverImage;
    }

    /** The metadata after this change, last modified at now. */
    SnapshotMetadata applyTo(SnapshotMetadata metadata, long now) {
        return new SnapshotMetadata(now,
                mDescription != null ? mDescription : metadata.getDescription(),
                mPlayedTimeMillis != null ? mPlayedTimeMillis : metadata.getPlayedTime(),
                mCoverImage != null ? mCoverImage : metadata.getCoverImage());
    }

    public static final class Builder {
        private String mDescription;
        private Long mPlayedTimeMillis;
        private Bitmap mCoverImage;

        public Builder setDescription(String description) {
            mDescription = description;
            return this;
        }

        public Builder setPlayedTimeMillis(long playedTimeMillis) {
            mPlayedTimeMillis = playedTimeMillis;
            return this;
        }

        public Builder setCoverImage(Bitmap coverImage) {
            mCoverImage = coverImage;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(this);
        }
    }
}
