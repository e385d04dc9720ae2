package com.zenvinor.cca.awt.container.templatePage;

/**
 * A class used to denote an empty Object for type disambiguation purposes.
 */
class EmptyMarker {

    /**
     * Has no state. It only picks a constructor overload.
     */
    EmptyMarker() {
    }

}
