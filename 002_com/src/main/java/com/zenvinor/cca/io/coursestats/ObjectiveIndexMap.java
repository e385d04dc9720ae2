/*
 * Maps each CcaLocator to an Integer index, with nextIndex holding the index expected next.
 */
package com.zenvinor.cca.io.coursestats;

import com.zenvinor.cca.util.CcaLocator;
import java.util.Hashtable;

class ObjectiveIndexMap extends Hashtable {
    private final CCATransportSCORM owner;
    public int nextIndex;

    /**
     * Returns -1 when key has no entry.
     */
    public int getIndex(CcaLocator key) {
        int result = -1;
        Integer tmp = (Integer)super.get(key);
        if (tmp != null) {
            result = tmp;
        }

        return result;
    }


    /**
     * Warns but still stores an out-of-order index; nextIndex 3 with index 5 warns and leaves 6.
     */
    public void putIndex(CcaLocator key, int index) {
        if (index != this.nextIndex) {
            System.out.println("CCATransportSCORM.CmiObjectIndexMap.put(): Warning, adding object out of sequence.");
        }

        this.nextIndex = index + 1;
        super.put(key, new Integer(index));
    }


    ObjectiveIndexMap(CCATransportSCORM os) {
        this.owner = os;
        this.nextIndex = 0;
    }


}
