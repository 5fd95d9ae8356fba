/*
 * A CBOR data item that adds a chunked flag to its major type. Equality and hashing both include
 * the flag, so two items that differ only in chunking are unequal.
 */
package app.cbor.item;

import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.MajorType;

import java.util.Objects;

public class ChunkedDataItem extends DataItem {
    public boolean chunked = false;

    public ChunkedDataItem(MajorType majorType) {
        super(majorType);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ChunkedDataItem) {
            ChunkedDataItem that = (ChunkedDataItem) o;
            return super.equals(that) && chunked == that.chunked;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ Objects.hashCode(chunked);
    }

    public boolean isChunked() {
        return chunked;
    }

    /**
     * Returns this so the call can be chained straight after the constructor.
     */
    public ChunkedDataItem setChunked(boolean chunked) {
        this.chunked = chunked;
        return this;
    }

}
