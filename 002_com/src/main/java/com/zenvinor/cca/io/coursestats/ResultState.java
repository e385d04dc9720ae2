/*
 * Holds a score starting at -1.0, an active flag starting false, and capacity 8.
 */
package com.zenvinor.cca.io.coursestats;

class ResultState {
    private final CCATransportSCORM owner;
    public int capacity;
    public boolean active;
    public double score;


    ResultState(CCATransportSCORM os) {
        this.owner = os;
        this.score = -1.0D;
        this.active = false;
        this.capacity = 8;
    }


}
