/*
 * Identifies an upload by owner and path, compared case-insensitively; label plays no part in
 * equality.
 */
package com.pelrelin.app.upload;

public final class UploadKey {
    String owner;
    String path;
    String label;

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (this == o) {
            return true;
        }

        return (o instanceof UploadKey)
                && ((UploadKey) o).owner.equalsIgnoreCase(this.owner)
                && ((UploadKey) o).path.equalsIgnoreCase(this.path);
    }
}
