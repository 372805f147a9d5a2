// Stand-in for AccException of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: thrown where a call of this service fails.
package com.aol.acc;

public class AccException extends Exception {
    public AccException(AccResult result) {
        super(result.name());
    }
}
