package com.zenvinor.cca.awt.item;

import javax.swing.text.Document;

/**
* Document that can determine if it is valid
*/
public interface ValidatedDocument extends Document {
        /** @return true if valid, false if not valid */
        public boolean isValid();
}
