/*
 * Pairs an end type with an end size. Both constructors always fill both fields with new objects,
 * and a null source gives the same defaults as the no-argument constructor.
 */
package com.cyvetra.tubefitter.part;

/**
 * PTFEnd represents an end machine standard and size.
 */

public class PTFEnd {
    public PTFEndType endType;
    public PTFEndSize endSize;

    public PTFEnd() {
        endType = new PTFEndType();
        endSize = new PTFEndSize();
    }

    /**
     * Builds new type and size objects from the source's values through their copy constructors,
     * so the copy does not hold the source's field objects.
     */
    public PTFEnd(PTFEnd e) {
        if (e != null) {
            endType = new PTFEndType(e.endType);
            endSize = new PTFEndSize(e.endSize);
        } else {
            endType = new PTFEndType();
            endSize = new PTFEndSize();
        }
    }
}
