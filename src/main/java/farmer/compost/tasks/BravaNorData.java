package farmer.compost.tasks;

import lombok.Value;

@Value
public class BravaNorData {

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof BravaNorData))
            return false;
        BravaNorData otherBhd = (BravaNorData) other;

        return this.getVarp() == otherBhd.getVarp()
                && this.getTimestamp() == otherBhd.getTimestamp()
                && (this.getSpace() == null ? otherBhd.getSpace() == null : this.getSpace().equals(otherBhd.getSpace()));
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getVarp();
        final long $timestamp = this.getTimestamp();
        result = result * PRIME + (int) ($timestamp >>> 32 ^ $timestamp);
        final Object $space = this.getSpace();
        result = result * PRIME + ($space == null ? 43 : $space.hashCode());
        return result;
    }

    BravanorLocation space;
    int varp;
    long timestamp;
}
