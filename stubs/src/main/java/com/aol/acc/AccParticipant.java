// Stand-in for AccParticipant of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: a user taking part in an IM or chat session.
package com.aol.acc;

public class AccParticipant {
    private final String name;

    AccParticipant(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
